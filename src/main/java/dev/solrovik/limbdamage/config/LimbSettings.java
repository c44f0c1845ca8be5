/*
 * Holds the mod's common settings as a tree of plain sections with public fields and defaults,
 * which YACL reads and writes through @SerialEntry, with each comment text shown beside its entry.
 * The root holds one instance of each section plus applyToMelee. sanitize repairs a loaded model
 * in two passes. It first replaces any null section, list or map with a default, then clamps every
 * number into its stated range. A file with a missing section or an out-of-range value therefore
 * still yields a complete, bounded model.
 */
package dev.solrovik.limbdamage.config;

import dev.isxander.yacl3.config.v2.api.SerialEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * COMMON settings: damage per part, zones, entities, dummy, recap, Fragile, weapon types.
 *
 * <p>Plain classes with no-arg constructors for YACL serialization;
 * sanitize() is hand-written.
 */
public final class LimbSettings {

    /** Damage multiplier per body part; sanitize bounds each to 0–10. */
    public static final class Mult {
        /**
         * The defaults of 1.0 leave every part at normal damage; the tests raise head to 2 and see
         * a 6-damage arrow take 12.
         */
        @SerialEntry(comment = "Damage multipliers (0 - 10). 1 = normal, 0.8 = takes 80%.")
        public double head = 1.0;
        @SerialEntry(comment = "Upper torso.") public double body = 1.0;
        @SerialEntry(comment = "Lower torso.") public double abdomen = 1.0;
        @SerialEntry public double arms = 1.0;
        @SerialEntry public double legs = 1.0;
        @SerialEntry(comment = "Bottom of the legs, below geometry.feetHeight.") public double feet = 1.0;
    }

    /** WHO gets limb damage. */
    public static final class Entities {
        /**
         * Players and mobs are switched separately; the tests show a training dummy still scaled
         * with affectMobs off.
         */
        @SerialEntry public boolean affectPlayers = true;
        @SerialEntry public boolean affectMobs = true;
        @SerialEntry(comment = "Mobs about the size of a player count as humanoid.")
        public boolean autoDetectHumanoid = true;
        /**
         * A mob that is not detected as humanoid, such as the spider in the tests, has its hits
         * scaled once it is listed here.
         */
        @SerialEntry(comment = "Entity ids that always get limb damage, e.g. \"minecraft:iron_golem\".")
        public List<String> extraEntityIds = new ArrayList<>();
        @SerialEntry(comment = "Entity ids that never get limb damage. Beats everything else.")
        public List<String> blacklistEntityIds = new ArrayList<>();
    }

    /** WHERE the parts start and end. */
    public static final class Geometry {
        /**
         * The manual borders apply only with playerProportions off; sanitize bounds the fractions
         * to 0–1 and the arm distances to 0–2.
         */
        @SerialEntry(comment = "Fraction of the hitbox height below which a hit is legs.")
        public double legsTopFraction = 0.39;
        /**
         * The borders scale with the hitbox: on a 2-block hitbox the defaults put the top of the
         * legs at 0.78 and the bottom of the head at 1.56, with the torso in between.
         */
        @SerialEntry(comment = "Fraction of the hitbox height above which a hit is head.")
        public double headBottomFraction = 0.78;
        /**
         * These two are distances in blocks, not fractions, so they do not grow with the hitbox;
         * the tests count a hit 0.28 sideways at 60% height as an arm.
         */
        @SerialEntry(comment = "Sideways distance from the center (blocks) beyond which a hit is arm.")
        public double armMinLateral = 0.234;
        @SerialEntry(comment = "Same, front/back.")
        public double armMinForward = 0.3;
        @SerialEntry(comment = "Fraction of the hitbox height below which arms count.")
        public double armTopFraction = 0.78;
        /**
         * Compared with heights on a 1.8-block model, so a foot hit at 0.08 is a foot and a leg
         * hit at 0.35 a leg. sanitize bounds this to 0–0.7, the leg length.
         */
        @SerialEntry(comment = "Height of the feet in blocks (0 - 0.7).")
        public double feetHeight = 0.2;
        /**
         * With this off, the single point decides: the tests see a sideways ray through the arm
         * score as torso once it is false.
         */
        @SerialEntry(comment = "Check the shot's whole path through the player model, not just one point.")
        public boolean rayClassification = true;
        @SerialEntry(comment = "Use the real player model instead of the manual borders.")
        public boolean playerProportions = true;
        @SerialEntry(comment = "Fix impossible results, e.g. an arm hit in the middle of the body.")
        public boolean sanityGuards = true;
    }

