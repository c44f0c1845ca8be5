// Stand-in for Minecraft's MenuType (with Forge's network factory): builds the client's copy of a menu.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The client menu, from the extra data the server wrote when it opened the menu. */
    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(id, inventory, extraData);
    }
}
