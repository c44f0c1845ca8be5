package dev.solrovik.limbdamage.config;

import dev.solrovik.limbdamage.BodyPart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The weaponCategories part of the config: the enabled toggle, the headshot
 * options, the gun type overrides and the per-part/per-category multiplier table.
 */
public final class CategoryConfig {

    /** The weapon types the mod knows about, in config order. */
    public static final List<String> CATEGORIES = List.of(
            "pistol", "rifle", "sniper", "rpg", "smg", "shotgun", "mg");
    public static final List<String> PART_KEYS = List.of("head", "body", "abdomen", "arms", "legs", "feet");

    private CategoryConfig() {}

    /** Lowercase config key for a body part. */
    public static String key(BodyPart part) {
        // For example, HEAD gives "head", which is the key raw() and set() use in each row.
        return part.name().toLowerCase(Locale.ROOT);
    }

    public static boolean exists(String category) {
        // Case-sensitive: "Rifle" is not a category.
        return CATEGORIES.contains(category);
    }

    // --- effective values ---

    public static final Val<Boolean> ENABLED = new Val<>(() -> LimbConfig.settings().weaponCategories.enabled);

    public static final Val<Boolean> HEADSHOT_OVERRIDE =
            new Val<>(() -> LimbConfig.settings().weaponCategories.headshotOverride);

    /** Sync this mod's own headshot verdict into TACZ's pre-damage event. */
    public static final Val<Boolean> HEADSHOT_GUARD =
            new Val<>(() -> LimbConfig.settings().weaponCategories.headshotGuard);

    /** The gun type override list as the operator wrote it ("gunId=category"). */
    public static final Val<List<? extends String>> OVERRIDES =
            new Val<>(() -> LimbConfig.settings().weaponCategories.gunTypeOverrides);

    /** Effective category multiplier, or -1 when disabled / row missing. */
    public static double get(String category, BodyPart part) {
        // A null category or the toggle being off gives -1 without reading the table.
        if (category == null || !ENABLED.get()) return -1;
        return raw(category, part);
    }

    // --- raw getters/setters ---

    /** Raw category value regardless of the enabled toggle; -1 = no opinion. */
    public static double raw(String category, BodyPart part) {
        Map<String, Map<String, Double>> all = LimbConfig.settings().weaponCategories.values;
        // A missing table, row or part entry all read as -1.
        Map<String, Double> parts = all == null ? null : all.get(category);
        Double v = parts == null ? null : parts.get(key(part));
        return v == null ? -1 : v;
    }

    /** Set a part's category value. Any negative value stores -1 (no opinion); at most 10. */
    public static boolean set(String category, BodyPart part, double value) {
        // Unknown categories are refused, so the table never gains a row CATEGORIES lacks.
        if (!exists(category)) return false;
        Map<String, Map<String, Double>> all = LimbConfig.settings().weaponCategories.values;
        all.computeIfAbsent(category, k -> new LinkedHashMap<>())
                .put(key(part), value < 0 ? -1D : Math.min(10, value));
        return true;
    }

    /** Short column code: PST, RFL, SNP, RPG, SMG, SHT, MG. */
    public static String code(String category) {
        return switch (category) {
            case "pistol" -> "PST";
            case "rifle" -> "RFL";
            case "sniper" -> "SNP";
            case "rpg" -> "RPG";
            case "smg" -> "SMG";
            case "shotgun" -> "SHT";
            case "mg" -> "MG";
            // An unknown category shows as its own name in upper case.
            default -> category.toUpperCase(Locale.ROOT);
        };
    }
}
