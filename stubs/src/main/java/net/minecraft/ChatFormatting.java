// Stand-in for Minecraft's ChatFormatting: strips the § colour codes.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only RESET exists here; Minecraft also defines every colour and style code.
     */
    RESET;

    /** stripFormatting */
    public static String m_126649_(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
