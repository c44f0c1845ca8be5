// Stand-in for Minecraft's Commands: the server's dispatcher, and the builders commands are written with.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the dispatcher and lets mods add to it. */
    public Commands() {
        // No vanilla commands are registered before the event, so only the commands that mods add
        // exist here.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    /** Runs a typed command ("/..." or not) as a player; errors go back to the player in red. */
    public int run(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(player, player.opLevel());
        String input = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(net.minecraft.network.chat.Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(net.minecraft.network.chat.Component.m_237113_(
                    "An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    public List<String> suggest(ServerPlayer player, String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        return dispatcher.suggest(input, new CommandSourceStack(player, player.opLevel()));
    }
}
