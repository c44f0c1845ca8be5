// Stand-in for Minecraft's MenuConstructor: builds a server-side menu.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu createMenu(int id, Inventory inventory, Player player);
}
