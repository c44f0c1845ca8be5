package dev.solrovik.limbdamage.recap;

import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.config.LimbConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;

/**
 * Per-victim log of damage taken during a fight, backing the recap. Rows are
 * keyed by the attacking entity, or by the damage type when there is none, and
 * a per-limb total is kept across the whole fight. A fight ends after
 * {@code RECAP_FIGHT_TIMEOUT_SECONDS} without damage.
 */
public final class DamageLog {

    /**
     * Mutable counters updated in place by record; name, player and self are fixed at the first
     * hit.
     */
    public static final class Row {
        public final String name;
        public final boolean player;
        /** The victim hit themselves. */
        public final boolean self;
        public ItemStack weapon = ItemStack.f_41583_;
        public float damage;
        public int hits;

        Row(String name, boolean player, boolean self) {
            this.name = name;
            this.player = player;
            this.self = self;
        }
    }

    private static final class Log {
        /** Per-attacker counters. */
        final Map<String, Row> rows = new LinkedHashMap<>();
        /** Per-limb damage across the fight. */
        final float[] parts = new float[Limb.values().length];
        /**
         * Compared with the game time of the next hit to decide whether the fight has ended.
         */
        long lastTick;
    }

    /** Rows sorted by damage, plus the per-limb breakdown. */
    public record Snapshot(List<Row> rows, float[] parts) {}

    private static final Map<UUID, Log> LOGS = new ConcurrentHashMap<>();

    /** One stashed limb verdict: the exact DamageSource it belongs to + the tick it was set. */
    private record Stash(Limb limb, long tick, DamageSource source) {}

    /** Latest limb verdict per victim. */
    private static final Map<UUID, Stash> STASH = new ConcurrentHashMap<>();

    private DamageLog() {}

    /**
     * Stash the limb verdict for a hit. {@link #takeLimb} only returns it for
     * the same source and within one tick.
     */
    public static void stashLimb(ServerPlayer victim, Limb limb, DamageSource source) {
        // Replaces any earlier verdict, so only the latest hit per victim can be taken.
        STASH.put(
                victim.m_20148_(),
                new Stash(limb, victim.m_9236_().m_46467_(), source));
    }

    /** Consume the verdict for this exact hit. */
    public static Limb takeLimb(ServerPlayer victim, DamageSource source) {
        // Removed before checking, so a mismatched or stale verdict is discarded rather than left
        // for a later hit.
        Stash s = STASH.remove(victim.m_20148_());
        // Identity comparison: an equal but distinct DamageSource instance does not match.
        if (s == null || s.source() != source) return null;
        long age = victim.m_9236_().m_46467_() - s.tick();
        // The verdict is accepted only if set this tick or the previous one; a negative age is
        // rejected.
        return age >= 0 && age <= 1 ? s.limb() : null;
    }

    /**
     * With overkill capping enabled, limits the damage to the victim's health
     * plus absorption (never below zero); otherwise returns it unchanged.
     */
    public static float capped(ServerPlayer victim, float damage) {
        if (LimbConfig.RECAP_CAP_OVERKILL.get()) {
            // Example: 10 damage against 4 health plus 2 absorption logs 6. The max keeps the
            // result from going negative.
            return Math.max(0.0F, Math.min(damage, victim.m_21223_() + victim.m_6103_()));
        }
        return damage;
    }

