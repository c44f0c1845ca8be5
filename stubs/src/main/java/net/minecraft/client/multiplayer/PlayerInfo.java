// Stand-in for Minecraft's PlayerInfo: a tab-list entry with the player's skin and skin model.
package net.minecraft.client.multiplayer;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final UUID id;
    private final String name;

    public PlayerInfo(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getSkinLocation */
    public ResourceLocation m_105337_() {
        // The path comes from the lowercased name, where Minecraft uses the downloaded or default
        // skin.
        return new ResourceLocation("minecraft", "skins/" + name.toLowerCase(Locale.ROOT));
    }

    /** getModelName: "slim" or "default" */
    public String m_105336_() {
        return DefaultPlayerSkin.m_118629_(id);
    }
}
