// Stand-in for YACL 3's controller: shows an option's value and turns typed text into a value.
package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class Controller<T> {
    private final Function<T, Component> format;
    private final Function<String, T> parse;

    public Controller(Function<T, Component> format, Function<String, T> parse) {
        this.format = format;
        this.parse = parse;
    }

    public Component format(T value) {
        return format.apply(value);
    }

    /** The value the text stands for, clamped and snapped as the control would; throws IllegalArgumentException on bad text. */
    public T parse(String text) {
        // Parsing text is only in this stub, since YACL's controllers take edits through widgets.
        return parse.apply(text.trim());
    }
}
