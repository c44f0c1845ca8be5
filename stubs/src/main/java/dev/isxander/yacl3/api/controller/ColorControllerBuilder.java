// Stand-in for YACL 3's ColorControllerBuilder: a colour picker edited as #RRGGBB (#AARRGGBB with alpha).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private boolean allowAlpha;

    public static ColorControllerBuilder create(Option<Color> option) {
        // The option is ignored in this stub, while in YACL the built controller is tied to it.
        return new ColorControllerBuilder();
    }

    public ColorControllerBuilder allowAlpha(boolean allowAlpha) {
        this.allowAlpha = allowAlpha;
        return this;
    }

    @Override
    public Controller<Color> build() {
        boolean alpha = allowAlpha;
        return new Controller<>(c -> Component.m_237113_(alpha
                ? String.format(Locale.ROOT, "#%08X", c.getRGB()) : String.format(Locale.ROOT, "#%06X", c.getRGB() & 0xFFFFFF)), text -> {
            String hex = text.startsWith("#") ? text.substring(1) : text;
            if (hex.length() != 6 && !(alpha && hex.length() == 8)) throw new IllegalArgumentException("expected #RRGGBB");
            return new Color((int) Long.parseLong(hex, 16), hex.length() == 8);
        });
    }
}
