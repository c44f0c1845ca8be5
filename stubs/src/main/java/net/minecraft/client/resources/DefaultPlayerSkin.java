// Stand-in for Minecraft's DefaultPlayerSkin: the skin a player without one gets, picked from the UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    /** getDefaultSkin */
    public static ResourceLocation m_118627_(UUID id) {
        // Gives only steve or alex, whereas Minecraft picks among several default skins.
        return new ResourceLocation("minecraft", "textures/entity/" + ("slim".equals(m_118629_(id)) ? "alex" : "steve") + ".png");
    }

    /** getSkinModelName: "slim" for a UUID with an odd hash, otherwise "default" */
    public static String m_118629_(UUID id) {
        return (id.hashCode() & 1) == 1 ? "slim" : "default";
    }
}
