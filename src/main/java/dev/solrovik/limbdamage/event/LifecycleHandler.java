/*
 * Resets the static per-player state of seven modules when the server starts and again after it
 * stops, so entries from one session do not carry into the next. Both handlers call the same
 * clearAll through Safe.run, each with a label naming its phase.
 */
package dev.solrovik.limbdamage.event;

import dev.solrovik.limbdamage.CombatLog;
import dev.solrovik.limbdamage.HitLocationTracker;
import dev.solrovik.limbdamage.compat.TaczCompat;
import dev.solrovik.limbdamage.dummy.DummyRespawns;
import dev.solrovik.limbdamage.effect.FragileHandler;
import dev.solrovik.limbdamage.recap.DamageLog;
import dev.solrovik.limbdamage.recap.DealtLog;
import dev.solrovik.limbdamage.util.Safe;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Clears every static per-player state when the server starts and after it stops, from one place.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class LifecycleHandler {

    private LifecycleHandler() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Clearing at start as well empties anything left from an earlier session in the same
        // process before players join.
        Safe.run("clear state (start)", LifecycleHandler::clearAll);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        Safe.run("clear state (stop)", LifecycleHandler::clearAll);
    }

    /**
     * A new module with per-player static state must add its clearAll here to be reset with the
     * rest.
     */
    private static void clearAll() {
        HitLocationTracker.clearAll();
        CombatLog.clearAll();
        DamageLog.clearAll();
        // Empties FragileHandler's delay map and its stash of held regeneration effects.
        FragileHandler.clearAll();
        TaczCompat.clearAll();
        DummyRespawns.clearAll();
        DealtLog.clearAll();
    }
}
