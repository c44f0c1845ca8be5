package dev.solrovik.limbdamage.geometry;

import dev.solrovik.limbdamage.BodyPart;

/**
 * Humanoid hit geometry built from axis-aligned boxes for head, arms, torso and
 * legs in victim-local space (lateral, height, forward).
 *
 * <p>Hits are resolved by a ray/slab test against the boxes; when no box is
 * crossed, the nearest limb silhouette (frontal or side projection) is used.
 * Ties in the silhouette search follow a fixed order, arms first.
 */
public final class PlayerModel {

    /** Vanilla player bounding box size. */
    public static final double REFERENCE_WIDTH = 0.6;
    /**
     * Worked numbers from PX: head top 32 px = 1.875, neck 24 px = 1.40625, torso mid 18 px =
     * 1.0546875, leg top 12 px = 0.703125 blocks.
     */
    public static final double REFERENCE_HEIGHT = 1.8;

    /** One model pixel, in blocks. */
    public static final double PX = 0.05859375;

    /** Height anchors in block space. */
    public static final double TORSO_MID_Y = 18 * PX;

    public static final double NECK_Y = 24.0 * PX;

    /** Inflation of the ray-test boxes so points on a surface still register entry. */
    private static final double RAY_EPS = 0.01;

    // ---- Box layout: {minL, maxL, minH, maxH, minF, maxF}, rest pose -------
    private static final double[] HEAD = { -4 * PX,  4 * PX, 24 * PX, 32 * PX, -4 * PX,  4 * PX };
    /**
     * Arms sit outside the torso laterally and legs split at lateral 0, so positive lateral is
     * always the left box.
     */
    private static final double[] TORSO = { -4 * PX,  4 * PX, 12 * PX, 24 * PX, -2 * PX,  2 * PX };
    private static final double[] ARM_L = {  4 * PX,  8 * PX, 12 * PX, 24 * PX, -2 * PX,  2 * PX };
    private static final double[] ARM_R = { -8 * PX, -4 * PX, 12 * PX, 24 * PX, -2 * PX,  2 * PX };
    private static final double[] LEG_L = {  0 * PX,  4 * PX,  0 * PX, 12 * PX, -2 * PX,  2 * PX };
    private static final double[] LEG_R = { -4 * PX,  0 * PX,  0 * PX, 12 * PX, -2 * PX,  2 * PX };

    /**
     * These indices must match the row order of MODEL, MODEL_INFLATED and SIL, because hitFor
     * switches on them.
     */
    private static final int B_HEAD = 0;
    private static final int B_ARM_L = 1;
    private static final int B_ARM_R = 2;
    private static final int B_TORSO = 3;
    private static final int B_LEG_L = 4;
    private static final int B_LEG_R = 5;

    /**
     * Row order must match the B_ indices; reordering silently maps hits to the wrong part.
     */
    private static final double[][] MODEL = {
            HEAD, ARM_L, ARM_R, TORSO, LEG_L, LEG_R
    };

    /** Boxes inflated by {@link #RAY_EPS}, used for the ray test. */
    private static final double[][] MODEL_INFLATED = inflateAll(MODEL, RAY_EPS);

    /** Overall region around the model for the sampling fallback. */
    private static final double[] REGION = { -0.55, 0.55, -0.1, 2.1, -0.55, 0.55 };

    /** Silhouette tie-break order: arms, then head, then torso and legs. */
    private static final int[] FALLBACK_ORDER =
            { B_ARM_L, B_ARM_R, B_HEAD, B_TORSO, B_LEG_L, B_LEG_R };

    /** Extra silhouette margins around the head sides and above the head and shoulders. */
    private static final double HEAD_SIDE_MARGIN = 0.0625;
    /**
     * The head silhouette top is also raised by this margin, to 32 px + 0.125 = 2.0 blocks.
     */
    private static final double SHOULDER_MARGIN = 0.125;

    /**
     * Used only for the distance fallback; the ray test uses the unmodified boxes.
     */
    private static final double[][] SIL = {
            // head: widened on the sides and raised on top
            { HEAD[0] - HEAD_SIDE_MARGIN, HEAD[1] + HEAD_SIDE_MARGIN, HEAD[2],
              HEAD[3] + SHOULDER_MARGIN, HEAD[4] - HEAD_SIDE_MARGIN, HEAD[5] + HEAD_SIDE_MARGIN },
            // arms: raised tops
            { ARM_L[0], ARM_L[1], ARM_L[2], ARM_L[3] + SHOULDER_MARGIN, ARM_L[4], ARM_L[5] },
            { ARM_R[0], ARM_R[1], ARM_R[2], ARM_R[3] + SHOULDER_MARGIN, ARM_R[4], ARM_R[5] },
            // torso and legs: unchanged boxes
            TORSO, LEG_L, LEG_R
    };

