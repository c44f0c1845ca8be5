package dev.solrovik.limbdamage.recap;

import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.config.LimbConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side rolling log of the damage each player dealt to other players,
 * keyed per (attacker, victim). Rows expire after
 * {@code DEALT_TRACK_SECONDS} without a hit and carry a dead flag plus whether
 * the attacker landed the kill.
 */
public final class DealtLog {

    /**
     * One row per (attacker, victim) pair, reused across fights via reset.
     */
    public static final class Entry {
        final UUID victim;
        String name = "?";
        /**
         * A placeholder until the first record overwrites it with the victim's value.
         */
        float maxHealth = 20f;
        float damage;
        int hits;
        long lastTick;
        /** Last non-empty weapon used against this victim. */
        ItemStack weapon = ItemStack.f_41583_;
        final float[] parts = new float[Limb.values().length];
        /** Victim died while this row was active → {@code DEAD}. */
        boolean dead;
        /** This attacker got the killing blow → {@code KILL}. */
        boolean killedByMe;

        Entry(UUID victim) {
            this.victim = victim;
        }

        /**
         * Name, maxHealth and lastTick are left alone; the hit that triggers the reset overwrites
         * them anyway. The weapon is cleared, as an empty-handed hit does not overwrite it.
         */
        void reset() {
            damage = 0f;
            weapon = ItemStack.f_41583_;
            hits = 0;
            Arrays.fill(parts, 0f);
            dead = false;
            killedByMe = false;
        }
    }

    /** attacker → victim → entry. */
    private static final Map<UUID, Map<UUID, Entry>> BY_ATTACKER = new ConcurrentHashMap<>();

    private DealtLog() {}

    private static long windowTicks() {
        return (long) (LimbConfig.DEALT_TRACK_SECONDS.get() * 20.0);
    }

