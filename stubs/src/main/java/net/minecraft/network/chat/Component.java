// Stand-in for Minecraft's chat Component: text shown to players.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();

    Style m_7383_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, Style.f_131099_);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
