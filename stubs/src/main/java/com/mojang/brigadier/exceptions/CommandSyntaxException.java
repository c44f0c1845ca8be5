// Stand-in for Brigadier's CommandSyntaxException: a command line that could not be parsed or run; the message is shown to the player.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
