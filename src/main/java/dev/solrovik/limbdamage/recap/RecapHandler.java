/*
 * Server-side event glue that records who hurt each player and turns those records into packets
 * for that player. Every damage event on a player gets a limb, either the one DamageLog stored or
 * one estimated by tracing a ray into the victim's box. The final amount then goes to CombatLog,
 * to DamageLog and, for player attackers, to DealtLog. On death the DamageLog snapshot and
 * DealtLog entries become RecapPacket messages sent through RecapNetwork, and the victim's dealt
 * state is then cleared. Logout clears both logs, and the server tick confirms deaths and sweeps
 * stale entries.
 */
package dev.solrovik.limbdamage.recap;

import dev.solrovik.limbdamage.BodyPartClassifier;
import dev.solrovik.limbdamage.CombatLog;
import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.util.Safe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "limbdamage")
public final class RecapHandler {

    private RecapHandler() {}

    /**
     * LOWEST priority runs this after handlers at higher priorities, so getAmount already includes
     * their changes to the damage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        Safe.run("onDamage", () -> impl_onDamage(event));
    }

    private static void impl_onDamage(LivingDamageEvent event) {
        // Dummy: apply its damage reduction to the hit, then hand the final amount back to it.
        if (event.getEntity() instanceof DummyEntity d) {
            float dealt = d.applyDamageReduction(event.getAmount());
            // Writing the reduced value back makes it the damage the dummy takes, and completeHit
            // receives that same reduced amount.
            event.setAmount(dealt);
            d.completeHit(event.getSource(), dealt);
            // The dummy returns before the config checks, so it keeps working even when both recap
            // and dealt tracking are off.
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean recap = LimbConfig.ENABLE_DEATH_RECAP.get();
        boolean dealt = LimbConfig.DEALT_ENABLED.get();
        // With both features off, players get no limb lookup and no logging at all.
        if (!recap && !dealt) return;

        Limb part = DamageLog.takeLimb(player, event.getSource());
        // The stored limb wins and the ray estimate is only a fallback; part can still be null
        // when neither yields one, and it is passed on as is.
        if (part == null) part = estimatePart(player, event.getSource());

        // CombatLog gets the final amount whenever either feature is on, whatever the recap flag
        // says.
        CombatLog.setFinalDamage(player, event.getSource(), event.getAmount());
        if (recap) {
            DamageLog.record(player, event.getSource(), event.getAmount(), part);
        }
        // Only player attackers are credited, and attacker != player keeps self-inflicted damage
        // out of the attacker's dealt log.
        if (dealt && event.getSource().m_7639_() instanceof ServerPlayer attacker && attacker != player) {
            DealtLog.record(attacker, player, DamageLog.capped(player, event.getAmount()), part,
                    DamageLog.weaponOf(event.getSource()));
        }
    }

    /** Guesses the hit limb by tracing the projectile's path or the attacker's look ray into the victim's box. */
    private static Limb estimatePart(ServerPlayer victim, DamageSource src) {
        Vec3[] ray = traceRay(victim, src);
        return ray == null ? null : BodyPartClassifier.classifyLimb(victim, ray[2]);
    }

    /**
     * The projectile's path or the attacker's look ray as {start, end, hit}, where hit is the ray's entry into the
     * victim's box; null when nothing can be traced or the ray misses the box.
     */
    public static Vec3[] traceRay(LivingEntity victim, DamageSource src) {
        Entity attacker = src.m_7639_();
        Entity direct = src.m_7640_();
        // Sources without a living attacker, and damage the victim caused itself, give no ray.
        if (!(attacker instanceof LivingEntity) || attacker == victim) return null;

        Vec3 start, end;
        if (direct instanceof Projectile proj) {
            // start is one m_20184_ behind m_20182_ and end two ahead, so the segment is three
            // m_20184_ long.
            start = proj.m_20182_().m_82546_(proj.m_20184_());
            end = proj.m_20182_().m_82549_(proj.m_20184_().m_82490_(2.0));
        } else if (direct == attacker) {
            LivingEntity shooter = (LivingEntity) attacker;
            start = shooter.m_146892_();
            // The look ray is scaled by m_20270_(victim) plus 3.0, so a value of 4.0 gives a
            // factor of 7.0.
            end = start.m_82549_(shooter.m_20252_(1.0F).m_82490_(shooter.m_20270_(victim) + 3.0));
        } else {
            // A direct entity that is neither a projectile nor the attacker, or none at all,
            // cannot be traced.
            return null;
        }

        AABB box = victim.m_20191_().m_82400_(0.1);
        // When m_82390_ holds for start, start itself is the hit; otherwise m_82371_ over the
        // segment decides, and an empty result means a miss.
        Vec3 hit = box.m_82390_(start) ? start : box.m_82371_(start, end).orElse(null);
        return hit == null ? null : new Vec3[]{start, end, hit};
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        Safe.run("onDeath", () -> impl_onDeath(event));
    }

    private static void impl_onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Entity killer = event.getSource().m_7639_();
        // markDeath runs before the config checks, so DealtLog learns of the death even when dealt
        // toasts are off.
        DealtLog.markDeath(player, killer);

        if (LimbConfig.ENABLE_DEATH_RECAP.get()) {
            // A null snapshot means nothing is stored for this player, and no recap is sent.
            DamageLog.Snapshot snap = DamageLog.consume(player);
            if (snap != null) {
                List<RecapPacket.RowData> rows = new ArrayList<>();
                for (DamageLog.Row r : snap.rows()) {
                    // At most MAX_ROWS (6) rows are sent while total keeps the full count, so nine
                    // stored rows send six with total 9.
                    if (rows.size() >= RecapPacket.MAX_ROWS) break;
                    rows.add(new RecapPacket.RowData(r.name, r.player, r.self, r.weapon, r.damage, r.hits, "", false));
                }
                RecapNetwork.sendTo(player, new RecapPacket(player.m_21233_(), snap.parts(),
                        snap.rows().size(), rows, false));
            }
        }

        if (LimbConfig.DEALT_ENABLED.get()) {
            // A null killer passes a null id to the snapshot.
            List<DealtLog.Entry> kills = DealtLog.snapshot(player, killer != null ? killer.m_20148_() : null);
            if (!kills.isEmpty()) RecapNetwork.sendTo(player, DealtLog.packet(kills));
        }
        // The victim's dealt state is cleared after both sends, whichever config flags are on.
        DealtLog.clear(player.m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Safe.run("onLogout", () -> impl_onLogout(event));
    }

    private static void impl_onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        DamageLog.clear(event.getEntity().m_20148_());
        DealtLog.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        Safe.run("onServerTick", () -> impl_onServerTick(event));
    }

    private static void impl_onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires at START and END; acting only at END keeps this to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        long now = event.getServer().m_129783_().m_46467_();

        // Kill confirmation runs every tick; stale entries are swept every 200 ticks.
        DealtLog.confirmDeaths(now);

        // With now at 400 the sweep runs; for 401 through 599 it returns here.
        if (now % 200L != 0L) return;

        DamageLog.sweep(now);
        DealtLog.sweep(now);
    }
}
