// Stand-in for blaze3d's BufferUploader: "draws" a finished batch by recording it in the frame.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;

public final class BufferUploader {
    private BufferUploader() {}

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.released) throw new IllegalStateException("Buffer already released");
        if (RenderSystem.getShader() == null) throw new IllegalStateException("No shader set");
        Minecraft.m_91087_().record("shapes: " + buffer.vertices + " vertices " + buffer.box);
        buffer.m_231200_();
    }
}
