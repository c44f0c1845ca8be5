// Stand-in for YACL 3's EnumControllerBuilder: cycles through an enum's constants.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private Class<E> enumClass;
    private Function<E, Component> format = v -> Component.m_237113_(v.name());

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        // The option is ignored here, while in YACL the built controller is tied to it.
        return new EnumControllerBuilder<>();
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<E> formatValue(Function<E, Component> format) {
        this.format = format;
        return this;
    }

    @Override
    public Controller<E> build() {
        Class<E> type = enumClass;
        return new Controller<>(format, text -> {
            for (E e : type.getEnumConstants()) if (e.name().equalsIgnoreCase(text)) return e;
            throw new IllegalArgumentException("expected one of " + java.util.Arrays.toString(type.getEnumConstants()));
        });
    }
}
