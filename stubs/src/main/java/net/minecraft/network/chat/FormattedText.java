// Stand-in for Minecraft's FormattedText: styled text before it is laid out.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    /** of(text, style) */
    static FormattedText m_130762_(String text, Style style) {
        return new MutableComponent(text, style);
    }
}
