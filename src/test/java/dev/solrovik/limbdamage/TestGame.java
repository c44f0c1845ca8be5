/*
 * Gives every test the same starting point: boot the game in one shared directory, delete the two
 * limb-damage config files, and reload both configs so that defaults are written back. The console
 * is then cleared. `run` clears the console before each batch, so its result holds only what those
 * lines printed. `captureLogs` hooks the root logger so that a test can read log text afterwards.
 */
package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.main.Console;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import net.minecraft.client.main.Game;

/** Boots the stand-in game as the start does, in target/test-game, with fresh default configs. */
public final class TestGame {
    /**
     * The `test.gameDir` system property overrides the location. The path is made absolute so that
     * later resolves don't depend on the working directory.
     */
    public static final Path DIR = Path.of(System.getProperty("test.gameDir", "target/test-game")).toAbsolutePath();
    public static final Path CONFIG = DIR.resolve("config");

    private TestGame() {}

    public static Game boot() {
        // Booting comes first. The deletes after it mean the two loads below find no file and
        // write fresh defaults, whatever an earlier test saved.
        Game game = Game.boot(DIR);
        try {
            Files.deleteIfExists(CONFIG.resolve("limbdamage-common.json5"));
            Files.deleteIfExists(CONFIG.resolve("limbdamage-client.json5"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LimbConfig.load();
        RecapClientConfig.load();
        // Drops anything printed during boot and config loading.
        Console.clear();
        return game;
    }

    /** Every log message from now on is also added to the returned list. */
    public static List<String> captureLogs() {
        // Copy-on-write because the appender may add entries from whichever thread logs while the
        // test is reading the list.
        List<String> out = new CopyOnWriteArrayList<>();
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("test-" + System.nanoTime(), null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                out.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        // Each call adds one more appender to the root logger, so lists from earlier calls keep
        // filling too. `updateLoggers` makes the change take effect.
        ctx.getConfiguration().getRootLogger().addAppender(appender, null, null);
        ctx.updateLoggers();
        return out;
    }

    /** Runs typed lines and returns what they printed. */
    public static List<String> run(Game game, String... lines) {
        Console.clear();
        for (String line : lines) game.run(line);
        return Console.lines();
    }
}
