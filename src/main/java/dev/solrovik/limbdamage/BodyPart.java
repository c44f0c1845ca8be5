package dev.solrovik.limbdamage;

/**
 * Body part regions used for damage routing and per-part multipliers.
 */
public enum BodyPart {
    /**
     * Used for damage routing and per-part multipliers; Limb.of adds the side.
     */
    HEAD,
    /**
     * Upper torso; Limb.of maps it to CHEST.
     */
    BODY,
    ABDOMEN,
    ARMS,
    LEGS,
    FEET
}
