// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection; prints what its client shows.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.main.Console;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, Connection connection) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this, connection);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Whether this player's client is the one running here. */
    public boolean isLocal() {
        return f_8906_ != null && f_8906_.f_9742_.isLocal();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Console.out("[" + (actionBar ? "action bar " : "chat ") + label() + "] " + message.getString());
    }

    public void sendSystemMessage(Component message) {
        m_5661_(message, false);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (isDead() && isLocal()) {
            // Opens the death screen straight on the local client, where Minecraft sends the
            // client a combat-kill packet.
            Minecraft.m_91087_().m_91152_(new DeathScreen(Component.m_237113_(label() + " died (" + source + ")"), false));
        }
    }

    /** Respawn at the world spawn with full health. */
    public void respawn() {
        // Revives this same object; Minecraft's respawn makes a new ServerPlayer through the
        // player list.
        revive();
        closeContainer();
        m_7678_(0, 64, 0, 0, 0);
        m_5618_(0);
        m_5616_(0);
        Console.out("[host] " + label() + " respawned");
        if (isLocal()) Minecraft.m_91087_().m_91152_(null);
    }
}
