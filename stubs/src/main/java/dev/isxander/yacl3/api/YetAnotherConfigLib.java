// Stand-in for YACL 3's YetAnotherConfigLib: a titled set of categories with a save callback, turned into a screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public record YetAnotherConfigLib(Component title, List<ConfigCategory> categories, Runnable saveFunction) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public Screen generateScreen(Screen parent) {
        return new YACLScreen(this, parent);
    }

    public static final class Builder {
        private Component title = Component.m_237119_();
        private final List<ConfigCategory> categories = new ArrayList<>();
        private Runnable save = () -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder category(ConfigCategory category) {
            categories.add(category);
            return this;
        }

        public Builder save(Runnable save) {
            this.save = save;
            return this;
        }

        public YetAnotherConfigLib build() {
            return new YetAnotherConfigLib(title, List.copyOf(categories), save);
        }
    }
}
