// Stand-in for blaze3d's RenderSystem: keeps the render state instead of sending it to a GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean cull = true;
    private static ShaderInstance shader;
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    /**
     * Unlike blaze3d, this records the flag without checking that the caller is on the render
     * thread.
     */
    public static void enableBlend() {
        blend = true;
    }

    /** Blending by source alpha: the one blend function used here, so nothing to keep. */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }
}
