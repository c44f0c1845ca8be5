package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Console;
import net.minecraft.client.main.Game;

/** Boots the stand-in game as the start does, in target/test-game, with fresh default configs. */
public final class TestGame {
    public static final Path DIR = Path.of("target", "test-game").toAbsolutePath();
    public static final Path CONFIG = DIR.resolve("config");

    private TestGame() {}

    public static Game boot() {
        Game game = Game.boot(DIR);
        try {
            Files.deleteIfExists(CONFIG.resolve("limbdamage-common.json5"));
            Files.deleteIfExists(CONFIG.resolve("limbdamage-client.json5"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LimbConfig.load();
        RecapClientConfig.load();
        Console.clear();
        return game;
    }

    /** Runs typed lines and returns what they printed. */
    public static List<String> run(Game game, String... lines) {
        Console.clear();
        for (String line : lines) game.run(line);
        return Console.lines();
    }
}
