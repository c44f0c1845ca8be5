// Stand-in for Minecraft's MenuProvider: a titled source of server-side menus.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName */
    Component m_5446_();
}
