/*
 * Holds the client's display options as seven nested sections of plain public fields with default
 * values, which YACL reads and writes through the @SerialEntry annotations. The top-level fields
 * keep one instance of each section, and renderers read values through them. sanitize() first
 * restores any null section, the null anchor and the null font to their defaults, then bounds the
 * numeric fields to fixed ranges. Colour strings and booleans pass through sanitize() unchanged.
 */
package dev.solrovik.limbdamage.config;

import dev.isxander.yacl3.config.v2.api.SerialEntry;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

/**
 * CLIENT settings: appearance, rendering, animation.
 *
 * <p>Plain classes with no-arg constructors for YACL serialization;
 * sanitize() is hand-written.
 */
public final class ClientSettings {

    /** Master switch. */
    public static final class General {
        @SerialEntry(comment = "Show the damage feedback (death recap, damage done, dummy report).")
        public boolean enabled = true;
    }

    /** WHERE the screen panels sit, and how big/opaque. */
    public static final class Layout {
        @SerialEntry(comment = "Screen corner the panels attach to: TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT.")
        public RecapClientConfig.Anchor anchor = RecapClientConfig.Anchor.TOP_RIGHT;
        @SerialEntry(comment = "Distance from the left/right screen edge in GUI pixels.")
        public int marginX = 8;
        @SerialEntry(comment = "Distance from the top/bottom screen edge in GUI pixels.")
        public int marginY = 8;
        /**
         * sanitize() bounds this to 0.5 to 4.0, so a stored 6.0 loads as 4.0.
         */
        @SerialEntry(comment = "Size of the whole HUD. With pixelSnap on, the real size is rounded to whole "
                + "screen pixels so edges and text stay razor sharp.")
        public double scale = 1.0;
        @SerialEntry(comment = "Opacity of everything (0.1 - 1).")
        public double uiOpacity = 1.0;
        @SerialEntry(comment = "Extra opacity of the dark strips behind the text (0 = none).")
        public double backgroundOpacity = 0.62;
        /**
         * sanitize() keeps this between 1 and 6; a stored 0 becomes 1, so at least one attacker
         * row is allowed.
         */
        @SerialEntry(comment = "Most attacker rows in the death recap.")
        public int maxRows = 4;
        /**
         * sanitize() bounds this to 1 to 16, a wider range than maxRows.
         */
        @SerialEntry(comment = "Most hit rows in a dummy report (the rest collapse into '+N more').")
        public int reportMaxRows = 8;
        /**
         * sanitize() keeps this between 40 and 200 design pixels.
         */
        @SerialEntry(comment = "Widest the name column may grow, in design pixels.")
        public int nameMaxWidth = 72;
        @SerialEntry(comment = "true: a long name slowly scrolls. false: it is cut with an ellipsis.")
        public boolean nameMarquee = true;
    }

    /** WHAT is shown. */
    public static final class Content {
        @SerialEntry public boolean showHeader = true;
        @SerialEntry public boolean showWeaponIcon = true;
        @SerialEntry public boolean showHitsColumn = true;
        @SerialEntry public boolean showBodyIcon = true;
        @SerialEntry(comment = "Show the second strip with the players you had just damaged.")
        public boolean showDealtToast = true;
        @SerialEntry public boolean showProgressBar = true;
        @SerialEntry(comment = "false: the left of the figure is YOUR left. true: mirrored.")
        public boolean mirrorBody = false;
        /**
         * sanitize() limits this to 0, 1 or 2; a stored 3 becomes 2.
         */
        @SerialEntry(comment = "Decimals in damage numbers (trailing zeros are dropped).")
        public int damageDecimals = 1;
    }

    /** Limb colouring by damage. */
    public static final class BodyLevels {
        @SerialEntry(comment = "true: limbs are coloured by how much damage they took. false: one 'hit' colour.")
        public boolean colorByLevel = true;
        /**
         * These thresholds are ratios of max health: with 20 max health, 0.20 means 4 limb damage.
         * sanitize() bounds each threshold on its own to 0 to 10 and does not compare them with
         * each other.
         */
        @SerialEntry(comment = "Limb damage / max health where LOW turns MEDIUM.")
        public double mediumAt = 0.20;
        @SerialEntry(comment = "... MEDIUM turns HIGH.")
        public double highAt = 0.40;
        @SerialEntry(comment = "... HIGH turns CRITICAL.")
        public double criticalAt = 0.70;
    }

    /** Timing of the panels. */
    public static final class Animation {
        /**
         * sanitize() bounds both hold times to 0.5 to 30 seconds.
         */
        @SerialEntry public double holdSeconds = 4.0;
        @SerialEntry public double reportHoldSeconds = 6.0;
        /**
         * sanitize() bounds both slide times to 0 to 3000 ms, and 0 is allowed.
         */
        @SerialEntry public int slideInMs = 350;
        @SerialEntry public int slideOutMs = 400;
        /**
         * sanitize() bounds the per-row delay to 0 to 1000 ms, a lower cap than the other
         * durations.
         */
        @SerialEntry public int rowStaggerMs = 70;
        @SerialEntry(comment = "Numbers count up from 0 over this time. 0 = off.")
        public int countUpMs = 500;
        @SerialEntry(comment = "Hit limbs fade from grey to their colour over this time.")
        public int bodyFlashMs = 350;
    }

