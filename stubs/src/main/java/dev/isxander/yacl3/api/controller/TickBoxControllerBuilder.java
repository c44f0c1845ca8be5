// Stand-in for YACL 3's TickBoxControllerBuilder: an on/off tick box.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
    public static TickBoxControllerBuilder create(Option<Boolean> option) {
        // The option is ignored here, while YACL ties the controller to it.
        return new TickBoxControllerBuilder();
    }

    @Override
    public Controller<Boolean> build() {
        return new Controller<>(v -> Component.m_237113_(v ? "on" : "off"), text -> switch (text.toLowerCase(Locale.ROOT)) {
            case "true", "on" -> true;
            case "false", "off" -> false;
            default -> throw new IllegalArgumentException("expected on/off");
        });
    }
}