    /** Log one hit {@code attacker → victim}; {@code limb} may be null. */
    public static void record(ServerPlayer attacker, ServerPlayer victim, float damage, Limb limb, ItemStack weapon) {
        if (damage <= 0) return;
        long now = attacker.m_9236_().m_46467_();
        // The inner map is created on an attacker's first hit and removed by sweep once it is
        // empty.
        Entry e = BY_ATTACKER
                .computeIfAbsent(attacker.m_20148_(), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(victim.m_20148_(), Entry::new);
        // Fresh fight → discard old totals: the victim died or the row went
        // quiet past the rolling window.
        if (e.dead || (e.hits > 0 && now - e.lastTick > windowTicks())) e.reset();
        String raw = ChatFormatting.m_126649_(victim.m_36316_().getName());
        e.name = (raw == null || raw.isBlank()) ? "?" : raw.trim();
        e.damage += damage;
        e.hits++;
        e.lastTick = now;
        e.maxHealth = victim.m_21233_();
        // The caller's stack is stored as passed, without a copy.
        if (!weapon.m_41619_()) e.weapon = weapon;
        if (limb != null) e.parts[limb.ordinal()] += damage;
    }

    /**
     * A player death waiting to be applied. It is applied only after its tick
     * has passed, and skipped if the victim is alive again by then.
     */
    private record PendingDeath(ServerPlayer victim, UUID killer, long tick) {}

    /**
     * A plain list: every access must synchronise on it.
     */
    private static final List<PendingDeath> PENDING = new ArrayList<>();

    /** Queue a player death for {@link #confirmDeaths}. */
    public static void markDeath(ServerPlayer victim, Entity killer) {
        synchronized (PENDING) {
            PENDING.add(new PendingDeath(
                    victim, killer != null ? killer.m_20148_() : null, victim.m_9236_().m_46467_()));
        }
    }

    /** Apply pending deaths whose death tick lies before {@code gameTime}. */
    public static void confirmDeaths(long gameTime) {
        List<PendingDeath> due = null;
        synchronized (PENDING) {
            if (PENDING.isEmpty()) return;
            Iterator<PendingDeath> it = PENDING.iterator();
            while (it.hasNext()) {
                PendingDeath p = it.next();
                // Strictly earlier ticks only, so a death marked this tick waits at least one tick
                // before the alive check runs.
                if (p.tick() < gameTime) {
                    if (due == null) due = new ArrayList<>();
                    due.add(p);
                    it.remove();
                }
            }
        }
        // Rows are updated outside the lock, so markDeath is never blocked by this loop.
        if (due == null) return;
        for (PendingDeath p : due) {
            if (p.victim().m_6084_()) continue; // victim is alive again
            // Mark every attacker's active row for this victim dead; killedByMe
            // only for the attacker that is the killer.
            for (var attacker : BY_ATTACKER.entrySet()) {
                Entry e = attacker.getValue().get(p.victim().m_20148_());
                // Rows already dead are skipped, so a second pending death cannot overwrite
                // killedByMe.
                if (e == null || e.hits <= 0 || e.dead) continue;
                e.dead = true;
                e.killedByMe = p.killer() != null && p.killer().equals(attacker.getKey());
            }
        }

    }

    /**
     * Snapshot for one attacker: entries hit within the rolling window, the
     * row for {@code killerId} first, then most recently hit, capped at
     * {@code DEALT_MAX_PLAYERS}.
     */
    public static List<Entry> snapshot(ServerPlayer me, UUID killerId) {
        Map<UUID, Entry> targets = BY_ATTACKER.get(me.m_20148_());
        if (targets == null || targets.isEmpty()) return List.of();
        long now = me.m_9236_().m_46467_();
        long window = windowTicks();
        List<Entry> live = new ArrayList<>();
        for (Entry e : targets.values()) {
            // The window bound is inclusive and matches sweep, which removes only rows strictly
            // past it.
            if (e.hits > 0 && now - e.lastTick <= window) {
                live.add(e);
            }
        }
        // false sorts first, so the killer's row leads; a null killerId matches nothing and leaves
        // pure recency order, newest first.
        live.sort(Comparator.<Entry, Boolean>
                        comparing(e -> !e.victim.equals(killerId))
                .thenComparingLong(e -> -e.lastTick));
        int max = LimbConfig.DEALT_MAX_PLAYERS.get();
        // Copied so the result is not a view of the full list.
        if (live.size() > max) live = new ArrayList<>(live.subList(0, max));
        return live;
    }

    /** Package a {@link #snapshot} for the wire (summed limb totals + one row per victim). */
    public static RecapPacket packet(List<Entry> entries) {
        float[] parts = new float[Limb.values().length];
        List<RecapPacket.RowData> rows = new ArrayList<>();
        for (Entry e : entries) {
            for (int i = 0; i < parts.length; i++) parts[i] += e.parts[i];
            // KILL takes precedence over DEAD; a live victim gets an empty tag.
            String tag = e.killedByMe ? "KILL" : (e.dead ? "DEAD" : "");
            rows.add(new RecapPacket.RowData(e.name, true, false, e.weapon, e.damage, e.hits, tag, e.killedByMe));
        }
        // Requires a non-empty list: maxHealth comes from the first entry, which is the killer's
        // row when one exists.
        return new RecapPacket(entries.get(0).maxHealth, parts, rows.size(), rows, false, true);
    }

    /** Drop all rows of one attacker. */
    public static void clear(UUID attacker) {
        BY_ATTACKER.remove(attacker);
    }

    /** Drop all rows and pending deaths. */
    public static void clearAll() {
        BY_ATTACKER.clear();
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    /** Periodic removal of expired entries. */
    public static void sweep(long gameTime) {
        long window = windowTicks();
        BY_ATTACKER.values().removeIf(targets -> {
            // Dead rows stay until their window expires, and an attacker's map is dropped once it
            // is empty.
            targets.values().removeIf(e -> gameTime - e.lastTick > window);
            return targets.isEmpty();
        });
    }
}
