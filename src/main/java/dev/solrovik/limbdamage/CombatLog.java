/*
 * Remembers, per player victim, the last hit the damage step placed on a limb, and announces it in
 * chat when that same hit kills. HitLocationTracker.onHurt calls record with the scaled damage.
 * setFinalDamage may then overwrite that amount for the same DamageSource object. onDeath runs at
 * lowest priority, takes the entry out, and prints only when the death's source is that object and
 * announceKills is on. Entries sit in a concurrent map keyed by UUID and leave it on death, logout
 * or clearAll.
 */
package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.recap.DamageLog;
import dev.solrovik.limbdamage.util.Safe;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Backs debug.announceKills: per player victim, the last located hit from the damage step. When
 * that hit kills the player, one chat line to every player names victim, attacker, weapon, limb
 * and damage.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class CombatLog {

    /** The last located hit; damage is the scaled amount, then the amount that landed once setFinalDamage has run. */
    private static final class Hit {
        final Limb limb;
        final String tag;
        final String attacker;
        final ItemStack weapon;
        final DamageSource source;
        float damage;

        Hit(Limb limb, String tag, String attacker, ItemStack weapon, DamageSource source, float damage) {
            this.limb = limb;
            this.tag = tag;
            this.attacker = attacker;
            this.weapon = weapon;
            this.source = source;
            this.damage = damage;
        }
    }

    /**
     * Maps victim UUID to its last located hit; a newer hit replaces the older one, so only the
     * most recent one reaches the death check.
     */
    private static final Map<UUID, Hit> LAST = new ConcurrentHashMap<>();

    private CombatLog() {}

    /** Called by the damage step for a located hit on a player. */
    static void record(ServerPlayer victim, Limb limb, Multipliers.Resolved resolved, DamageSource source, float damage) {
        Entity attacker = source.m_7639_();
        // With no attacker entity the name is taken from the source itself, so a kill with no
        // entity behind it still has something to print.
        String name = attacker != null ? attacker.m_7755_().getString() : source.m_19385_();
        LAST.put(victim.m_20148_(), new Hit(limb, resolved.tag(), name, DamageLog.weaponOf(source), source, damage));
    }

    /** The amount that lands for this exact hit (identity match on the source). */
    public static void setFinalDamage(ServerPlayer victim, DamageSource source, float amount) {
        Hit hit = LAST.get(victim.m_20148_());
        // This is a reference check, not equals: if a later hit has already replaced the entry,
        // the amount for the earlier source is dropped instead of being written onto the wrong
        // hit.
        if (hit != null && hit.source == source) hit.damage = amount;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        Safe.run("CombatLog.onDeath", () -> {
            if (!(event.getEntity() instanceof ServerPlayer victim)) return;
            // The entry is removed before any check, so a death that is not announced still clears
            // it.
            Hit hit = LAST.remove(victim.m_20148_());
            // Only a located killing blow is announced.
            if (hit == null || hit.source != event.getSource() || !LimbConfig.ANNOUNCE_KILLS.get()) return;
            String weapon = hit.weapon.m_41619_() ? "bare hands" : hit.weapon.m_41720_().toString();
            // Locale.ROOT keeps the decimal point a dot, so 8 damage always prints as 8.0.
            Component line = Component.m_237113_(String.format(Locale.ROOT,
                    "[LimbDamage] %s killed %s with %s: %s %s, %.1f damage", hit.attacker,
                    victim.m_7755_().getString(), weapon, hit.limb.label(), hit.tag, hit.damage));
            for (ServerPlayer p : victim.m_284548_().m_7654_().m_6846_().m_11314_()) {
                p.m_5661_(line, false);
            }
        });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST.remove(event.getEntity().m_20148_());
    }

    public static void clearAll() {
        LAST.clear();
    }
}
