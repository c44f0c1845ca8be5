// Stand-in for YACL 3's OptionGroup: a named, collapsible run of options inside a category.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public interface OptionGroup {
    Component name();

    OptionDescription description();

    boolean collapsed();

    List<Option<?>> options();

    static Builder createBuilder() {
        return new Builder();
    }

    record Simple(Component name, OptionDescription description, boolean collapsed, List<Option<?>> options)
            implements OptionGroup {
    }

    final class Builder {
        private Component name = Component.m_237119_();
        private OptionDescription description = OptionDescription.of();
        private boolean collapsed;
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            return new Simple(name, description, collapsed, List.copyOf(options));
        }
    }
}
