package dev.solrovik.limbdamage.effect;

import dev.solrovik.limbdamage.LimbDamageMod;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/**
 * Cross-mod bridge with the <b>RegenMod</b> regeneration-tweak mod (mcreator "regen").
 *
 * <p>While Fragile is (re)armed we push {@code ServerEvents.lastDamageTick}, the {@code UUID → tick}
 * map that RegenMod drives its regen cooldown with, to the end tick of the Fragile window, so the
 * mod holds back its regen for the whole window.
 *
 * <p>Zero hard dependency: we resolve {@code net.mcreator.regen.ServerEvents} via reflection, only
 * once at runtime, and if it is absent (RegenMod not installed) every method is a no-op.
 */
final class RegenModCompat {

    private RegenModCompat() {}

    /**
     * Set before the lookup so a failure isn't retried on every tick.
     */
    private static boolean resolved;
    /** {@code UUID → last-damage game-tick} map exposed by RegenMod, or {@code null} if absent. */
    private static Map<UUID, Long> lastDamageTick;

    /**
     * Synchronized because the first callers may race on resolved and lastDamageTick.
     */
    private static synchronized Map<UUID, Long> map() {
        if (!resolved) {
            resolved = true;
            try {
                Class<?> c = Class.forName("net.mcreator.regen.ServerEvents");
                Field f = c.getDeclaredField("lastDamageTick");
                f.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<UUID, Long> m = (Map<UUID, Long>) f.get(null);
                lastDamageTick = m;
                LimbDamageMod.LOGGER
                        .info("[LimbDamage] Regeneration tweak mod found: Fragile will delay its regen.");
            } catch (Throwable t) {
                lastDamageTick = null;
            }
        }
        return lastDamageTick;
    }

    /**
     * Pushes the RegenMod cooldown of the player so that it does not expire before {@code gameTick}
     * (the end tick of the Fragile window). Monotonic: never moves an already later tick back.
     * Does nothing if RegenMod is absent.
     */
    static void pushLastDamage(UUID player, long gameTick) {
        Map<UUID, Long> m = map();
        if (m != null) {
            // With 1200 stored, a push of 1100 leaves 1200, so the tick never moves back.
            m.merge(player, gameTick, (old, now) -> Math.max(old, now));
        }
    }
}
