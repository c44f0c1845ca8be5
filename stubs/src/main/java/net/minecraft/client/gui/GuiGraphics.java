// Stand-in for Minecraft's GuiGraphics: records each draw, at its on-screen GUI position, into the frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft mc;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft mc) {
        this.mc = mc;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    public void record(String op) {
        mc.record(op);
    }

    /** x,y through the current pose, rounded: "12,34". */
    public String at(float x, float y) {
        Vector3f v = matrix().transformPosition(x, y, 0f, new Vector3f());
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    private Matrix4f matrix() {
        return pose.m_85850_().m_252922_();
    }

    private String size(int w, int h) {
        return Math.round(w * matrix().m00()) + "x" + Math.round(h * matrix().m11());
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        record("fill " + at(x0, y0) + " " + at(x1, y1) + " " + hex(color));
    }

    /** drawString(font, component, x, y, color, shadow); returns the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here; Minecraft draws a dark copy one pixel down and right
        // under shadowed text.
        return text(font, text.getString(), x, y, color);
    }

    /** drawString(font, sequence, x, y, color, shadow) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color);
    }

    private int text(Font font, String s, int x, int y, int color) {
        float k = matrix().m00();
        record("text \"" + s + "\" " + at(x, y) + " " + hex(color) + (Math.abs(k - 1f) > 1e-3f ? " x" + num(k) : ""));
        return x + font.width(s);
    }

    /** blit(texture, x, y, blitOffset, u, v, width, height, textureWidth, textureHeight) */
    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int w, int h, int tw, int th) {
        // u, v, the blit offset and the texture size are ignored here, so the recorded line never
        // says which region of the texture is drawn.
        texture(texture, x, y, w, h);
    }

    /** blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int rw, int rh, int tw, int th) {
        texture(texture, x, y, w, h);
    }

    private void texture(ResourceLocation texture, int x, int y, int w, int h) {
        float a = RenderSystem.getShaderColor()[3];
        record("texture " + texture + " " + at(x, y) + " " + size(w, h) + (a < 1f ? " alpha=" + num(a) : ""));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        record("item " + stack.m_41720_().id() + " " + at(x, y) + (stack.m_41613_() > 1 ? " count=" + stack.m_41613_() : ""));
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
        record("scissor " + at(x0, y0) + " " + at(x1, y1));
    }

    /** disableScissor */
    public void m_280618_() {
        // Nothing is tracked here; Minecraft keeps a stack of scissor areas and restores the outer
        // one on disable.
        record("scissor off");
    }

    /** drawManaged: draws what the runnable draws as one batch. */
    public void m_286007_(Runnable draw) {
        // Only runs the drawing here; Minecraft also holds back flushing until the runnable ends.
        draw.run();
    }

    /** setColor: the tint of what is drawn next. */
    public void m_280246_(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private static String num(float f) {
        return String.format(Locale.ROOT, "%.2f", f).replaceAll("\\.?0+$", "");
    }
}
