// Stand-in for Forge's NetworkHooks.openScreen: the server menu, its extra data, and the client's menu and screen.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.main.Console;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private static int nextId = 1;

    private NetworkHooks() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        // One ever-growing counter serves all players here, while Forge uses each player's own
        // cycling container counter.
        int id = nextId++;
        AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
        // The previous menu is replaced without being closed, while Forge closes it first.
        player.f_36096_ = menu;
        FriendlyByteBuf out = new FriendlyByteBuf();
        extraData.accept(out);
        byte[] data = out.toBytes();
        if (!player.isLocal()) {
            Console.out("[net] sent open menu '" + provider.m_5446_().getString() + "' to " + player.label());
            return;
        }
        MenuType type = menu.getType();
        AbstractContainerMenu clientMenu = type.create(id, player.m_150109_(), new FriendlyByteBuf(data));
        Minecraft.m_91087_().m_91152_(MenuScreens.create(type, clientMenu, player.m_150109_(), provider.m_5446_()));
    }
}
