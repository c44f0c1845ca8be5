// Stand-in for YACL 3's ListOption: an editable list of values, shown as a group holding the one list option.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.Controller;
import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public final class ListOption<T> implements OptionGroup {
    private final Option<List<T>> list;
    private final Option<T> entry;

    private ListOption(Option.Builder<List<T>> list, Option<T> entry) {
        this.entry = entry;
        // This stub edits the whole list as one text split on commas, so an entry holding a comma
        // is split apart, while YACL shows each entry as its own row edited with the entry
        // controller.
        Controller<T> c = entry.controller();
        // the list is typed as comma-separated items, each read by the entry controller
        this.list = list.controller(o -> () -> new Controller<>(
                v -> Component.m_237113_(v.stream().map(t -> c.format(t).getString()).collect(Collectors.joining(", "))),
                text -> {
                    List<T> out = new ArrayList<>();
                    for (String s : text.split(",")) if (!s.isBlank()) out.add(c.parse(s));
                    return out;
                })).build();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    @Override
    public Component name() {
        return list.name();
    }

    @Override
    public OptionDescription description() {
        return list.description();
    }

    @Override
    public boolean collapsed() {
        // This is always false here, while YACL's ListOption builder can make the list start
        // collapsed.
        return false;
    }

    @Override
    public List<Option<?>> options() {
        return List.of(list);
    }

    /** What a newly added entry starts as. */
    public T initial() {
        return entry.defaultValue();
    }

    public static final class Builder<T> {
        private final Option.Builder<List<T>> list = Option.createBuilder();
        private Function<Option<T>, ControllerBuilder<T>> controller;
        private T initial;

        public Builder<T> name(Component name) {
            list.name(name);
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            list.description(description);
            return this;
        }

        public Builder<T> binding(List<T> defaultValue, Supplier<List<T>> getter, Consumer<List<T>> setter) {
            list.binding(defaultValue, getter, setter);
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Builder<T> initial(T initial) {
            this.initial = initial;
            return this;
        }

        public ListOption<T> build() {
            T start = initial;
            return new ListOption<>(list, Option.<T>createBuilder().binding(start, () -> start, v -> {})
                    .controller(controller).build());
        }
    }
}
