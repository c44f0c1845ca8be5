// Stand-in for YACL 3's Option: a named setting bound to a getter/setter, edited through a controller as a pending value.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.Controller;
import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final T defaultValue;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final Controller<T> controller;
    private T pending;

    protected Option(Component name, OptionDescription description, T defaultValue, Supplier<T> getter,
                     Consumer<T> setter, Function<Option<T>, ControllerBuilder<T>> controller) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.getter = getter;
        this.setter = setter;
        this.pending = getter.get();
        this.controller = controller.apply(this).build();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public Controller<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pending;
    }

    public void requestSet(T value) {
        pending = value;
    }

    /** Whether the pending value differs from the bound one. */
    public boolean changed() {
        return !Objects.equals(pending, getter.get());
    }

    /** Hands a changed pending value to the binding's setter. */
    public void applyValue() {
        if (changed()) setter.accept(pending);
    }

    /** Takes the bound value again as the pending one. */
    public void forgetPendingValue() {
        pending = getter.get();
    }

    public static final class Builder<T> {
        private Component name = Component.m_237119_();
        private OptionDescription description = OptionDescription.of();
        private T defaultValue;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            return new Option<>(name, description, defaultValue, getter, setter, controller);
        }
    }
}
