package dev.solrovik.limbdamage.config;

import dev.solrovik.limbdamage.BodyPart;

import java.util.Locale;

/** Per-part damage multipliers - one set of global values plus per-category overrides. */
public final class Multipliers {

    private Multipliers() {}

    public static double global(BodyPart part) {
        return globalValue(part).get();
    }

    private static Val<Double> globalValue(BodyPart part) {
        return switch (part) {
            case HEAD -> LimbConfig.HEAD_MULTIPLIER;
            case BODY -> LimbConfig.BODY_MULTIPLIER;
            case ABDOMEN -> LimbConfig.ABDOMEN_MULTIPLIER;
            case ARMS -> LimbConfig.ARMS_MULTIPLIER;
            case LEGS -> LimbConfig.LEGS_MULTIPLIER;
            case FEET -> LimbConfig.FEET_MULTIPLIER;
        };
    }

    public static void setGlobal(BodyPart part, double value) {
        LimbSettings.Mult m = LimbConfig.settings().multipliers;
        // Inputs are clamped to the 0 to 10 range, so -2 is stored as 0 and 15 as 10.
        double v = Math.max(0.0, Math.min(10.0, value)); // hard ceiling: multiplier can go more than 1.0
        switch (part) {
            case HEAD -> m.head = v;
            case BODY -> m.body = v;
            case ABDOMEN -> m.abdomen = v;
            case ARMS -> m.arms = v;
            case LEGS -> m.legs = v;
            case FEET -> m.feet = v;
        }
        // Every change is saved at once.
        LimbConfig.save();
    }

    /** Multiplier <-> damage reduction percent (percent rounded to one decimal, multiplier to four). */
    public static double toReductionPercent(double multiplier) {
        // Worked example: 0.75 gives 25.0 and 1.25 gives -25.0, so a negative percent means the
        // part takes extra damage.
        return Math.round((1.0 - multiplier) * 1000.0) / 10.0;
    }

    public static double fromReductionPercent(double percent) {
        // Inverse of toReductionPercent: 12.5 gives 0.875, and -25 gives 1.25.
        return Math.round((1.0 - percent / 100.0) * 10000.0) / 10000.0;
    }

    public enum Source { GLOBAL, CATEGORY, CATEGORY_INHERITED, FRAGILE }

    public record Resolved(double value, Source source, String category) {

        /** Human-readable source: "global" / "<category> override" / "<category>: inherits global" / "Fragile effect". */
        public String describe() {
            return switch (source) {
                case GLOBAL -> "global";
                case CATEGORY -> category + " override";
                case CATEGORY_INHERITED -> category + ": inherits global";
                case FRAGILE -> "Fragile effect";
            };
        }

        /** Short label: the value plus the category code or "FRG", or the bare value otherwise. */
        public String tag() {
            // Locale.ROOT keeps the decimal point a dot under any default locale.
            String m = String.format(Locale.ROOT, "x%.2f", value);
            return switch (source) {
                case CATEGORY -> m + " " + CategoryConfig.code(category);
                case FRAGILE -> m + " FRG";
                default -> m;
            };
        }

        /** True for a category override or the Fragile effect. */
        public boolean special() {
            return source == Source.CATEGORY || source == Source.FRAGILE;
        }
    }

    /**
     * Resolve the multiplier and its provenance: the category override if set, else the
     * global value (explicitly flagged as inherited when a category is given).
     */
    public static Resolved resolve(BodyPart part, String category) {
        // With no category, the result carries no category name.
        if (category == null) {
            return new Resolved(global(part), Source.GLOBAL, null);
        }
        double own = CategoryConfig.get(category, part);
        // A negative stored value means the category sets no override for this part.
        if (own >= 0.0) {
            return new Resolved(own, Source.CATEGORY, category);
        }
        return new Resolved(global(part), Source.CATEGORY_INHERITED, category);
    }

    public static Resolved fragile() {
        // Always 1.0, whatever the part.
        return new Resolved(1.0, Source.FRAGILE, null);
    }
}