    /** Log one hit on the victim; {@code limb} may be null. */
    public static void record(ServerPlayer victim, DamageSource source, float damage, Limb limb) {
        // Non-positive damage neither logs a row nor extends the fight.
        if (damage <= 0) return;
        if (LimbConfig.RECAP_CAP_OVERKILL.get()) {
            damage = Math.min(damage, victim.m_21223_() + victim.m_6103_());
            if (damage <= 0) return;
        }
        long now = victim.m_9236_().m_46467_();
        // Seconds times 20 ticks; 15 s gives 300 ticks.
        long timeout = (long) (LimbConfig.RECAP_FIGHT_TIMEOUT_SECONDS.get() * 20.0);
        Log log = LOGS.get(victim.m_20148_());
        // A gap longer than the timeout replaces the log, dropping earlier rows and limb totals. A
        // gap exactly equal to it keeps the fight going.
        if (log == null || now - log.lastTick > timeout) {
            log = new Log();
            LOGS.put(victim.m_20148_(), log);
        }
        log.lastTick = now;

        Entity attacker = source.m_7639_();
        boolean isSelf = attacker != null && attacker.m_20148_().equals(victim.m_20148_());
        String key;
        String name;
        boolean isPlayer;
        if (attacker != null) {
            // Keyed by the attacker's UUID so a renamed attacker stays one row; the
            // "src:" prefix keeps damage-type keys apart from these.
            key = attacker.m_20148_().toString();
            // Players by profile name, other entities by their name component, formatting stripped.
            String raw =
                    attacker instanceof Player p ? p.m_36316_().getName() : attacker.m_7755_().getString();
            String clean = ChatFormatting.m_126649_(raw);
            name = (clean == null || clean.isBlank()) ? "Unknown" : clean.trim();
            isPlayer = attacker instanceof Player;
        } else {
            key = "src:" + source.m_19385_();
            name = prettify(source.m_19385_());
            isPlayer = false;
        }
        Row row = log.rows.computeIfAbsent(key, k -> new Row(name, isPlayer, isSelf));
        row.damage += damage;
        row.hits++;
        ItemStack weapon = weaponOf(source);
        if (!weapon.m_41619_()) row.weapon = weapon;
        // Only hits with a limb verdict count here, so limb totals can sum to less than the row
        // totals.
        if (limb != null) log.parts[limb.ordinal()] += damage;
    }

    /**
     * Best-effort display stack for a hit:
     *
     * <ol>
     *   <li>the direct entity's item when it is an {@link ItemSupplier} other
     *       than the attacker — arrows, tridents, potions and the like;</li>
     *   <li>otherwise the attacker's main-hand item when the attacker is a
     *       {@link LivingEntity};</li>
     *   <li>otherwise an empty stack.</li>
     * </ol>
     */
    public static ItemStack weaponOf(DamageSource source) {
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();
        ItemStack weapon = ItemStack.f_41583_;
        // An attacker that is also the direct entity falls through to its held item.
        if (direct instanceof ItemSupplier supplier && direct != attacker) {
            weapon = supplier.m_7846_();
        }
        if (weapon.m_41619_() && attacker instanceof LivingEntity living) {
            weapon = living.m_21205_();
        }
        if (weapon.m_41619_()) return ItemStack.f_41583_;
        // Single-count copy, so the row never holds a live inventory stack.
        ItemStack sig = weapon.m_41777_();
        sig.m_41764_(1);
        return sig;
    }

    public static Snapshot consume(ServerPlayer victim) {
        // Removing the log means each fight yields at most one snapshot; a missing or empty log
        // gives null.
        Log log = LOGS.remove(victim.m_20148_());
        if (log == null || log.rows.isEmpty()) return null;
        List<Row> rows = new ArrayList<>(log.rows.values());
        // Highest damage first.
        rows.sort(Comparator.comparingDouble((Row r) -> r.damage).reversed());
        // The limb array is passed without copying; this is possible because the log has just been
        // removed.
        return new Snapshot(rows, log.parts);
    }

    /** Drop all fight logs and stashed verdicts. */
    public static void clearAll() {
        LOGS.clear();
        STASH.clear();
    }

    /** Drop one victim's verdict stash and fight log together. */
    public static void clear(UUID id) {
        STASH.remove(id);
        LOGS.remove(id);
    }

    /**
     * Remove fight logs idle for twice the fight timeout and stashed verdicts
     * older than two ticks.
     */
    public static void sweep(long gameTime) {
        // Twice the fight timeout; 15 s gives 600 ticks.
        long maxAge =
                (long) (LimbConfig.RECAP_FIGHT_TIMEOUT_SECONDS.get() * 20.0) * 2L;
        LOGS.values().removeIf(l -> gameTime - l.lastTick > maxAge);
        // takeLimb accepts an age of at most one tick, so stashes older than two ticks can never
        // be used.
        STASH.values().removeIf(s -> gameTime - s.tick() > 2L);
    }

    /** Readable fallback label for environment damage. */
    private static String prettify(String msgId) {
        if (msgId == null || msgId.isEmpty()) return "Unknown";
        // "playerAttack" -> "Player Attack"
        String s = msgId.replaceAll("(?<=[a-z])(?=[A-Z])", " ").replace('_', ' ').replace('.', ' ');
        // Only the first character is capitalised, so "hot floor" becomes "Hot floor".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