    /** Renderer behaviour. */
    public static final class Rendering {
        @SerialEntry(comment = "Snap the HUD to whole screen pixels (recommended). Text is always drawn at "
                + "whole-pixel multiples of the font.")
        public boolean pixelSnap = true;
        @SerialEntry(comment = "Font id used for the HUD text, e.g. \"minecraft:default\" or a TTF font from "
                + "a resource pack like \"mypack:hud\". Empty = default.")
        public String font = "";
        @SerialEntry(comment = "Filter TACZ weapon icons smoothly when they are drawn smaller than their "
                + "texture. Slightly softens that texture elsewhere too.")
        public boolean smoothWeaponIcons = true;
    }

    /** All #RRGGBB colours in one place. */
    public static final class Colors {
        @SerialEntry(comment = "Accent: markers, header bar, timer.") public String accent = "#FF3B30";
        @SerialEntry(comment = "Hit limb colour when colorByLevel = false.") public String hit = "#FF3B30";
        @SerialEntry(comment = "Limbs that were not hit.") public String untouched = "#7C828A";
        @SerialEntry(comment = "Name colour for self-inflicted damage.") public String self = "#FFC857";
        @SerialEntry(comment = "Accent of the 'damage done' strip.") public String dealt = "#FF9F1C";
        @SerialEntry public String lowColor = "#FFFFFF";
        @SerialEntry public String mediumColor = "#FFD93D";
        @SerialEntry public String highColor = "#FF9F1C";
        @SerialEntry public String criticalColor = "#FF3B30";
    }

    /**
     * A loaded file can set any of these sections to null, so sanitize() checks each one before it
     * touches their fields.
     */
    @SerialEntry public General general = new General();
    @SerialEntry public Layout layout = new Layout();
    @SerialEntry public Content content = new Content();
    @SerialEntry public BodyLevels bodyLevels = new BodyLevels();
    @SerialEntry public Animation animation = new Animation();
    @SerialEntry public Rendering rendering = new Rendering();
    @SerialEntry public Colors colors = new Colors();

    /** Clamps every numeric field and replaces null sections, enums and strings. */
    public void sanitize() {
        // The sections must be restored before the clamps below run, because those clamps read
        // fields through these references and would throw NullPointerException on a null section.
        if (general == null) general = new General();
        if (layout == null) layout = new Layout();
        if (content == null) content = new Content();
        if (bodyLevels == null) bodyLevels = new BodyLevels();
        if (animation == null) animation = new Animation();
        if (rendering == null) rendering = new Rendering();
        if (colors == null) colors = new Colors();
        // The fallback matches the field's default, so a missing or unreadable anchor acts like an
        // untouched config.
        if (layout.anchor == null) layout.anchor = RecapClientConfig.Anchor.TOP_RIGHT;
        // Replacing null here means code that reads the font id never receives null.
        if (rendering.font == null) rendering.font = "";

        // Each int field is bounded as max(low, min(high, value)): marginX -5 becomes 0 and 500
        // becomes 400.
        layout.marginX = Math.max(0, Math.min(400, layout.marginX));
        layout.marginY = Math.max(0, Math.min(400, layout.marginY));
        // Double fields go through LimbSettings.clamp with the lower bound passed first and the
        // upper bound second.
        layout.scale = LimbSettings.clamp(layout.scale, 0.5, 4.0);
        layout.uiOpacity = LimbSettings.clamp(layout.uiOpacity, 0.1, 1.0);
        layout.backgroundOpacity = LimbSettings.clamp(layout.backgroundOpacity, 0.0, 1.0);
        layout.maxRows = Math.max(1, Math.min(6, layout.maxRows));
        layout.reportMaxRows = Math.max(1, Math.min(16, layout.reportMaxRows));
        layout.nameMaxWidth = Math.max(40, Math.min(200, layout.nameMaxWidth));
        content.damageDecimals = Math.max(0, Math.min(2, content.damageDecimals));
        bodyLevels.mediumAt = LimbSettings.clamp(bodyLevels.mediumAt, 0.0, 10.0);
        bodyLevels.highAt = LimbSettings.clamp(bodyLevels.highAt, 0.0, 10.0);
        bodyLevels.criticalAt = LimbSettings.clamp(bodyLevels.criticalAt, 0.0, 10.0);
        animation.holdSeconds = LimbSettings.clamp(animation.holdSeconds, 0.5, 30.0);
        animation.reportHoldSeconds = LimbSettings.clamp(animation.reportHoldSeconds, 0.5, 30.0);
        // A zero duration is kept, which the countUpMs comment documents as turning the count-up
        // off; larger values are capped at 3000 ms.
        animation.slideInMs = Math.max(0, Math.min(3000, animation.slideInMs));
        animation.slideOutMs = Math.max(0, Math.min(3000, animation.slideOutMs));
        animation.rowStaggerMs = Math.max(0, Math.min(1000, animation.rowStaggerMs));
        animation.countUpMs = Math.max(0, Math.min(3000, animation.countUpMs));
        animation.bodyFlashMs = Math.max(0, Math.min(3000, animation.bodyFlashMs));
    }
}
