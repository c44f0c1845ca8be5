// Stand-in for Minecraft's MultiBufferSource: where an entity renderer's vertices would go.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
