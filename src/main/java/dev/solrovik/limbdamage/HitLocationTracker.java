/*
 * Carries the position of a hit from whatever records it to the moment the hurt event fires, then
 * uses it to pick a limb and scale the damage. record stores one Record per victim, stamped with
 * the game time. onHurt reads it back only while it is at most one tick old, resolves a Limb from
 * the recorded part, the recorded ray or a traced path, and multiplies the amount. It then hands
 * the result to DamageLog, CombatLog, the dummy and the hit log. peekHeadVerdict answers the head
 * question early without consuming the record, and the tick sweep drops records that were never
 * used.
 */
package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.compat.TaczCompat;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.effect.ModEffects;
import dev.solrovik.limbdamage.recap.DamageLog;
import dev.solrovik.limbdamage.recap.RecapHandler;
import dev.solrovik.limbdamage.util.Safe;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps, per victim, the position recorded for the hit about to land, and is the damage step: on
 * LivingHurtEvent it places the hit on a limb and scales the damage by that limb's multiplier.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class HitLocationTracker {

    /**
     * One recorded hit. A null part means "classify from geometry", a NaN lateral "take the side
     * from geometry"; the ray and the bullet id may be null.
     */
    private record Record(Vec3 point, BodyPart part, double lateral, Vec3 rayStart, Vec3 rayEnd,
                          UUID bulletId, long tick) {}

    /** victim UUID -> the hit about to land on it. */
    private static final Map<UUID, Record> PENDING = new ConcurrentHashMap<>();

    private HitLocationTracker() {}

    /** Records where the next hit on the victim lands, stamped with the game time. */
    public static void record(Entity victim, Vec3 point, BodyPart part, double lateral,
                              Vec3 rayStart, Vec3 rayEnd, UUID bulletId) {
        // A later record for the same victim replaces an earlier one.
        PENDING.put(victim.m_20148_(), new Record(point, part, lateral, rayStart, rayEnd, bulletId,
                victim.m_9236_().m_46467_()));
    }

    /** The same as the full record with no ray and no bullet. */
    public static void record(Entity victim, Vec3 point, BodyPart part, double lateral) {
        record(victim, point, part, lateral, null, null, null);
    }

    /**
     * This mod's head verdict for the pending record, without consuming it; null when nothing fresh
     * is recorded or limb damage leaves the victim alone. The damage source is not known yet, so a
     * record without a ray resolves from its point.
     */
    public static Boolean peekHeadVerdict(LivingEntity victim) {
        // Ineligible victims get no verdict, which matches onHurt leaving their damage alone.
        if (!BodyPartClassifier.isEligible(victim)) return null;
        Record r = PENDING.get(victim.m_20148_());
        if (r == null || !fresh(victim, r)) return null;
        // With no source, a record that has neither a part nor a ray is classified from its point
        // alone; no projectile path is traced.
        return resolve(victim, r, null) == Limb.HEAD;
    }

    /** Set this tick or the last one. */
    private static boolean fresh(LivingEntity victim, Record r) {
        long age = victim.m_9236_().m_46467_() - r.tick();
        // Only an age of 0 or 1 counts as fresh, and a negative age is stale too: a record stamped
        // at tick 100 serves hurts at ticks 100 and 101 but not at 102.
        return age >= 0 && age <= 1;
    }

    /**
     * A recorded part passes the sanity guards; otherwise the record's ray, or the projectile's
     * path when it has none, is cast through the model.
     */
    private static Limb resolve(LivingEntity victim, Record r, DamageSource source) {
        if (r.part() != null) {
            // With sanityGuards on, an implausible part is replaced: the tests record HEAD at knee
            // height and get the legs multiplier.
            BodyPart part = BodyPartClassifier.sanityCheck(victim, r.point(), r.part());
            double lateral = Double.isNaN(r.lateral()) ? BodyPartClassifier.lateral(victim, r.point()) : r.lateral();
            return Limb.of(part, lateral);
        }
        Vec3 start = r.rayStart();
        Vec3 end = r.rayEnd();
        // A traced path is used only when the record lacks a full ray and the direct entity is a
        // projectile; otherwise the classifier gets the recorded ends, which may be null.
        if ((start == null || end == null) && source != null && source.m_7640_() instanceof Projectile) {
            Vec3[] path = RecapHandler.traceRay(victim, source);
            if (path != null) {
                start = path[0];
                end = path[1];
            }
        }
        return BodyPartClassifier.classifyLimbRay(victim, r.point(), start, end);
    }

    /** The damage step: limb, multiplier, then the hand-offs to the logs and the dummy. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        Safe.run("onHurt", () -> impl_onHurt(event));
    }

    private static void impl_onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_() || !BodyPartClassifier.isEligible(victim)) return;
        DamageSource source = event.getSource();
        Entity direct = source.m_7640_();
        Entity attacker = source.m_7639_();

        UUID id = victim.m_20148_();
        Record r = PENDING.get(id);
        // remove(id, r) deletes only while the map still holds this same record, so a newer record
        // stored meanwhile survives.
        if (r != null && !fresh(victim, r)) {
            // Dropped, so a stale record never reaches a later hit.
            PENDING.remove(id, r);
            r = null;
        } else if (r != null && r.bulletId() == null) {
            // A record without a bullet is used once.
            PENDING.remove(id, r);
        } else if (r != null && (direct == null || !r.bulletId().equals(direct.m_20148_()))) {
            // A bullet's record serves every hurt of that bullet (its armour-piercing part too) and no other hurt.
            r = null;
        }
        // From here on, r is non-null only if it is fresh and belongs to this hurt. limb stays
        // null, and the amount unscaled, when there is no usable record and no traceable
        // projectile or melee hit.
        Limb limb = null;
        if (r != null) {
            limb = resolve(victim, r, source);
        } else if (direct instanceof Projectile
                || (direct != null && direct == attacker && LimbConfig.APPLY_TO_MELEE.get())) {
            // No record: trace the projectile's path, or the attacker's aim for melee.
            Vec3[] ray = RecapHandler.traceRay(victim, source);
            // The traced array holds start, end and hit point at indexes 0, 1 and 2; a null result
            // leaves the hit unlocated.
            if (ray != null) limb = BodyPartClassifier.classifyLimbRay(victim, ray[2], ray[0], ray[1]);
        }

        float raw = event.getAmount();
        Multipliers.Resolved resolved = null;
        if (limb != null) {
            BodyPart part = limb.bodyPart();
            // Fragile: limbs take full damage; head and torso keep their values.
            boolean limbPart = part == BodyPart.ARMS || part == BodyPart.LEGS || part == BodyPart.FEET;
            // Fragile swaps in its own multiplier for arms, legs and feet; every other case takes
            // the part's value from Multipliers, which may vary with the TACZ gun category of the
            // source.
            resolved = limbPart && victim.m_21023_(ModEffects.FRAGILE.get())
                    ? Multipliers.fragile()
                    : Multipliers.resolve(part, TaczCompat.categoryOf(victim, source));
            // Example: a 6-damage arrow on the head with head = 2 becomes 12, and on an arm at 0.8
            // it becomes 4.8.
            event.setAmount((float) (raw * resolved.value()));
        }
        // This is read back from the event, so with no limb scaled equals raw.
        float scaled = event.getAmount();

        if (victim instanceof ServerPlayer player && limb != null) {
            // Both logs get the already scaled amount; CombatLog can later be told the amount that
            // actually landed.
            DamageLog.stashLimb(player, limb, source);
            CombatLog.record(player, limb, resolved, source, scaled);
        }
        if (victim instanceof DummyEntity dummy && attacker instanceof ServerPlayer shooter) {
            // The dummy hears about every hit by a player, located or not, with a null limb and
            // multiplier when no limb was found.
            dummy.stashHit(shooter, DamageLog.weaponOf(source), limb, resolved, raw, scaled,
                    r != null ? r.bulletId() : null, source);
        }
        if (LimbConfig.LOG_HITS.get()) {
            // Unlocated hits are logged as no location at x1.00.
            LimbDamageMod.LOGGER.info("[LimbDamage] hit on {}: {} {} -> {} damage",
                    victim.m_7755_().getString(), limb != null ? limb.label() : "no location",
                    resolved != null ? resolved.tag() + " (" + resolved.describe() + ")" : "x1.00", scaled);
        }
    }

    /** Drops stale records and the stale TACZ shot contexts once a tick. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase makes the sweep run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Safe.run("HitLocationTracker.sweep", () -> {
            long now = event.getServer().m_129783_().m_46467_();
            // This uses the same window as fresh, measured against this one level's clock: a
            // record from tick 100 goes at the end of tick 102.
            PENDING.values().removeIf(r -> now - r.tick() > 1L);
            TaczCompat.sweep(now);
        });
    }

    public static void clearAll() {
        // The tests expect a new boot to leave no pending verdict behind.
        PENDING.clear();
    }
}
