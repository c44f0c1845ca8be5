// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value; sliding applies it, relabels, then releases; arrow keys apply and relabel.
package net.minecraft.client.gui.components;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    /** value, 0..1 */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override
    protected String kind() {
        return "slider";
    }

    @Override
    public String describe() {
        return "[slider] " + message.getString() + String.format(Locale.ROOT, " (%.3f)", f_93577_) + inactive();
    }

    @Override
    public String slide(double fraction) {
        if (!f_93623_) return message.getString() + " is inactive";
        move(fraction);
        m_7691_(x + f_93577_ * width, y + height / 2.0);
        return "set " + message.getString();
    }

    /** The left and right arrow keys move the value by one pixel of the slider; there is no release. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW_KEY_LEFT && keyCode != GLFW_KEY_RIGHT) return false;
        // Steps by 1/width, and move() always applies; Minecraft steps by 1/(width - 8) and
        // applies only when the clamped value changes.
        move(f_93577_ + (keyCode == GLFW_KEY_LEFT ? -1.0 : 1.0) / width);
        return true;
    }

    private void move(double fraction) {
        f_93577_ = Math.max(0.0, Math.min(1.0, fraction));
        m_5697_();
        m_5695_();
    }
}
