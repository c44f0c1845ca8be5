// Stand-in for Minecraft's text Style; only the font id matters here.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);

    private final ResourceLocation font;

    private Style(ResourceLocation font) {
        this.font = font;
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(font);
    }

    public ResourceLocation font() {
        return font;
    }
}
