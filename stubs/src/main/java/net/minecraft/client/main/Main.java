// Stand-in game's entry point: boots the game in a game directory (default run/) and plays typed lines from stdin.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        // Takes only a game directory, where Minecraft's Main parses launch options.
        Game game = Game.boot(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            Console.out("> " + line);
            if (line.trim().equals("quit")) break;
            game.run(line.startsWith("suggest ") ? line : line.trim()); // a completion keeps its trailing space
        }
        game.stop();
        System.exit(0);
    }
}
