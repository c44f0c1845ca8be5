// Stand-in for YACL 3's StringControllerBuilder: a free text field.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class StringControllerBuilder implements ControllerBuilder<String> {
    public static StringControllerBuilder create(Option<String> option) {
        // The option is ignored here, while YACL ties the controller to it.
        return new StringControllerBuilder();
    }

    @Override
    public Controller<String> build() {
        return new Controller<>(Component::m_237113_, text -> text);
    }
}
