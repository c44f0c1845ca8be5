// Stand-in for Minecraft's ItemInHandRenderer: draws items held by entities.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
