// Stand-in for Minecraft's ResourceKey: a typed id (here: of a level).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
