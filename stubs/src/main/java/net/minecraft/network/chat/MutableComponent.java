// Stand-in for Minecraft's MutableComponent: a literal text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private Style style;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public MutableComponent append(Component other) {
        siblings.add(other);
        return this;
    }

    public MutableComponent append(String other) {
        return append(Component.m_237113_(other));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /**
     * Gives the plain text, unlike Minecraft, whose toString prints a debug form of contents,
     * style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