    /** Accurate Hitboxes bone data; sanitize bounds the fraction to 0–1, the distances to 0–2. */
    public static final class Obb {
        @SerialEntry(comment = "Read the part from the bone that was hit (only if Accurate Hitboxes is installed).")
        public boolean useObbClassification = true;
        @SerialEntry(comment = "How close to the top bone (blocks) still counts as head.")
        public double obbHeadYTolerance = 0.2;
        @SerialEntry(comment = "Bottom fraction of the skeleton that counts as legs.")
        public double obbLegHeightFraction = 0.39;
        @SerialEntry(comment = "Distance from the head bone (blocks) that counts as arm.")
        public double obbArmOffset = 0.25;
    }

    /** Death recap. */
    public static final class Recap {
        @SerialEntry public boolean enableDeathRecap = true;
        /**
         * Below 1 or NaN is stored as 1 by sanitize.
         */
        @SerialEntry(comment = "A fight ends after this many seconds without damage (1 - 600).")
        public double fightTimeoutSeconds = 15.0;
        @SerialEntry(comment = "Don't count damage past the health left.")
        public boolean capToRemainingHealth = true;
    }

    /** The Fragile effect. */
    public static final class Fragile {
        @SerialEntry public boolean pauseRegenerationEffect = true;
        @SerialEntry public boolean blockNaturalRegen = true;
        @SerialEntry(comment = "Push the 'Regeneration tweak' mod's timer back while Fragile.")
        public boolean syncRegenTweakMod = true;
        @SerialEntry(comment = "Seconds after Fragile ends before regen starts again (0 - 600).")
        public double extraDelaySeconds = 2.5;
    }

    /** Defaults for new training dummies. */
    public static final class Dummy {
        /**
         * sanitize bounds health to 1–1024, the reduction to 0–100, auto-heal to 0–60, both
         * delays to 0.5–60 seconds and reportMaxHits to 1–512.
         */
        @SerialEntry public double health = 20.0;
        /**
         * sanitize stores 150 as 100 and -5 as 0.
         */
        @SerialEntry(comment = "Percent of damage taken off (0 - 100).")
        public double damageReductionPercent = 0.0;
        @SerialEntry(comment = "Seconds without a hit before it heals. 0 = never.")
        public double autoHealSeconds = 5.0;
        @SerialEntry(comment = "Heals back instead of dying.") public boolean cannotDie = true;
        @SerialEntry(comment = "Show limb, multiplier and damage in the attacker's action bar.")
        public boolean showHitInfo = true;
        @SerialEntry public boolean reportEnabled = true;
        @SerialEntry(comment = "Seconds after the last hit before the report is sent.")
        public double reportDelaySeconds = 2.0;
        /**
         * This is an int, so sanitize bounds it with Math.min and Math.max instead of clamp: 0
         * becomes 1 and 1000 becomes 512.
         */
        @SerialEntry public int reportMaxHits = 64;
        @SerialEntry(comment = "Dies, then comes back with its gear. Wins over cannotDie.")
        public boolean dieAndRespawn = false;
        /**
         * There is no range text here, but sanitize still bounds this to 0.5–60 seconds.
         */
        @SerialEntry public double respawnDelaySeconds = 2.5;
        @SerialEntry(comment = "false: only the owner and ops can change its gear.")
        public boolean publicEquipment = false;
    }

