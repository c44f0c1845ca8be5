package dev.solrovik.limbdamage;

/**
 * A body region plus lateral side: {@link BodyPart} tells where the hit
 * struck, the limb also tells which side.
 */
public enum Limb {
    HEAD,
    CHEST,
    ABDOMEN,
    LEFT_ARM,
    RIGHT_ARM,
    LEFT_LEG,
    RIGHT_LEG,
    LEFT_FOOT,
    RIGHT_FOOT;

    /** Body region + lateral side → limb; center line resolves to the left limb. */
    public static Limb of(BodyPart part, double lateral) {
        // Positive lateral is the entity's left; exactly 0 also picks the left limb.
        boolean left = lateral >= 0;
        // The switch expression must cover every BodyPart, so a new constant without a case fails
        // to compile.
        return switch (part) {
            case HEAD -> HEAD;
            case BODY -> CHEST;
            case ABDOMEN -> ABDOMEN;
            case ARMS -> left ? LEFT_ARM : RIGHT_ARM;
            case LEGS -> left ? LEFT_LEG : RIGHT_LEG;
            case FEET -> left ? LEFT_FOOT : RIGHT_FOOT;
        };
    }

    /**
     * Fixed English strings, not translation keys.
     */
    public String label() {
        return switch (this) {
            case HEAD -> "Head";
            case CHEST -> "Chest";
            case ABDOMEN -> "Abdomen";
            case LEFT_ARM -> "Left arm";
            case RIGHT_ARM -> "Right arm";
            case LEFT_LEG -> "Left leg";
            case RIGHT_LEG -> "Right leg";
            case LEFT_FOOT -> "Left foot";
            case RIGHT_FOOT -> "Right foot";
        };
    }

    /** The body region this limb belongs to. */
    public BodyPart bodyPart() {
        // Inverse of of(): bodyPart(of(p, x)) equals p for every part and side.
        return switch (this) {
            case HEAD -> BodyPart.HEAD;
            case CHEST -> BodyPart.BODY;
            case ABDOMEN -> BodyPart.ABDOMEN;
            case LEFT_ARM, RIGHT_ARM -> BodyPart.ARMS;
            case LEFT_LEG, RIGHT_LEG -> BodyPart.LEGS;
            case LEFT_FOOT, RIGHT_FOOT -> BodyPart.FEET;
        };
    }
}
