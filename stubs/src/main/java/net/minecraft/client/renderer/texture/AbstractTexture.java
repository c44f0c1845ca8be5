// Stand-in for Minecraft's AbstractTexture: a loaded texture; setting its filter is recorded in the frame.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class AbstractTexture {
    private final ResourceLocation id;

    public AbstractTexture(ResourceLocation id) {
        this.id = id;
    }

    /** setFilter(blur, mipmap) */
    public void m_117960_(boolean blur, boolean mipmap) {
        // Only records the call, whereas Minecraft's texture sets its OpenGL filtering.
        Minecraft.m_91087_().record("filter " + id + " blur=" + blur + " mipmap=" + mipmap);
    }
}