    /** The "damage done" strip. */
    public static final class Dealt {
        @SerialEntry public boolean enabled = true;
        @SerialEntry(comment = "Seconds a player stays listed after your last hit (5 - 300).")
        public double trackSeconds = 15.0;
        /**
         * This is an int clamped like reportMaxHits: 0 becomes 1 and 9 becomes 4.
         */
        @SerialEntry(comment = "Most players listed (1 - 4).") public int maxPlayers = 3;
    }

    /** Testing aids. */
    public static final class Debug {
        @SerialEntry(comment = "Log part, multiplier and damage of every hit. Spammy.") public boolean logHits = false;
        @SerialEntry(comment = "Chat line with part, attacker, weapon and damage on a kill.")
        public boolean announceKills = false;
    }

    /** TACZ gun types. */
    public static final class WeaponCategories {
        @SerialEntry(comment = "false: every gun uses the global multipliers.") public boolean enabled = true;
        @SerialEntry(comment = "Ignore TACZ's own headshot multiplier, only use the head value.")
        public boolean headshotOverride = false;
        @SerialEntry(comment = "Make TACZ's headshot flag match this mod's head verdict.")
        public boolean headshotGuard = true;
        @SerialEntry(comment = "Put a gun in a type by hand, e.g. \"tacz:ak47=rifle\".")
        public List<String> gunTypeOverrides = new ArrayList<>();
        /** sanitize stores any negative value as -1 and caps the rest at 10. */
        @SerialEntry(comment = "Multiplier per gun type and part (0 - 10). -1 = use the global value.")
        public Map<String, Map<String, Double>> values = inheritAll();

        private static Map<String, Map<String, Double>> inheritAll() {
            // Builds one row per category with every part set to -1, so a new file starts with
            // every gun type inheriting the global multipliers; LinkedHashMap keeps the CATEGORIES
            // and PART_KEYS order in the written file.
            Map<String, Map<String, Double>> all = new LinkedHashMap<>();
            for (String category : CategoryConfig.CATEGORIES) {
                // computeIfAbsent reuses an existing row if a category name appears twice, instead
                // of replacing it.
                Map<String, Double> row = all.computeIfAbsent(category, k -> new LinkedHashMap<>());
                for (String part : CategoryConfig.PART_KEYS) row.put(part, -1.0);
            }
            return all;
        }
    }

    /**
     * Every section is created up front, so a fresh instance is complete before any file is read.
     */
    @SerialEntry public Mult multipliers = new Mult();
    @SerialEntry public Entities entities = new Entities();
    @SerialEntry public Geometry geometry = new Geometry();
    @SerialEntry public Obb obbClassification = new Obb();
    /**
     * When this is off, melee hits without a recorded position keep their damage: in the tests a
     * 4-damage head swing stays 4, and becomes 8 once this is on.
     */
    @SerialEntry(comment = "Work out where melee hits land from where the attacker is aiming.")
    public boolean applyToMelee = false;
    @SerialEntry public Recap recap = new Recap();
    @SerialEntry public Fragile fragile = new Fragile();
    @SerialEntry public Dummy dummy = new Dummy();
    @SerialEntry public Dealt dealtToast = new Dealt();
    @SerialEntry public Debug debug = new Debug();
    @SerialEntry public WeaponCategories weaponCategories = new WeaponCategories();

    /** v bounded to lo..hi; NaN becomes lo. */
    public static double clamp(double v, double lo, double hi) {
        // Math.max and Math.min alone would pass NaN through, hence the explicit check. For
        // example, clamp(12, 0, 10) = 10, clamp(-3, 0, 10) = 0 and clamp(NaN, 1, 600) = 1;
        // infinities go to the nearer bound.
        return Double.isNaN(v) ? lo : Math.max(lo, Math.min(hi, v));
    }

