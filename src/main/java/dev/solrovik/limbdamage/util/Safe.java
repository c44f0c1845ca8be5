/*
 * Runs tasks so that anything thrown is caught and logged instead of propagating, and limits
 * logging per location key through a shared concurrent map of last report times.
 */
package dev.solrovik.limbdamage.util;

import dev.solrovik.limbdamage.LimbDamageMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Safe {
    private static final Map<String, Long> LAST_REPORT = new ConcurrentHashMap<>();

    private Safe() {
    }

    public static void run(String where, Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            report(where, t);
        }
    }

    public static void report(String where, Throwable t) {
        long now = System.currentTimeMillis();
        Long last = LAST_REPORT.get(where);
        // Per key, failures at 0s, 10s and 31s log at 0s and 31s.
        if (last == null || now - last > 30_000L) {
            LAST_REPORT.put(where, now);
            LimbDamageMod.LOGGER.error(
                    "[LimbDamage] {} failed; skipped for this event (repeats suppressed for 30s)", where, t);
        }
    }
}