    /**
     * The body part hit and a signed lateral offset. For arm and leg hits the
     * sign gives the side (positive = left box).
     */
    public record Hit(BodyPart part, double lateral) {}

    private PlayerModel() {}

    /**
     * Resolves the body part nearest to a victim-local point: casts a short ray
     * inward along the dominant horizontal axis, falling back to the nearest
     * limb silhouette.
     */
    public static Hit nearest(double height, double lateral, double forward, double feetHeight) {
        double sl = 0, sf = 0;
        // A tie, including a point at lateral 0 and forward 0, steps along forward; the step
        // always points back toward the centre, e.g. forward -0.3 steps +1.
        if (Math.abs(forward) >= Math.abs(lateral)) {
            sf = forward > 0 ? -1 : 1;
        } else {
            sl = lateral > 0 ? -1 : 1;
        }

        // The ray is one block long, so cast extends it to t = 2.5 in total.
        Hit viaRay = cast(new double[] {lateral, height, forward},
                new double[] {lateral + sl, height, forward + sf}, feetHeight);
        if (viaRay != null) return viaRay;
        return silhouette(height, lateral, forward, feetHeight);
    }

    /* ------------------------------ Ray test ------------------------------ */

    /**
     * Casts from {@code origin} towards {@code target} (extended 1.5 blocks
     * past it) and returns the first box entered. If no box is entered but the
     * ray crosses {@link #REGION}, points along it are sampled and the box with
     * the nearest silhouette wins. Returns null for a degenerate ray or one
     * missing the region.
     */
    public static Hit cast(double[] origin, double[] target, double feetHeight) {
        double dx = target[0] - origin[0];
        double dy = target[1] - origin[1];
        double dz = target[2] - origin[2];
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Origin and target coincide, so there is no direction to test.
        if (len < 1e-9) return null;
        double[] dir = { dx, dy, dz };
        // t = 1 is the target; 1.5 / len adds 1.5 blocks past it. Example: len 2 gives tMax 1.75.
        double tMax = 1.0 + 1.5 / len;
        double[] range = new double[2];

        // Precise boxes: nearest entry along the ray.
        int bestBox = -1;
        double bestT = Double.MAX_VALUE;
        for (int i = 0; i < MODEL.length; i++) {
            // The 1e-9 margin makes a tie keep the earlier box in MODEL order. An origin inside a
            // box enters at t = 0.
            if (slab(MODEL_INFLATED[i], origin, dir, tMax, range) && range[0] < bestT - 1e-9) {
                bestT = range[0];
                bestBox = i;
            }
        }
        if (bestBox >= 0) {
            // The entry point is on the inflated box, so it can lie up to RAY_EPS outside the true
            // box.
            double hy = origin[1] + bestT * dy;
            double hx = origin[0] + bestT * dx;
            return hitFor(bestBox, hy, hx, feetHeight);
        }

        // From here range holds the region's entry and exit; only a successful slab call writes
        // it.
        if (!slab(REGION, origin, dir, tMax, range)) return null;

        // Sample the part of the ray inside the region against the silhouettes.
        int samples = 24;
        int sampleBox = -1;
        double sampleD = Double.MAX_VALUE;
        double sh = 0;
        double sl = 0;
        for (int k = 0; k <= samples; k++) {
            // Sample 0 and sample 24 are the region entry and exit, giving 25 points evenly
            // spaced.
            double t = range[0] + (range[1] - range[0]) * k / samples;
            double px = origin[0] + dx * t;
            double py = origin[1] + dy * t;
            double pz = origin[2] + dz * t;
            for (int i : FALLBACK_ORDER) {
                double d = silhouetteDistance(i, px, py, pz);
                // The strict comparison keeps the earliest sample, and within a sample the
                // earliest box in FALLBACK_ORDER, so arms win ties.
                if (d < sampleD - 1e-9) {
                    sampleD = d;
                    sampleBox = i;
                    sh = py;
                    sl = px;
                }
            }
        }
        return sampleBox < 0 ? null : hitFor(sampleBox, sh, sl, feetHeight);
    }

