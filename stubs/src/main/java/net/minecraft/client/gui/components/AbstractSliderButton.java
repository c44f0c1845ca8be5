// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value; sliding applies it, relabels, then releases.
package net.minecraft.client.gui.components;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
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
        f_93577_ = Math.max(0.0, Math.min(1.0, fraction));
        m_5697_();
        m_5695_();
        m_7691_(x + f_93577_ * width, y + height / 2.0);
        return "set " + message.getString();
    }
}
