package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.geometry.PlayerModel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Classifies where on an entity's bounding box a hit landed, in the entity's
 * own yaw-rotated frame. Only standing and crouching poses are classified;
 * every other pose reads as {@link BodyPart#BODY}.
 */
public final class BodyPartClassifier {

    /** Detail of how a part was decided, for diagnostics. */
    public record Diagnosis(BodyPart part, double heightFraction,
                            double sidewaysOffset, double forwardOffset,
                            double sidewaysThreshold, double forwardThreshold,
                            double boxMinY, double boxMaxY, double lateral) {}

    /** Converts world points into the entity's local model units (lateral, height, forward). */
    private record Frame(double cx, double minY, double cz,
                         double lx, double lz, double fx, double fz,
                         double ws, double hs) {

        /**
         * Returns {lateral, height, forward}. Horizontal offsets are divided by the width scale,
         * and height is multiplied by hs. For example, with ws 2, a point 0.6 blocks along the
         * lateral axis gives 0.3.
         */
        double[] local(Vec3 p) {
            double dx = p.f_82479_ - cx, dz = p.f_82481_ - cz;
            return new double[]{
                    (dx * lx + dz * lz) / ws,
                    (p.f_82480_ - minY) * hs,
                    (dx * fx + dz * fz) / ws};
        }
    }

    private BodyPartClassifier() {}

    /**
     * {@link DummyEntity} always qualifies; otherwise the blacklist, the
     * player/mob toggles, the extra id list and humanoid size detection decide.
     */
    public static boolean isEligible(LivingEntity entity) {
        if (entity instanceof DummyEntity) return true;

        // The same id feeds both lists. The blacklist is checked first, so it overrides the player
        // toggle and the extra ids. Only DummyEntity gets past it.
        String id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString();
        if (LimbConfig.BLACKLIST_ENTITY_IDS.get().contains(id)) return false;

        // For players, only the toggle counts; the extra ids and size detection are never
        // consulted.
        if (entity instanceof Player) {
            return LimbConfig.AFFECT_PLAYERS.get();
        }
        if (!LimbConfig.AFFECT_MOBS.get()) return false;
        if (LimbConfig.EXTRA_ENTITY_IDS.get().contains(id)) return true;
        if (!LimbConfig.AUTO_DETECT_HUMANOID.get()) return false;

        EntityDimensions dims = entity.m_6095_().m_20680_();
        // Inclusive bounds on the type's default dimensions, not the current pose box. A width of
        // 0.6 with a height of 1.8 qualifies.
        return dims.f_20377_ >= 0.45F && dims.f_20377_ <= 0.75F
                && dims.f_20378_ >= 1.5F && dims.f_20378_ <= 2.2F;
    }

    /**
     * Determines the body part of a hit at {@code hitPos} on {@code target}.
     * With player proportions enabled the hit is mapped onto the player model;
     * otherwise configurable height bands plus a lateral/forward arm test are used.
     */
    public static BodyPart classify(LivingEntity target, Vec3 hitPos) {
        return diagnose(target, hitPos).part();
    }

    /** Resolves the region and lateral side ({@link Limb}) of a hit point. */
    public static Limb classifyLimb(LivingEntity target, Vec3 hitPos) {
        return limbOf(diagnose(target, hitPos));
    }

    /**
     * Like {@link #classifyLimb}, but casts the given ray through the player
     * model when ray classification is enabled.
     */
    public static Limb classifyLimbRay(LivingEntity target, Vec3 hitPos, Vec3 rayStart, Vec3 rayEnd) {
        return limbOf(diagnoseRay(target, hitPos, rayStart, rayEnd));
    }

    /** Region at its fixed limb; center lines resolve to the left limb. */
    private static Limb limbOf(Diagnosis d) {
        // NaN comes from unclassified poses; treating it as 0 resolves those hits to the left
        // limb.
        return Limb.of(d.part(), Double.isNaN(d.lateral()) ? 0 : d.lateral());
    }

    /**
     * Signed horizontal offset of {@code pos} along the target's left/right
     * axis (blocks): 0 on the center line, positive to the entity's left,
     * negative to the right.
     */
    public static double lateral(LivingEntity target, Vec3 pos) {
        AABB box = target.m_20191_();
        double yaw = Math.toRadians(target.f_20883_);
        double dx = pos.f_82479_ - (box.f_82288_ + box.f_82291_) * 0.5;
        double dz = pos.f_82481_ - (box.f_82290_ + box.f_82293_) * 0.5;
        // At yaw 0 the lateral axis is +x, so a point 0.2 blocks toward +x returns 0.2.
        return dx * Math.cos(yaw) + dz * Math.sin(yaw);
    }

    /** Whether {@code pos} lies below the lower torso line, in 1.8-block model units. */
    public static boolean isLowerTorso(LivingEntity target, Vec3 pos) {
        // Compared in 1.8-block model units. A degenerate box gives MAX_VALUE, so the result is
        // false.
        return normalizedHeight(target, pos) < PlayerModel.TORSO_MID_Y;
    }

    public static boolean isFoot(LivingEntity target, Vec3 pos) {
        // FEET_HEIGHT uses the same 1.8-block model units. A degenerate box never reads as a foot.
        return normalizedHeight(target, pos) < LimbConfig.FEET_HEIGHT.get();
    }

    /**
     * Height the model is normalized against: the dummy always counts as
     * 1.8 blocks tall, other entities use their current box height.
     */
    private static double modelHeight(LivingEntity target, AABB box) {
        // The dummy's actual box height is ignored here.
        return target instanceof DummyEntity ? PlayerModel.REFERENCE_HEIGHT : box.f_82292_ - box.f_82289_;
    }

    /**
     * Height of {@code pos} above the box floor, scaled to a 1.8-block model;
     * {@link Double#MAX_VALUE} for a degenerate box.
     */
    private static double normalizedHeight(LivingEntity target, Vec3 pos) {
        AABB box = target.m_20191_();
        double height = modelHeight(target, box);
        // MAX_VALUE stands in for a division by zero and keeps the height tests false.
        if (height <= 1e-4) return Double.MAX_VALUE;
        // For a box 0.9 tall, a hit 0.45 above the floor scales to 0.9.
        return (pos.f_82480_ - box.f_82289_) * (PlayerModel.REFERENCE_HEIGHT / height);
    }

    /** Full classification breakdown of a hit point. */
    public static Diagnosis diagnose(LivingEntity target, Vec3 hitPos) {
        Pose pose = target.m_20089_();
        AABB box = target.m_20191_();

        double height = modelHeight(target, box);
        // Callers detect this fallback through the NaN heightFraction, as diagnoseRay and
        // sanityCheck do.
        if ((pose != Pose.STANDING && pose != Pose.CROUCHING) || height <= 1e-4) {
            return new Diagnosis(BodyPart.BODY,
                    Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                    box.f_82289_, box.f_82292_, Double.NaN);
        }

        boolean skeletal = LimbConfig.PLAYER_PROPORTIONS.get();
        double feetHeight = LimbConfig.FEET_HEIGHT.get();
        // Clamped to [0, 1], so hits outside the box still fall into a band. The player-model path
        // uses the unclamped scaled height.
        double heightFractionActual = Math.max(0.0, Math.min(1.0, (hitPos.f_82480_ - box.f_82289_) / height));

        double midX = (box.f_82288_ + box.f_82291_) * 0.5;
        double midZ = (box.f_82290_ + box.f_82293_) * 0.5;
        double yaw = Math.toRadians(target.f_20883_);
        double lx = Math.cos(yaw), lz = Math.sin(yaw);
        double rx = hitPos.f_82479_ - midX, rz = hitPos.f_82481_ - midZ;
        double lat = rx * lx + rz * lz;
        // The forward axis is the lateral axis rotated, (-sin, cos); diagnoseRay's frame must use
        // the same axes.
        double forward = rx * (-lz) + rz * lx;
        double lateral = Math.abs(lat);
        double forwardDist = Math.abs(forward);

        // A 0.6-wide box gives 1. A 0.9-wide box gives 1.5 and a skeletal lateral threshold of
        // 0.351.
        double widthScale = (box.f_82291_ - box.f_82288_) / PlayerModel.REFERENCE_WIDTH;
        double lateralThreshold = (skeletal ? 0.234 : LimbConfig.ARM_MIN_LATERAL.get())
                * widthScale;
        double forwardThreshold = LimbConfig.ARM_MIN_FORWARD.get() * widthScale;

        // This keeps the raw signed offset on the banded path; the player model supplies its own
        // side.
        double lateralSigned = lat;
        BodyPart part;
        // The guard avoids dividing by zero; zero-width boxes fall back to the bands.
        if (skeletal && widthScale > 1e-4) {
            // Only the size factor is removed; the player model's geometry
            // classifies from here.
            PlayerModel.Hit m = PlayerModel.nearest(
                    (hitPos.f_82480_ - box.f_82289_) * (PlayerModel.REFERENCE_HEIGHT / height),
                    lat / widthScale, forward / widthScale, feetHeight);
            part = m.part();
            lateralSigned = m.lateral();
        } else {
            part = legacyPart(heightFractionActual,
                    lateral > lateralThreshold || forwardDist > forwardThreshold, feetHeight);
        }

        // sidewaysOffset and forwardOffset are absolute distances; only lateralSigned carries the
        // side.
        return new Diagnosis(part, heightFractionActual, lateral, forwardDist,
                lateralThreshold, forwardThreshold, box.f_82289_, box.f_82292_,
                lateralSigned);
    }

    /**
     * Ray-based classification: casts the ray from {@code rayStart} to
     * {@code rayEnd} through the player model. Falls back to the point
     * classification of {@link #diagnose} when there is no ray, the pose is
     * not classified, player proportions or ray classification are off, or
     * the ray misses the model.
     */
    public static Diagnosis diagnoseRay(LivingEntity target, Vec3 hitPos, Vec3 rayStart, Vec3 rayEnd) {
        Diagnosis base = diagnose(target, hitPos);
        // A NaN heightFraction means diagnose took the unclassified-pose fallback.
        if (rayStart == null || rayEnd == null || Double.isNaN(base.heightFraction())
                || !LimbConfig.PLAYER_PROPORTIONS.get() || !LimbConfig.RAY_CLASSIFICATION.get()) {
            return base;
        }

        AABB box = target.m_20191_();
        double ws = (box.f_82291_ - box.f_82288_) / PlayerModel.REFERENCE_WIDTH;
        // Same zero-width guard as in diagnose.
        if (ws <= 1e-4) return base;

        // Entity frame into the player model's local units, using the same
        // normalized height as diagnose().
        double yaw = Math.toRadians(target.f_20883_);
        double lx = Math.cos(yaw), lz = Math.sin(yaw);
        Frame frame = new Frame((box.f_82288_ + box.f_82291_) * 0.5, box.f_82289_,
                (box.f_82290_ + box.f_82293_) * 0.5,
                lx, lz, -lz, lx, ws, PlayerModel.REFERENCE_HEIGHT / modelHeight(target, box));

        PlayerModel.Hit m = PlayerModel.cast(frame.local(rayStart), frame.local(rayEnd),
                LimbConfig.FEET_HEIGHT.get());
        // Null means the ray missed the model, so the point classification stands.
        if (m == null) return base;

        // Only part and side come from the ray; the offsets and thresholds remain those of the
        // point.
        return new Diagnosis(m.part(), base.heightFraction(), base.sidewaysOffset(),
                base.forwardOffset(), base.sidewaysThreshold(), base.forwardThreshold(),
                base.boxMinY(), base.boxMaxY(), m.lateral());
    }

    /**
     * Fallback geometry for configs with player proportions off or degenerate
     * boxes: height bands plus the lateral/forward zone test for arms.
     */
    private static BodyPart legacyPart(double heightFractionActual, boolean outsideCenterZone, double feetHeight) {
        double legsTop = LimbConfig.LEGS_TOP_FRACTION.get();
        double headBottomZone = LimbConfig.HEAD_BOTTOM_FRACTION.get();

        // The arm test runs before the head test. An off-axis hit below ARM_TOP_FRACTION is an arm
        // even at or above the head band.
        if (outsideCenterZone              // arms only when off the center axis
                && heightFractionActual < LimbConfig.ARM_TOP_FRACTION.get() // below the arm top
                && heightFractionActual > legsTop) {           // above the legs
            return BodyPart.ARMS;
        }
        if (heightFractionActual >= headBottomZone) {
            return BodyPart.HEAD;
        }
        if (heightFractionActual <= legsTop) {
            // The fraction is scaled to 1.8 blocks before the feet comparison, so 0.1 becomes
            // 0.18.
            return heightFractionActual * PlayerModel.REFERENCE_HEIGHT < feetHeight ? BodyPart.FEET : BodyPart.LEGS;
        }
        // The torso splits at the midpoint of legsTop and headBottomZone; 0.39 and 0.78 give
        // 0.585.
        return heightFractionActual < (legsTop + headBottomZone) * 0.5 ? BodyPart.ABDOMEN : BodyPart.BODY;
    }

    /**
     * Sanity layer over a geometric classification, enabled by the sanity
     * guards config:
     *
     * <ul>
     *   <li>Hits clearly at leg height are never anything but legs or feet,
     *       and legs/feet hits near the legs top stay in the leg zone.</li>
     *   <li>A head hit near the neck follows the point classification when
     *       that is not the head.</li>
     *   <li>Arm hits deep inside the body's lateral band read as torso.</li>
     * </ul>
     */
    public static BodyPart sanityCheck(LivingEntity target, Vec3 hitPos, BodyPart decided) {
        if (!LimbConfig.SANITY_GUARDS.get()) return decided;
        Diagnosis d = diagnose(target, hitPos);
        // Unclassified poses keep the given decision untouched.
        if (Double.isNaN(d.heightFraction())) return decided;

        boolean skeletal = LimbConfig.PLAYER_PROPORTIONS.get();
        double f = d.heightFraction();
        // With player proportions, fixed bands replace the config fractions so the guards follow
        // the model.
        double legsTop = skeletal ? 0.39 : LimbConfig.LEGS_TOP_FRACTION.get();
        double headBottomZone = skeletal ? 0.78 : LimbConfig.HEAD_BOTTOM_FRACTION.get();
        BodyPart footZone = f * PlayerModel.REFERENCE_HEIGHT < LimbConfig.FEET_HEIGHT.get() ? BodyPart.FEET : BodyPart.LEGS;
        BodyPart torsoZone = f < (legsTop + headBottomZone) * 0.5 ? BodyPart.ABDOMEN : BodyPart.BODY;

        // 1. Leg-height hits must never be promoted out of the legs/feet
        //    zones; the tolerance covers boundary rounding.
        if (f <= legsTop - 0.03
                && decided != BodyPart.LEGS
                && decided != BodyPart.FEET) {
            return footZone;
        }

        // 2. Legs/feet hits just above the legs top are re-split into legs
        //    or feet; higher ones are kept.
        if (decided == BodyPart.LEGS || decided == BodyPart.FEET) {
            // Legs/feet decisions more than 0.03 above legsTop are kept as decided, even FEET.
            return f <= legsTop + 0.03 ? footZone : decided;
        }

        if (decided == BodyPart.HEAD) {
            // Near the neck, a non-head point classification wins.
            boolean coreHead = skeletal
                    ? normalizedHeight(target, hitPos) < PlayerModel.NECK_Y + 0.14
                    : f < headBottomZone + 0.07;
            // d.part() is the point classification, never the ray result.
            if (coreHead && d.part() != BodyPart.HEAD) {
                return d.part();
            }
        }

        if (decided == BodyPart.ARMS) {
            // A hit close to the body's vertical midline can't really be an arm.
            if (f > legsTop && f < headBottomZone
                    && d.sidewaysOffset() < 0.5 * d.sidewaysThreshold()) {
                return torsoZone;
            }
        }

        return decided;
    }

    /** Global per-part damage multiplier. */
    public static double multiplier(BodyPart part) {
        return Multipliers.global(part);
    }
}