    /** Box whose silhouette is nearest to the point. */
    private static Hit silhouette(double h, double pX, double f, double feetHeight) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i : FALLBACK_ORDER) {
            // Arguments are lateral, vertical, forward, matching silhouetteDistance.
            double d = silhouetteDistance(i, pX, h, f);
            if (d < bestD - 1e-9) {
                bestD = d;
                best = i;
            }
        }
        return hitFor(best, h, pX, feetHeight);
    }

    /**
     * Arms and legs take their side from the box, not from pX; head and torso keep the signed pX.
     */
    private static Hit hitFor(int box, double h, double pX, double feetHeight) {
        // Nudged off zero so the side sign survives a centred hit.
        double magnitude = Math.abs(pX) + 1.0e-6;
        return switch (box) {
            case B_HEAD -> new Hit(BodyPart.HEAD, pX);
            case B_ARM_L -> new Hit(BodyPart.ARMS, magnitude);
            case B_ARM_R -> new Hit(BodyPart.ARMS, -magnitude);
            // Below 18 px (1.0547 blocks) the torso counts as ABDOMEN, above it as BODY.
            case B_TORSO -> new Hit(h < TORSO_MID_Y ? BodyPart.ABDOMEN : BodyPart.BODY, pX);
            // FEET versus LEGS depends only on the caller's feetHeight.
            case B_LEG_L -> new Hit(h < feetHeight ? BodyPart.FEET : BodyPart.LEGS, magnitude);
            default -> new Hit(h < feetHeight ? BodyPart.FEET : BodyPart.LEGS, -magnitude);
        };
    }

    /** Slab test for an axis-aligned box = {minX,maxX,minY,maxY,minZ,maxZ} against max parametric tMax. */
    private static boolean slab(double[] box, double[] origin, double[] dir, double tMax, double[] out) {
        // Starting at 0 ignores boxes behind the origin and clamps the entry to 0 when the origin
        // is inside.
        double t0 = 0.0;
        double t1 = tMax;
        for (int axis = 0; axis < 3; axis++) {
            double min = box[axis * 2];
            double max = box[axis * 2 + 1];
            if (Math.abs(dir[axis]) < 1e-12) {
                // A ray parallel to this axis can only hit if the origin already lies within the
                // slab; the bounds are inclusive.
                if (origin[axis] < min || origin[axis] > max) return false;
                continue;
            }
            double ta = (min - origin[axis]) / dir[axis];
            double tb = (max - origin[axis]) / dir[axis];
            // A negative direction component gives the far plane first, so ta and tb are swapped.
            if (ta > tb) {
                double swap = ta;
                ta = tb;
                tb = swap;
            }
            t0 = Math.max(t0, ta);
            t1 = Math.min(t1, tb);
            if (t0 > t1) return false;
        }
        out[0] = t0;
        out[1] = t1;
        return true;
    }

    /**
     * Squared distance from a point (pX lateral, h tall, f forward) to the
     * box's silhouette — the smaller of the frontal and side projections. Zero
     * inside.
     */
    private static double silhouetteDistance(int box, double pX, double h, double f) {
        // A point inside either projection scores zero even when it is outside the box in 3D.
        return Math.min(
                distance2D(SIL[box], false, pX, h, f), // frontal: across = pX
                distance2D(SIL[box], true, pX, h, f)); // side: across = f
    }

    /** Squared 2D distance from the point to the box projected onto (across, height). */
    private static double distance2D(
            double[] b, boolean sideView, double pX, double h, double f) {
        double across = sideView ? f : pX;
        double lo = sideView ? b[4] : b[0];
        double hi = sideView ? b[5] : b[1];
        double dx = Math.max(Math.max(lo - across, 0.0), across - hi);
        double dy = Math.max(Math.max(b[2] - h, 0.0), h - b[3]);
        return dx * dx + dy * dy;
    }

    private static double[] inflate(double[] b, double e) {
        // Every face moves out by e; with RAY_EPS the head spans lateral ±0.244375.
        return new double[] { b[0] - e, b[1] + e, b[2] - e, b[3] + e, b[4] - e, b[5] + e };
    }

    private static double[][] inflateAll(double[][] boxes, double e) {
        double[][] out = new double[boxes.length][];
        for (int i = 0; i < boxes.length; i++) {
            out[i] = inflate(boxes[i], e);
        }
        return out;
    }

}
