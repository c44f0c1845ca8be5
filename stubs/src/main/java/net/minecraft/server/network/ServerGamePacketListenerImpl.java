// Stand-in for Minecraft's per-player server connection handler.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_;
    public final ServerPlayer player;

    /**
     * Unlike Minecraft's, takes no server argument.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player, Connection connection) {
        this.player = player;
        this.f_9742_ = connection;
    }
}
