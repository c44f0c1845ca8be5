// Stand-in for Minecraft's Screen: widgets, init and render; describe()/act() serve the start's typed lines.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected final List<Object> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // No ScreenEvent.Init.Pre or Post is posted around init here, unlike Forge, so listeners
        // cannot add widgets.
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Object w : widgets) {
            if (w instanceof AbstractWidget widget) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // A flat fill here; Minecraft draws a gradient over a loaded level and a dirt texture
        // without one, and Forge then posts ScreenEvent.BackgroundRendered.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** Numbered lines of what the screen offers, for the `screen` line. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            out.add((i + 1) + ". " + (widgets.get(i) instanceof AbstractWidget w ? w.describe() : widgets.get(i)));
        }
        return out;
    }

    /** Performs a typed verb (press, slide, key, close) and returns what the player is told ("" for nothing). */
    public String act(String verb, List<String> args) {
        if (verb.equals("close")) {
            m_7379_();
            return "";
        }
        int n;
        try {
            n = Integer.parseInt(args.get(0)) - 1;
        } catch (RuntimeException e) {
            return "usage: " + verb + " <n>";
        }
        if (n < 0 || n >= widgets.size() || !(widgets.get(n) instanceof AbstractWidget w)) return "no widget " + (n + 1);
        return switch (verb) {
            case "press" -> w.press();
            case "slide" -> args.size() < 2 ? "usage: slide <n> <0..1>" : w.slide(Double.parseDouble(args.get(1)));
            case "key" -> args.size() < 2 || !List.of("left", "right").contains(args.get(1)) ? "usage: key <n> <left|right>"
                    : !w.f_93623_ ? "widget " + (n + 1) + " is inactive and takes no focus"
                    : w.m_7933_(args.get(1).equals("left") ? AbstractSliderButton.GLFW_KEY_LEFT : AbstractSliderButton.GLFW_KEY_RIGHT, 0, 0)
                    ? w.describe() : "widget " + (n + 1) + " ignores the key";
            default -> "unknown action " + verb;
        };
    }
}
