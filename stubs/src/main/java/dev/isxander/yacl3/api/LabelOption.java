// Stand-in for YACL 3's LabelOption: a line of text among the options, with nothing to edit.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.Controller;

import net.minecraft.network.chat.Component;

public final class LabelOption extends Option<Component> {
    private LabelOption(Component text) {
        super(text, OptionDescription.of(text), text, () -> text, v -> {},
                o -> () -> new Controller<>(c -> c, Component::m_237113_));
    }

    public static LabelOption create(Component text) {
        return new LabelOption(text);
    }
}