    /** Clamps every number to its config screen range and replaces null sections, lists and maps. */
    public void sanitize() {
        // Sections are fixed first so that every later line can dereference them; a null section
        // becomes a default instance.
        if (multipliers == null) multipliers = new Mult();
        if (entities == null) entities = new Entities();
        if (geometry == null) geometry = new Geometry();
        if (obbClassification == null) obbClassification = new Obb();
        if (recap == null) recap = new Recap();
        if (fragile == null) fragile = new Fragile();
        if (dummy == null) dummy = new Dummy();
        if (dealtToast == null) dealtToast = new Dealt();
        if (debug == null) debug = new Debug();
        if (weaponCategories == null) weaponCategories = new WeaponCategories();
        // Null collections are replaced, so later code, including the row loop below, never meets
        // null.
        if (entities.extraEntityIds == null) entities.extraEntityIds = new ArrayList<>();
        if (entities.blacklistEntityIds == null) entities.blacklistEntityIds = new ArrayList<>();
        WeaponCategories w = weaponCategories;
        if (w.gunTypeOverrides == null) w.gunTypeOverrides = new ArrayList<>();
        if (w.values == null) w.values = new LinkedHashMap<>();

        // Each multiplier clamps to 0–10: 12.5 becomes 10 and -1 becomes 0, unlike the category
        // table, where -1 means inherit.
        Mult m = multipliers;
        m.head = clamp(m.head, 0, 10);
        m.body = clamp(m.body, 0, 10);
        m.abdomen = clamp(m.abdomen, 0, 10);
        m.arms = clamp(m.arms, 0, 10);
        m.legs = clamp(m.legs, 0, 10);
        m.feet = clamp(m.feet, 0, 10);
        Geometry g = geometry;
        g.legsTopFraction = clamp(g.legsTopFraction, 0, 1);
        g.headBottomFraction = clamp(g.headBottomFraction, 0, 1);
        g.armMinLateral = clamp(g.armMinLateral, 0, 2);
        g.armMinForward = clamp(g.armMinForward, 0, 2);
        g.armTopFraction = clamp(g.armTopFraction, 0, 1);
        g.feetHeight = clamp(g.feetHeight, 0, 0.7);
        Obb o = obbClassification;
        o.obbHeadYTolerance = clamp(o.obbHeadYTolerance, 0, 2);
        o.obbLegHeightFraction = clamp(o.obbLegHeightFraction, 0, 1);
        o.obbArmOffset = clamp(o.obbArmOffset, 0, 2);
        recap.fightTimeoutSeconds = clamp(recap.fightTimeoutSeconds, 1, 600);
        fragile.extraDelaySeconds = clamp(fragile.extraDelaySeconds, 0, 600);
        Dummy d = dummy;
        d.health = clamp(d.health, 1, 1024);
        d.damageReductionPercent = clamp(d.damageReductionPercent, 0, 100);
        d.autoHealSeconds = clamp(d.autoHealSeconds, 0, 60);
        d.reportDelaySeconds = clamp(d.reportDelaySeconds, 0.5, 60);
        d.respawnDelaySeconds = clamp(d.respawnDelaySeconds, 0.5, 60);
        // Integer fields are bounded without clamp because an int cannot be NaN.
        d.reportMaxHits = Math.max(1, Math.min(512, d.reportMaxHits));
        dealtToast.trackSeconds = clamp(dealtToast.trackSeconds, 5, 300);
        dealtToast.maxPlayers = Math.max(1, Math.min(4, dealtToast.maxPlayers));
        // Same rule as CategoryConfig.set: any negative, missing or NaN value is -1, the rest at most 10.
        w.values.replaceAll((category, row) -> row == null ? new LinkedHashMap<>() : row);
        // Examples: null, NaN and -0.5 become -1.0, 3.0 stays, 12.0 becomes 10.0, and 0.0 stays
        // 0.0 because it is not below zero.
        w.values.values().forEach(row -> row.replaceAll((part, v) -> v == null || v.isNaN() || v < 0 ? -1.0 : Math.min(10.0, v)));
    }
}
