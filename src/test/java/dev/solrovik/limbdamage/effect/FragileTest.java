/*
 * Checks how the Fragile effect holds back healing, using scripted games. `TestGame.boot` starts a
 * game. `TestGame.run` feeds it console-style lines and returns what was printed. The assertions
 * then read the player's effects, the player's health and the static `ServerEvents.lastDamageTick`
 * map. Settings are changed in the middle of a test through `LimbConfig.settings().fragile`, so
 * each step checks the behaviour under the values set so far. Timings assume 20 ticks per second:
 * `fragile 1` lasts 20 ticks, and the window after it lasts 50 ticks.
 */
package dev.solrovik.limbdamage.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.regen.ServerEvents;
import net.minecraft.client.main.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FragileTest {

    /**
     * Used by every assertion about the held effect; it is the same `m_21023_` check that the
     * first test also applies to Fragile.
     */
    private static boolean regen(ServerPlayer p) {
        return p.m_21023_(MobEffects.f_19605_);
    }

    /** The tweak mod's map outlives a boot: leave none of these ticks to other tests. */
    @AfterEach
    void forgetTweakModTicks() {
        // Runs after every test, so values put in by hand (the -1000 and `end + 1000` below)
        // cannot reach a later boot.
        ServerEvents.lastDamageTick.clear();
    }

    @Test
    void regenerationIsHeldWhileFragileAndHandedBackAfterTheDelay() {
        Game game = TestGame.boot();
        ServerPlayer dev = game.player();
        // The first regeneration is held when Fragile arrives, and the second one, given while
        // Fragile is on, is held as well.
        TestGame.run(game, "effect minecraft:regeneration 60", "effect limbdamage:fragile 1", "tick",
                "effect minecraft:regeneration 10", "tick");
        assertFalse(regen(dev));
        // Fragile runs out after 20 ticks; the held one stays held for the 2.5 s after it.
        TestGame.run(game, "tick 60");
        assertFalse(regen(dev));
        // Now at tick 72, past the window. The status shows the held 60 s effect back at full
        // length, not the 10 s one given later, so holding it did not use up its time.
        List<String> out = TestGame.run(game, "tick 10", "status");
        assertTrue(out.get(0).contains("effects [minecraft:regeneration (60s)]"), out.toString());
        // Turning the option off hands a held one back on the next tick, even under Fragile.
        TestGame.run(game, "effect limbdamage:fragile 30", "tick");
        assertFalse(regen(dev));
        LimbConfig.settings().fragile.pauseRegenerationEffect = false;
        TestGame.run(game, "tick");
        // Both checks sit in one assertion: regeneration is back while Fragile is still on.
        assertTrue(regen(dev) && dev.m_21023_(ModEffects.FRAGILE.get()));
    }

    @Test
    void passiveHealsAreCancelledInTheWindowWhileOtherHealsPass() {
        Game game = TestGame.boot();
        ServerPlayer dev = game.player();
        // With this off, Fragile does not move the tweak mod's tick, so the test can set that
        // entry by hand.
        LimbConfig.settings().fragile.syncRegenTweakMod = false;
        // Health starts at 10, read back through `m_21223_`, so any heal shows as a rise above 10.
        dev.m_21153_(10);
        // FoodData heals at tick 80, the tweak mod every second once its delay is over.
        TestGame.run(game, "effect limbdamage:fragile 5", "tick 90");
        assertEquals(10f, dev.m_21223_());
        // A last-damage tick far in the past puts the tweak mod past its delay, so it would heal
        // every second; it still heals nothing up to tick 130.
        ServerEvents.lastDamageTick.put(dev.m_20148_(), -1000L);
        TestGame.run(game, "tick 40");
        assertEquals(10f, dev.m_21223_());
        // A heal from a direct call is not blocked inside the window: 10 + 1 = 11.
        dev.m_5634_(1);
        assertEquals(11f, dev.m_21223_());
        // The window ends 2.5 s after Fragile (tick 150).
        TestGame.run(game, "tick 30");
        // Now at tick 160, past 150, so the passive heals come through again.
        assertTrue(dev.m_21223_() > 11f);
        LimbConfig.settings().fragile.blockNaturalRegen = false;
        dev.m_21153_(10);
        // With `blockNaturalRegen` off, a heal lands within the 20 ticks even though Fragile is on
        // again.
        TestGame.run(game, "effect limbdamage:fragile 5", "tick 20");
        assertTrue(dev.m_21223_() > 10f);
    }

    @Test
    void theTweakModsLastDamageTickIsPushedToTheWindowEndAndNeverBack() {
        Game game = TestGame.boot();
        UUID id = game.player().m_20148_();
        Map<UUID, Long> ticks = ServerEvents.lastDamageTick;
        // A start value of 0 is behind the window end, so Fragile has to move it forward.
        ticks.put(id, 0L);
        TestGame.run(game, "effect limbdamage:fragile 1", "tick");
        // The window end is the current game time plus 50 ticks (2.5 s), and it is written into
        // the tweak mod's map.
        assertEquals(game.level().m_46467_() + 50, ticks.get(id));
        // Once Fragile is gone the end stops sliding.
        TestGame.run(game, "tick 30");
        long end = ticks.get(id);
        TestGame.run(game, "tick 10");
        // No change over the 10 ticks after Fragile ended, because the end only slides while the
        // effect lasts.
        assertEquals(end, ticks.get(id));
        // This puts the entry beyond any end a new Fragile could set, so the next check shows that
        // the value is only ever raised.
        ticks.put(id, end + 1000);
        TestGame.run(game, "effect limbdamage:fragile 1", "tick");
        assertEquals(end + 1000, ticks.get(id));
    }

    @Test
    void deathLogoutAndServerStartDropTheHeldRegenerationAndTheWindow() {
        Game game = TestGame.boot();
        ServerPlayer dev = game.player();
        LimbSettings.Fragile f = LimbConfig.settings().fragile;
        // A 600 s extra delay makes the window long enough that anything kept through death,
        // logout or restart would still block healing.
        f.extraDelaySeconds = 600;
        // Dev and Bob each get a held regeneration under Fragile. Then Dev is shot and respawns,
        // while Bob logs out and joins again.
        TestGame.run(game, "effect minecraft:regeneration 60", "effect limbdamage:fragile 1", "tick",
                "join Bob", "effect minecraft:regeneration 60", "effect limbdamage:fragile 1", "tick",
                "shoot Dev 1.7 0 100", "logout Bob", "join Bob", "as Dev", "respawn");
        // No window left: natural regeneration heals at once.
        dev.m_21153_(10);
        TestGame.run(game, "tick 80");
        // One natural heal in 80 ticks (10 → 11) shows that Dev has no window left.
        assertEquals(11f, dev.m_21223_());
        // Nothing held is handed back after a new Fragile.
        f.extraDelaySeconds = 0;
        // With no extra delay the window ends at Fragile's 20 ticks, so after tick 25 anything
        // still held would be back by now.
        TestGame.run(game, "effect limbdamage:fragile 1", "as Bob", "effect limbdamage:fragile 1", "tick 25");
        assertFalse(regen(dev) || regen(game.server.m_6846_().byName("Bob")));
        TestGame.run(game, "as Dev", "effect minecraft:regeneration 60", "effect limbdamage:fragile 1", "tick");
        game = TestGame.boot();
        // Set again on the new boot, because the assertion depends on a window that ends right
        // after Fragile.
        LimbConfig.settings().fragile.extraDelaySeconds = 0;
        TestGame.run(game, "effect limbdamage:fragile 1", "tick 25");
        assertFalse(regen(game.player()));
    }

    @Test
    void theIconIsDrawnFromTheModsTextureOnTheHudAndInTheInventory() {
        Game game = TestGame.boot();
        String icon = "texture limbdamage:textures/gui/fragile_effect.png";
        assertTrue(TestGame.run(game, "effect limbdamage:fragile 5", "hud").stream().anyMatch(l -> l.contains(icon)));
        List<String> inv = TestGame.run(game, "inventory", "hud");
        // The same icon must appear in the frame drawn while the Inventory screen is open.
        assertTrue(inv.contains("[frame] screen Inventory") && inv.stream().anyMatch(l -> l.contains(icon)), inv.toString());
    }
}
