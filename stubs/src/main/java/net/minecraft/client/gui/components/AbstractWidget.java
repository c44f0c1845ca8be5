// Stand-in for Minecraft's AbstractWidget: a box with a message; describe/press/slide/keys serve the start's typed lines.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;
    /** active */
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** keyPressed, sent to the focused widget; true when handled */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) {
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only records a line and ignores the mouse; Minecraft updates the hover state from the
        // mouse and skips widgets whose visible flag is off.
        graphics.record(kind() + " \"" + message.getString() + "\" " + graphics.at(x, y) + " " + width + "x" + height + inactive());
    }

    /** "button", "slider" */
    protected abstract String kind();

    protected String inactive() {
        return f_93623_ ? "" : " (inactive)";
    }

    public String describe() {
        return "[" + kind() + "] " + message.getString() + inactive();
    }

    public String press() {
        return "a " + kind() + " can't be pressed";
    }

    public String slide(double fraction) {
        return "a " + kind() + " can't slide";
    }
}
