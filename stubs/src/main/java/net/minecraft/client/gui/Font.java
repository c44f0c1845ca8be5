// Stand-in for Minecraft's Font: a fixed-width font, 6 px per character, 9 px per line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** width */
    public int m_92724_(FormattedCharSequence text) {
        return width(text.text());
    }

    public int width(String text) {
        // Counts every character, § codes included, unlike Minecraft, which skips formatting codes
        // when it measures.
        return text.length() * 6;
    }

    /** substrByWidth: the longest start of the text that fits in maxWidth px, in its style. */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        String s = text.getString();
        Style style = text instanceof Component c ? c.m_7383_() : Style.f_131099_;
        return FormattedText.m_130762_(s.substring(0, Math.min(s.length(), Math.max(0, maxWidth / 6))), style);
    }
}
