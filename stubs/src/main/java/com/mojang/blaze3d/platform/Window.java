// Stand-in for blaze3d's game Window: framebuffer size and GUI scale (no real window is opened).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    /**
     * Only stores the three values. The real Window recomputes its scaled sizes when `setGuiScale`
     * is called; this stub keeps one scale for its whole life.
     */
    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getGuiScale */
    public double m_85449_() {
        return guiScale;
    }

    /** framebuffer width */
    public int m_85441_() {
        return width;
    }

    /** framebuffer height */
    public int m_85442_() {
        return height;
    }

    /** The framebuffer width in GUI pixels, rounded up. */
    public int guiWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int guiHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
