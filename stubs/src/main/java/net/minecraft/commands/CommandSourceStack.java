// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.client.main.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(ServerPlayer player, int permission) {
        this.player = player;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored, whereas Minecraft also relays the message to online
        // operators.
        say(message.get().getString());
    }

    /** sendFailure (shown in red) */
    public void m_81352_(Component message) {
        say("§c" + message.getString());
    }

    private void say(String text) {
        if (player != null) {
            player.sendSystemMessage(Component.m_237113_(text));
        } else {
            Console.out("[server] " + text);
        }
    }
}
