// Stand-in for Minecraft's (integrated) server: one level, the player list, commands, ticking and lifecycle events.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Console;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private Commands commands;
    private int tickCount;

    /** Builds the commands (mods register theirs) and posts ServerStartingEvent. */
    public void start() {
        commands = new Commands();
        // Only ServerStartingEvent is posted, whereas Forge also posts ServerAboutToStartEvent
        // before it and ServerStartedEvent after it.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    public void stop() {
        // Nothing is saved and no ServerStoppingEvent is posted, unlike Forge's server.
        for (ServerPlayer p : playerList.players()) logout(p);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        // Only the overworld exists, so any other key gives null, whereas Minecraft also has the
        // Nether and the End.
        return overworld.m_46472_().equals(key) ? overworld : null;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands commands() {
        return commands;
    }

    /** One server tick: START event, the level, END event. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A player joins with an offline-mode UUID; local marks the client running in this game. */
    public ServerPlayer login(String name, int opLevel, boolean local, Set<ResourceLocation> channels) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name), new Connection(local, channels));
        player.setOpLevel(opLevel);
        playerList.add(player);
        overworld.m_7967_(player);
        Minecraft.m_91087_().m_91403_().addPlayer(id, name);
        Console.out("[host] " + name + " joined (id " + player.m_19879_() + ")");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.remove(player);
        overworld.removeEntity(player);
        Minecraft.m_91087_().m_91403_().removePlayer(player.m_20148_());
        Console.out("[host] " + player.label() + " left");
    }
}
