/*
 * Collects flat and gradient triangles into one buffer that begin opens and end flushes. Begin
 * turns blending on and turns depth testing and culling off. Each shape method breaks its shape
 * into triangles through triangle and vertex, and vertex counts every vertex so end can tell
 * whether anything was added. The ellipse, diamond and rounded-corner arcs add an outer ring of
 * triangles that fades from the shape's color to the same RGB at zero alpha. Shapes must be added
 * on the instance returned by begin, before its end call.
 */
package dev.solrovik.limbdamage.recap.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Batches colored shapes into one POSITION_COLOR triangle buffer between
 * {@link #begin(Matrix4f)} and {@link #end()}. Shapes carry a 1px linear edge
 * feather so rounded corners, arcs and ellipses read smooth.
 */
final class UiDraw {

    /**
     * Width in pixels of the fade ring outside ellipse and arc edges; diamond uses its own width.
     */
    private static final float FEATHER = 1.0F;

    private final BufferBuilder buffer;
    private final Matrix4f pose;
    /**
     * Number of vertices written since begin; end reads it to decide whether there is anything to
     * upload.
     */
    private int vertices;

    private UiDraw(BufferBuilder buffer, Matrix4f pose) {
        this.buffer = buffer;
        this.pose = pose;
    }

    static UiDraw begin(Matrix4f pose) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        return new UiDraw(builder, pose);
    }

    void end() {
        BufferBuilder.RenderedBuffer rendered = this.buffer.m_231175_();
        // An empty batch takes the other branch, so nothing is uploaded when no shape added a
        // vertex.
        if (this.vertices > 0) {
            BufferUploader.m_231202_(rendered);
        } else {
            rendered.m_231200_();
        }
        // Restores the culling and depth testing that begin turned off; blending is left enabled.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
    }

    private void vertex(float x, float y, int argb) {
        // Bits 16-23 give red, 8-15 green and 0-7 blue, and the unsigned shift takes alpha from
        // the top byte, so 0x80FF0000 gives (255, 0, 0, 128).
        this.buffer.m_252986_(this.pose, x, y, 0.0F)
                .m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24)
                .m_5752_();
        this.vertices++;
    }

    private void triangle(float ax, float ay, int ac, float bx, float by, int bc, float cx, float cy, int cc) {
        vertex(ax, ay, ac);
        vertex(bx, by, bc);
        vertex(cx, cy, cc);
    }

    void rect(float x0, float y0, float x1, float y1, int argb) {
        // Empty or inverted extents and fully transparent colors add no vertices.
        if (x1 <= x0 || y1 <= y0 || (argb >>> 24) == 0) {
            return;
        }
        // The two triangles split the rectangle along the diagonal from (x0, y0) to (x1, y1).
        triangle(x0, y0, argb, x0, y1, argb, x1, y1, argb);
        triangle(x0, y0, argb, x1, y1, argb, x1, y0, argb);
    }

    void gradientV(float x0, float y0, float x1, float y1, int top, int bottom) {
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        // Top corners take the top color and bottom corners the bottom color, so interpolation
        // gives a vertical blend; unlike rect, alpha is not checked here.
        triangle(x0, y0, top, x0, y1, bottom, x1, y1, bottom);
        triangle(x0, y0, top, x1, y1, bottom, x1, y0, top);
    }

    /** Hollow rectangle: four bands of the given thickness. */
    void frame(float x0, float y0, float x1, float y1, float thickness, int argb) {
        // The top and bottom bands span the full width, and the side bands cover only the height
        // between them, so no corner is blended twice.
        rect(x0, y0, x1, y0 + thickness, argb);
        rect(x0, y1 - thickness, x1, y1, argb);
        rect(x0, y0 + thickness, x0 + thickness, y1 - thickness, argb);
        rect(x1 - thickness, y0 + thickness, x1, y1 - thickness, argb);
    }

    void roundRect(float x, float y, float w, float h, float radius, int argb) {
        // The radius is clamped to half the shorter side, e.g. w=10, h=6, radius=8 gives r=3.
        float r = Math.min(radius, Math.min(w, h) / 2F);
        // Radii under 0.75 fall back to a sharp-cornered rectangle.
        if (r < 0.75F) {
            rect(x, y, x + w, y + h, argb);
            return;
        }
        // A full-height center band plus two side strips cover everything except the four r-by-r
        // corner squares, which the quarter arcs below fill; 180 to 270 degrees points left to up
        // because y grows downward.
        rect(x + r, y, x + w - r, y + h, argb);
        rect(x, y + r, x + r, y + h - r, argb);
        rect(x + w - r, y + r, x + w, y + h - r, argb);
        arc(x + r, y + r, r, 180F, 270F, argb);
        arc(x + w - r, y + r, r, 270F, 360F, argb);
        arc(x + w - r, y + h - r, r, 0F, 90F, argb);
        arc(x + r, y + h - r, r, 90F, 180F, argb);
    }

    void ellipse(float cx, float cy, float rx, float ry, int argb) {
        // The segment count is about 1.6 per unit of rx+ry with a floor of 12, e.g. rx=ry=10 gives
        // 32.
        int segments = Math.max(12, (int) Math.ceil((rx + ry) * 1.6F));
        // Same RGB at zero alpha, the outer color of the feather ring.
        int clear = argb & 0xFFFFFF;
        double step = Math.PI * 2D / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            float c0 = (float) Math.cos(a0);
            float s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1);
            float s1 = (float) Math.sin(a1);

            float ax = cx + c0 * rx;
            float ay = cy + s0 * ry;
            float bx = cx + c1 * rx;
            float by = cy + s1 * ry;
            triangle(cx, cy, argb, ax, ay, argb, bx, by, argb);

            float ox0 = cx + c0 * (rx + FEATHER);
            float oy0 = cy + s0 * (ry + FEATHER);
            float ox1 = cx + c1 * (rx + FEATHER);
            float oy1 = cy + s1 * (ry + FEATHER);
            // These two triangles form a quad between the rim edge and the same edge pushed out by
            // FEATHER, fading to transparent.
            triangle(ax, ay, argb, ox0, oy0, clear, ox1, oy1, clear);
            triangle(ax, ay, argb, ox1, oy1, clear, bx, by, argb);
        }
    }

    void diamond(float cx, float cy, float radius, int argb) {
        int clear = argb & 0xFFFFFF;
        float[] px = {cx, cx + radius, cx, cx - radius};
        float[] py = {cy - radius, cy, cy + radius, cy};
        triangle(px[0], py[0], argb, px[1], py[1], argb, px[2], py[2], argb);
        triangle(px[0], py[0], argb, px[2], py[2], argb, px[3], py[3], argb);
        // Moving each tip about √2 along its axis puts the 45-degree edges about 1px further out.
        float f = 1.4142F;
        float[] ox = {cx, cx + radius + f, cx, cx - radius - f};
        float[] oy = {cy - radius - f, cy, cy + radius + f, cy};
        for (int i = 0; i < 4; i++) {
            // Wraps 3 back to 0 so the last edge closes the ring.
            int j = (i + 1) & 3;
            triangle(px[i], py[i], argb, ox[i], oy[i], clear, ox[j], oy[j], clear);
            triangle(px[i], py[i], argb, ox[j], oy[j], clear, px[j], py[j], argb);
        }
    }

    private void arc(float cx, float cy, float r, float a0Deg, float a1Deg, int argb) {
        // About 0.9 segments per pixel of radius with at least 3, e.g. r=4 gives ceil(3.6)=4, or
        // 22.5-degree steps for a roundRect quarter.
        int segments = Math.max(3, (int) Math.ceil(r * 0.9F));
        int clear = argb & 0xFFFFFF;
        double a0 = Math.toRadians(a0Deg);
        double step = Math.toRadians(a1Deg - a0Deg) / segments;
        for (int i = 0; i < segments; i++) {
            double s = a0 + i * step;
            double e = s + step;
            float cs = (float) Math.cos(s);
            float ss = (float) Math.sin(s);
            float ce = (float) Math.cos(e);
            float se = (float) Math.sin(e);

            float ax = cx + cs * r;
            float ay = cy + ss * r;
            float bx = cx + ce * r;
            float by = cy + se * r;
            triangle(cx, cy, argb, ax, ay, argb, bx, by, argb);

            float ox0 = cx + cs * (r + FEATHER);
            float oy0 = cy + ss * (r + FEATHER);
            float ox1 = cx + ce * (r + FEATHER);
            float oy1 = cy + se * (r + FEATHER);
            triangle(ax, ay, argb, ox0, oy0, clear, ox1, oy1, clear);
            triangle(ax, ay, argb, ox1, oy1, clear, bx, by, argb);
        }
    }

    /** Combines a 0..1 alpha with the RGB part of a color into ARGB. */
    static int argb(float alpha, int rgb) {
        // Rounds and clamps, e.g. 0.5 gives 128 and 1.2 gives 255.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255F + 0.5F)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
