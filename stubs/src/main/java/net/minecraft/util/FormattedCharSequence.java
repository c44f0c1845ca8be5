// Stand-in for Minecraft's FormattedCharSequence: laid-out text; here just its characters and style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    /** forward(text, style) */
    public static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }

    /** composite(a, b) */
    public static FormattedCharSequence m_13696_(FormattedCharSequence a, FormattedCharSequence b) {
        // Keeps only a's style; Minecraft's keeps each part's own.
        return new FormattedCharSequence(a.text + b.text, a.style);
    }
}
