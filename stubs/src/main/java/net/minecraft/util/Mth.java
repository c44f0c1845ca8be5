// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp */
    public static float m_14036_(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    /** lerp */
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }
}
