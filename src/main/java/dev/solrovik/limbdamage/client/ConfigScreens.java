/*
 * Builds the mod's in-game settings screen with YetAnotherConfigLib, covering both the shared
 * limb-damage rules and the client-only HUD look. create fetches the defaults and live settings of
 * two config handlers and passes them to one builder method per tab. Each tab binds its widgets
 * with getter and setter lambdas that read and write fields of the live objects directly, using
 * the defaults only as reset targets. Small helper methods turn a name, description, default and
 * range into a finished widget, converting between stored and displayed forms for reductions,
 * percentages, colours and string lists. The save callback sanitizes both settings objects and
 * then writes both to disk.
 */
package dev.solrovik.limbdamage.client;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.DoubleSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.solrovik.limbdamage.BodyPart;
import dev.solrovik.limbdamage.config.CategoryConfig;
import dev.solrovik.limbdamage.config.ClientSettings;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds only static members; the whole screen is assembled fresh each time create is called, so no
 * widget state survives between openings.
 */
public final class ConfigScreens {

    /** Marks the "follow the Damage tab" position on a per-part slider. */
    private static final double INHERIT = -310.0;

    /**
     * Private and empty so the class cannot be instantiated; everything is reached through the
     * static create.
     */
    private ConfigScreens() {}

    /**
     * Returns a new screen that goes back to parent when closed; callers open this from their own
     * screen code and do not need to keep the result.
     */
    public static Screen create(Screen parent) {
        // d holds the default values used by each widget's reset button; it is only read, never
        // written by the bindings below.
        LimbSettings d = LimbConfig.HANDLER.defaults();
        // s is the live settings object every shared-rule setter writes into; nested objects such
        // as s.multipliers are captured by reference when the tabs are built, so edits land in
        // those exact instances.
        LimbSettings s = LimbConfig.settings();
        // cd plays the same reset-only role as d, but for the client HUD settings.
        ClientSettings cd = RecapClientConfig.HANDLER.defaults();
        // cs is the live client settings object that the HUD and colour tabs edit in place.
        ClientSettings cs = RecapClientConfig.settings();

        // Categories are added in tab order: six tabs for shared rules from LimbSettings, then two
        // tabs for client look from ClientSettings.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.m_237113_("Limb Damage"))
                .category(damage(d, s))
                .category(weapons(d, s))
                .category(zones(d, s))
                .category(entities(d, s))
                .category(dummy(d, s))
                .category(feedback(d, s))
                .category(hud(cd, cs))
                .category(look(cd, cs))
                .save(() -> {
                    // Sanitizing runs before any write, so whatever sanitize changes in the
                    // in-memory objects is also what ends up on disk.
                    s.sanitize();
                    cs.sanitize();
                    // Both files are saved on every save, even when only one tab was touched,
                    // because the callback does not track which object changed.
                    LimbConfig.save();
                    RecapClientConfig.save();
                })
                .build()
                .generateScreen(parent);
    }

    // =================================================================
    // Shared rules
    // =================================================================

    private static ConfigCategory damage(LimbSettings d, LimbSettings s) {
        // m is the live multiplier block; each Damage slider reads and writes one of its fields
        // through the reduction helper, which converts between stored multiplier and shown
        // percent.
        LimbSettings.Mult m = s.multipliers;
        // dm supplies the per-part reset values, passed as raw multipliers and converted by
        // reduction into the same percent scale as the slider.
        LimbSettings.Mult dm = d.multipliers;
        // Builds the Damage tab: a label explaining the scale, six body-part reduction sliders and
        // the melee toggle, all bound to fields of s.
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Damage"))
                .tooltip(Component.m_237113_("Damage per body part"))
                .option(LabelOption.create(Component.m_237113_(
                        "Percent of damage taken off. 0 = normal, 20 = takes 80%, below 0 = takes extra.")))
                .option(reduction("Head", "TACZ already adds its own headshot bonus, so this is usually 0.",
                        dm.head, () -> m.head, v -> m.head = v))
                .option(reduction("Chest", "Upper torso.", dm.body, () -> m.body, v -> m.body = v))
                .option(reduction("Abdomen", "Lower torso.", dm.abdomen, () -> m.abdomen, v -> m.abdomen = v))
                .option(reduction("Arms", "Both arms.", dm.arms, () -> m.arms, v -> m.arms = v))
                .option(reduction("Legs", "Both legs.", dm.legs, () -> m.legs, v -> m.legs = v))
                .option(reduction("Feet", "Bottom of the legs. Height is set in Zones.", dm.feet, () -> m.feet, v -> m.feet = v))
                .option(bool("Also apply to melee",
                        "Work out where melee hits land from where the attacker is aiming.",
                        d.applyToMelee, () -> s.applyToMelee, v -> s.applyToMelee = v))
                .build();
    }

    /**
     * Builds the Weapons tab: three global toggles, a list of manual gun-type assignments, then
     * one collapsed group of per-part sliders for every entry of CategoryConfig.CATEGORIES.
     */
    private static ConfigCategory weapons(LimbSettings d, LimbSettings s) {
        // w is captured once; all four top-level options on this tab write into this same
        // WeaponCategories instance.
        LimbSettings.WeaponCategories w = s.weaponCategories;
        // The builder is kept in a variable because groups are added in the loop below before
        // build is called.
        ConfigCategory.Builder b = ConfigCategory.createBuilder()
                .name(Component.m_237113_("Weapons (TACZ)"))
                .tooltip(Component.m_237113_("Different numbers per gun type"))
                .option(LabelOption.create(Component.m_237113_(
                        "Far left = use the number from the Damage tab. Anything else overrides it for that gun type.")))
                .option(bool("Per-gun-type values", "Off = every gun uses the Damage tab.",
                        d.weaponCategories.enabled, () -> w.enabled, v -> w.enabled = v))
                .option(bool("Headshot override",
                        "Ignore TACZ's own headshot multiplier, only use the head value here.",
                        d.weaponCategories.headshotOverride, () -> w.headshotOverride, v -> w.headshotOverride = v))
                .option(bool("Headshot guard", "Make TACZ's headshot flag match the real player model.",
                        d.weaponCategories.headshotGuard, () -> w.headshotGuard, v -> w.headshotGuard = v))
                .group(stringList("Gun type overrides", "Put a gun in a type by hand, like tacz:ak47=rifle.",
                        () -> w.gunTypeOverrides, v -> w.gunTypeOverrides = v, "tacz:gun=rifle"));

        // one collapsible group per category, with a slider per body part
        for (String category : CategoryConfig.CATEGORIES) {
            // The group title is the category name with its first character upper-cased, for
            // example "rifle" becomes "Rifle"; this needs each category name to be at least one
            // character long, as substring(0, 1) is taken.
            OptionGroup.Builder g = OptionGroup.createBuilder()
                    .name(Component.m_237113_(category.substring(0, 1).toUpperCase(Locale.ROOT)
                            + category.substring(1)))
                    .description(OptionDescription.of(Component.m_237113_("Numbers for " + category + " hits.")))
                    .collapsed(true);
            // One slider per BodyPart constant, in enum declaration order; categorySlider reads
            // and writes through CategoryConfig rather than through w or s.
            for (BodyPart part : BodyPart.values()) g.option(categorySlider(category, part));
            // Each category group is built and attached before moving to the next, so the tabs
            // list groups in the same order as CategoryConfig.CATEGORIES.
            b.group(g.build());
        }
        // Built only after the loop so every category group is part of the finished tab.
        return b.build();
    }

    /**
     * Builds the Zones tab from two live blocks: geometry for the body-part borders and the
     * bone-data block; dg and od supply their reset values.
     */
    private static ConfigCategory zones(LimbSettings d, LimbSettings s) {
        // g and o are captured here and written by the sliders and toggles below; the two
        // collapsed groups share these same instances with the top-level options.
        LimbSettings.Geometry g = s.geometry;
        LimbSettings.Geometry dg = d.geometry;
        LimbSettings.Obb o = s.obbClassification;
        LimbSettings.Obb od = d.obbClassification;
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Zones"))
                .tooltip(Component.m_237113_("Where body parts start and end"))
                .option(bool("Real player proportions", "Use the real player model for the borders.",
                        dg.playerProportions, () -> g.playerProportions, v -> g.playerProportions = v))
                .option(bool("Whole-path classification", "Check the shot's whole path, not just one point.",
                        dg.rayClassification, () -> g.rayClassification, v -> g.rayClassification = v))
                .option(bool("Sanity guards", "Fix impossible Accurate Hitboxes results.",
                        dg.sanityGuards, () -> g.sanityGuards, v -> g.sanityGuards = v))
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Manual borders"))
                        .description(OptionDescription.of(Component.m_237113_(
                                "Only used when real proportions is off. Fractions of the hitbox height.")))
                        .collapsed(true)
                        .option(dbl("Legs top", "Below this = legs.", dg.legsTopFraction,
                                0.0, 1.0, 0.01, () -> g.legsTopFraction, v -> g.legsTopFraction = v))
                        .option(dbl("Head bottom", "Above this = head.", dg.headBottomFraction,
                                0.0, 1.0, 0.01, () -> g.headBottomFraction, v -> g.headBottomFraction = v))
                        .option(dbl("Arm sideways distance",
                                "Sideways distance from the body that counts as arm.", dg.armMinLateral,
                                0.0, 2.0, 0.01, () -> g.armMinLateral, v -> g.armMinLateral = v))
                        .option(dbl("Arm forward distance", "Same, front/back.", dg.armMinForward,
                                0.0, 2.0, 0.01, () -> g.armMinForward, v -> g.armMinForward = v))
                        .option(dbl("Arm top", "Arms only count below this height.", dg.armTopFraction,
                                0.0, 1.0, 0.01, () -> g.armTopFraction, v -> g.armTopFraction = v))
                        .build())
                .option(dbl("Feet height", "Height of the feet, in blocks.", dg.feetHeight,
                        0.0, 0.7, 0.01, () -> g.feetHeight, v -> g.feetHeight = v))
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Accurate Hitboxes"))
                        .description(OptionDescription.of(Component.m_237113_("Only if Accurate Hitboxes is installed.")))
                        .collapsed(true)
                        .option(bool("Use bone data", "Read the part from the bone that was hit.",
                                od.useObbClassification, () -> o.useObbClassification, v -> o.useObbClassification = v))
                        .option(dbl("Head height tolerance", "How close to the top bone still counts as head.",
                                od.obbHeadYTolerance, 0.0, 2.0, 0.01,
                                () -> o.obbHeadYTolerance, v -> o.obbHeadYTolerance = v))
                        .option(dbl("Leg height fraction", "Bottom part of the skeleton counts as legs.",
                                od.obbLegHeightFraction, 0.0, 1.0, 0.01,
                                () -> o.obbLegHeightFraction, v -> o.obbLegHeightFraction = v))
                        .option(dbl("Arm offset", "Distance from the head bone that counts as arm.",
                                od.obbArmOffset, 0.0, 2.0, 0.01, () -> o.obbArmOffset, v -> o.obbArmOffset = v))
                        .build())
                .build();
    }

    /**
     * Builds the Entities tab: three toggles and two entity-id lists, each list edited as a copy
     * via stringList and seeded with "minecraft:" for every new row.
     */
    private static ConfigCategory entities(LimbSettings d, LimbSettings s) {
        // e is the live block the toggles and both lists write into; de only feeds the toggle
        // resets, since stringList always resets to an empty list.
        LimbSettings.Entities e = s.entities;
        LimbSettings.Entities de = d.entities;
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Entities"))
                .tooltip(Component.m_237113_("Who gets limb damage"))
                .option(bool("Players", "Players get limb damage.", de.affectPlayers,
                        () -> e.affectPlayers, v -> e.affectPlayers = v))
                .option(bool("Mobs", "Mobs get limb damage (see below).", de.affectMobs,
                        () -> e.affectMobs, v -> e.affectMobs = v))
                .option(bool("Detect humanoids", "Mobs shaped like a player count (zombies, skeletons, villagers...).",
                        de.autoDetectHumanoid, () -> e.autoDetectHumanoid, v -> e.autoDetectHumanoid = v))
                .group(stringList("Always humanoid", "Always get limb damage, e.g. minecraft:iron_golem.",
                        () -> e.extraEntityIds, v -> e.extraEntityIds = v, "minecraft:"))
                .group(stringList("Never humanoid", "Never get limb damage. Beats everything else.",
                        () -> e.blacklistEntityIds, v -> e.blacklistEntityIds = v, "minecraft:"))
                .build();
    }

    /**
     * Builds the Training dummy tab, holding the defaults new dummies start from; all setters
     * write into the live s.dummy block.
     */
    private static ConfigCategory dummy(LimbSettings d, LimbSettings s) {
        // m and dm are local to this method and are not the multiplier variables of the same names
        // in damage.
        LimbSettings.Dummy m = s.dummy;
        LimbSettings.Dummy dm = d.dummy;
        // Ranges differ per option: health 1 to 1024 in steps of 1, auto-heal 0 to 60 seconds with
        // 0 allowed, respawn and report delays 0.5 to 60, and report size 1 to 512 as a whole
        // number.
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Training dummy"))
                .tooltip(Component.m_237113_("Defaults for new dummies. Right-click one to change its own."))
                .option(dbl("Max health", "Health of a new dummy.", dm.health, 1, 1024, 1,
                        () -> m.health, v -> m.health = v))
                .option(percent("Damage reduction", "Damage reduction of a new dummy.", dm.damageReductionPercent,
                        () -> m.damageReductionPercent, v -> m.damageReductionPercent = v))
                .option(dbl("Auto-heal after", "Seconds without a hit before it heals. 0 = never.",
                        dm.autoHealSeconds, 0, 60, 0.5, () -> m.autoHealSeconds, v -> m.autoHealSeconds = v))
                .option(bool("Cannot die", "Heals back instead of dying.", dm.cannotDie,
                        () -> m.cannotDie, v -> m.cannotDie = v))
                .option(bool("Die and respawn", "Dies, then comes back with its gear.", dm.dieAndRespawn,
                        () -> m.dieAndRespawn, v -> m.dieAndRespawn = v))
                .option(dbl("Respawn delay", "Seconds until it comes back.", dm.respawnDelaySeconds,
                        0.5, 60, 0.5, () -> m.respawnDelaySeconds, v -> m.respawnDelaySeconds = v))
                .option(bool("Hit info in action bar", "Show the limb, multiplier and damage above the hotbar.",
                        dm.showHitInfo, () -> m.showHitInfo, v -> m.showHitInfo = v))
                .option(bool("Hit report", "List every hit once you stop shooting.", dm.reportEnabled,
                        () -> m.reportEnabled, v -> m.reportEnabled = v))
                .option(dbl("Report delay", "Seconds after the last hit.", dm.reportDelaySeconds,
                        0.5, 60, 0.5, () -> m.reportDelaySeconds, v -> m.reportDelaySeconds = v))
                .option(integer("Report max hits", "Most hits in one report.", dm.reportMaxHits,
                        1, 512, () -> m.reportMaxHits, v -> m.reportMaxHits = v))
                .option(bool("Anyone can equip", "Off = only the owner and ops can change gear.",
                        dm.publicEquipment, () -> m.publicEquipment, v -> m.publicEquipment = v))
                .build();
    }

    /**
     * Builds the Recap and effects tab from four live blocks, each paired with its default block,
     * laid out as four groups; the death-recap and damage-done groups start open, the Fragile and
     * Debug groups start collapsed.
     */
    private static ConfigCategory feedback(LimbSettings d, LimbSettings s) {
        LimbSettings.Recap r = s.recap;
        LimbSettings.Recap dr = d.recap;
        LimbSettings.Dealt t = s.dealtToast;
        LimbSettings.Dealt dt = d.dealtToast;
        LimbSettings.Fragile f = s.fragile;
        LimbSettings.Fragile df = d.fragile;
        LimbSettings.Debug g = s.debug;
        LimbSettings.Debug dg = d.debug;
        // Fight timeout runs 1 to 600 seconds, track time 5 to 300 seconds and the listed-player
        // count 1 to 4; the Fragile extra delay allows 0 to 600 in half-second steps.
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Recap & effects"))
                .tooltip(Component.m_237113_("Recap, damage done, Fragile, debug"))
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Death recap"))
                        .description(OptionDescription.of(Component.m_237113_("Shown when you die.")))
                        .option(bool("Enable death recap", "Send the recap on death.", dr.enableDeathRecap,
                                () -> r.enableDeathRecap, v -> r.enableDeathRecap = v))
                        .option(dbl("Fight timeout", "Fight ends after this long without damage (seconds).",
                                dr.fightTimeoutSeconds, 1, 600, 1, () -> r.fightTimeoutSeconds, v -> r.fightTimeoutSeconds = v))
                        .option(bool("Cap to remaining health", "Don't count damage past the health left.",
                                dr.capToRemainingHealth, () -> r.capToRemainingHealth, v -> r.capToRemainingHealth = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Damage done"))
                        .description(OptionDescription.of(Component.m_237113_("Second strip: who you had hit before you died.")))
                        .option(bool("Enable", "Track damage you do to players.", dt.enabled,
                                () -> t.enabled, v -> t.enabled = v))
                        .option(dbl("Track time", "How long a player stays listed after your last hit (seconds).",
                                dt.trackSeconds, 5, 300, 1, () -> t.trackSeconds, v -> t.trackSeconds = v))
                        .option(integer("Players listed", "Most players listed.", dt.maxPlayers,
                                1, 4, () -> t.maxPlayers, v -> t.maxPlayers = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Fragile effect"))
                        .description(OptionDescription.of(Component.m_237113_("Limbs take full damage, regen waits.")))
                        .collapsed(true)
                        .option(bool("Pause Regeneration effect", "Pause vanilla Regeneration while Fragile.",
                                df.pauseRegenerationEffect, () -> f.pauseRegenerationEffect, v -> f.pauseRegenerationEffect = v))
                        .option(bool("Block natural regeneration", "Block natural regen while Fragile.",
                                df.blockNaturalRegen, () -> f.blockNaturalRegen, v -> f.blockNaturalRegen = v))
                        .option(bool("Sync 'Regeneration tweak' mod", "Push that mod's timer back while Fragile.",
                                df.syncRegenTweakMod, () -> f.syncRegenTweakMod, v -> f.syncRegenTweakMod = v))
                        .option(dbl("Extra delay after Fragile", "Seconds before regen starts again.",
                                df.extraDelaySeconds, 0, 600, 0.5, () -> f.extraDelaySeconds, v -> f.extraDelaySeconds = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Debug"))
                        .description(OptionDescription.of(Component.m_237113_("For testing zones.")))
                        .collapsed(true)
                        .option(bool("Log every hit", "Spammy. Logs part, multiplier and damage.",
                                dg.logHits, () -> g.logHits, v -> g.logHits = v))
                        .option(bool("Announce killing blows", "Chat line with part, attacker, weapon and damage on a kill.",
                                dg.announceKills, () -> g.announceKills, v -> g.announceKills = v))
                        .build())
                .build();
    }

    // =================================================================
    // Look
    // =================================================================

    private static ConfigCategory hud(ClientSettings cd, ClientSettings cs) {
        // Builds the HUD tab from the live client blocks l, n, a and r, each paired with its
        // default block for resets.
        ClientSettings.Layout l = cs.layout;
        ClientSettings.Layout dl = cd.layout;
        ClientSettings.Content n = cs.content;
        ClientSettings.Content dn = cd.content;
        ClientSettings.Animation a = cs.animation;
        ClientSettings.Animation da = cd.animation;
        ClientSettings.Rendering r = cs.rendering;
        ClientSettings.Rendering dr = cd.rendering;

        // The master switch binds cs.general directly rather than through a local, and the Corner
        // option uses an enum cycler whose labels pass through prettify.
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("HUD"))
                .tooltip(Component.m_237113_("How the damage panels look"))
                .option(bool("Show damage feedback", "Recap, damage done and dummy report.",
                        cd.general.enabled, () -> cs.general.enabled, v -> cs.general.enabled = v))
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Layout"))
                        .description(OptionDescription.of(Component.m_237113_("Position and size.")))
                        .option(Option.<RecapClientConfig.Anchor>createBuilder()
                                .name(Component.m_237113_("Corner"))
                                .description(OptionDescription.of(Component.m_237113_("Panels slide in from here.")))
                                .binding(dl.anchor, () -> l.anchor, v -> l.anchor = v)
                                .controller(o -> EnumControllerBuilder.create(o)
                                        .enumClass(RecapClientConfig.Anchor.class)
                                        .formatValue(value -> Component.m_237113_(prettify(value.name()))))
                                .build())
                        .option(integer("Margin X", "Distance from the side edge.", dl.marginX,
                                0, 200, () -> l.marginX, v -> l.marginX = v))
                        .option(integer("Margin Y", "Distance from the top/bottom edge.", dl.marginY,
                                0, 200, () -> l.marginY, v -> l.marginY = v))
                        .option(dbl("Size", "Overall size. Rounded to whole pixels when pixel snapping is on.",
                                dl.scale, 0.5, 4, 0.05, () -> l.scale, v -> l.scale = v))
                        .option(dbl("Opacity", "Overall opacity.", dl.uiOpacity,
                                0.1, 1, 0.05, () -> l.uiOpacity, v -> l.uiOpacity = v))
                        .option(dbl("Strip opacity", "Opacity of the dark strips.", dl.backgroundOpacity,
                                0, 1, 0.05, () -> l.backgroundOpacity, v -> l.backgroundOpacity = v))
                        .option(integer("Attacker rows", "Most rows in the recap.", dl.maxRows,
                                1, 6, () -> l.maxRows, v -> l.maxRows = v))
                        .option(integer("Report rows", "Most rows in a dummy report.", dl.reportMaxRows,
                                1, 16, () -> l.reportMaxRows, v -> l.reportMaxRows = v))
                        .option(integer("Name width", "Widest the name column gets.", dl.nameMaxWidth,
                                40, 200, () -> l.nameMaxWidth, v -> l.nameMaxWidth = v))
                        .option(bool("Scroll long names", "Off = cut off with ...", dl.nameMarquee,
                                () -> l.nameMarquee, v -> l.nameMarquee = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Content"))
                        .description(OptionDescription.of(Component.m_237113_("What is shown.")))
                        .option(bool("Header", "Header strip.", dn.showHeader,
                                () -> n.showHeader, v -> n.showHeader = v))
                        .option(bool("Weapon icon", "Weapon of each attacker.", dn.showWeaponIcon,
                                () -> n.showWeaponIcon, v -> n.showWeaponIcon = v))
                        .option(bool("Hits column", "Number of hits.", dn.showHitsColumn,
                                () -> n.showHitsColumn, v -> n.showHitsColumn = v))
                        .option(bool("Body figure", "Body with the hit limbs.", dn.showBodyIcon,
                                () -> n.showBodyIcon, v -> n.showBodyIcon = v))
                        .option(bool("Damage done strip", "Strip with the players you had hit.", dn.showDealtToast,
                                () -> n.showDealtToast, v -> n.showDealtToast = v))
                        .option(bool("Timer bar", "Thin bar with the time left.", dn.showProgressBar,
                                () -> n.showProgressBar, v -> n.showProgressBar = v))
                        .option(bool("Mirror figure", "Flip the body left/right.", dn.mirrorBody,
                                () -> n.mirrorBody, v -> n.mirrorBody = v))
                        .option(integer("Damage decimals", "Decimals in damage.", dn.damageDecimals,
                                0, 2, () -> n.damageDecimals, v -> n.damageDecimals = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Animation"))
                        .description(OptionDescription.of(Component.m_237113_("Timings.")))
                        .collapsed(true)
                        .option(dbl("Hold (recap)", "How long the recap stays (seconds).", da.holdSeconds,
                                0.5, 30, 0.5, () -> a.holdSeconds, v -> a.holdSeconds = v))
                        .option(dbl("Hold (report)", "How long a dummy report stays (seconds).", da.reportHoldSeconds,
                                0.5, 30, 0.5, () -> a.reportHoldSeconds, v -> a.reportHoldSeconds = v))
                        .option(integer("Slide in (ms)", "0 = instant.", da.slideInMs,
                                0, 2000, () -> a.slideInMs, v -> a.slideInMs = v))
                        .option(integer("Slide out (ms)", "0 = instant.", da.slideOutMs,
                                0, 2000, () -> a.slideOutMs, v -> a.slideOutMs = v))
                        .option(integer("Row delay (ms)", "Delay between rows.", da.rowStaggerMs,
                                0, 500, () -> a.rowStaggerMs, v -> a.rowStaggerMs = v))
                        .option(integer("Count-up (ms)", "Numbers count up from 0. 0 = off.", da.countUpMs,
                                0, 2000, () -> a.countUpMs, v -> a.countUpMs = v))
                        .option(integer("Body fade (ms)", "Hit limbs fade from grey to colour.", da.bodyFlashMs,
                                0, 2000, () -> a.bodyFlashMs, v -> a.bodyFlashMs = v))
                        .build())
                .group(OptionGroup.createBuilder()
                        .name(Component.m_237113_("Rendering"))
                        .description(OptionDescription.of(Component.m_237113_("Sharpness.")))
                        .collapsed(true)
                        .option(bool("Pixel snapping", "Keep everything on whole pixels so it stays sharp.",
                                dr.pixelSnap, () -> r.pixelSnap, v -> r.pixelSnap = v))
                        .option(bool("Smooth weapon icons", "Smooth TACZ weapon icons when shrunk. Also softens that texture in TACZ.",
                                dr.smoothWeaponIcons, () -> r.smoothWeaponIcons, v -> r.smoothWeaponIcons = v))
                        .option(Option.<String>createBuilder()
                                .name(Component.m_237113_("Font"))
                                .description(OptionDescription.of(Component.m_237113_(
                                        "Font id, e.g. a resource pack font like mypack:hud. Empty = default.")))
                                .binding(dr.font, () -> r.font, v -> r.font = v)
                                .controller(StringControllerBuilder::create)
                                .build())
                        .build())
                .build();
    }

    /**
     * Builds the HUD colours tab: colours are stored as hex strings and edited through color,
     * while the three level thresholds live in bodyLevels as fractions between 0 and 2.
     */
    private static ConfigCategory look(ClientSettings cd, ClientSettings cs) {
        ClientSettings.Colors c = cs.colors;
        ClientSettings.Colors dc = cd.colors;
        ClientSettings.BodyLevels b = cs.bodyLevels;
        ClientSettings.BodyLevels db = cd.bodyLevels;
        // The three threshold sliders share the same 0 to 2 range; this tab sets no order between
        // them, so medium, high and critical can be saved in any relation to one another.
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("HUD colours"))
                .tooltip(Component.m_237113_("Colours"))
                .option(color("Accent", "Markers, header bar and timer.", dc.accent, () -> c.accent, v -> c.accent = v))
                .option(color("Damage done accent", "Same, for the damage done strip.", dc.dealt, () -> c.dealt, v -> c.dealt = v))
                .option(color("Self-inflicted", "Your name when you hurt yourself.", dc.self, () -> c.self, v -> c.self = v))
                .option(color("Untouched limb", "Limbs that were not hit.", dc.untouched, () -> c.untouched, v -> c.untouched = v))
                .option(bool("Colour limbs by damage", "Off = every hit limb gets the one colour below.",
                        db.colorByLevel, () -> b.colorByLevel, v -> b.colorByLevel = v))
                .option(color("Hit limb (single colour)", "Only when colouring by damage is off.", dc.hit, () -> c.hit, v -> c.hit = v))
                .option(color("Low damage", "Below the medium level.", dc.lowColor, () -> c.lowColor, v -> c.lowColor = v))
                .option(color("Medium damage", "", dc.mediumColor, () -> c.mediumColor, v -> c.mediumColor = v))
                .option(color("High damage", "", dc.highColor, () -> c.highColor, v -> c.highColor = v))
                .option(color("Critical damage", "", dc.criticalColor, () -> c.criticalColor, v -> c.criticalColor = v))
                .option(dbl("Medium at", "Limb damage / max health where low becomes medium.",
                        db.mediumAt, 0, 2, 0.01, () -> b.mediumAt, v -> b.mediumAt = v))
                .option(dbl("High at", "... medium becomes high.",
                        db.highAt, 0, 2, 0.01, () -> b.highAt, v -> b.highAt = v))
                .option(dbl("Critical at", "... high becomes critical.",
                        db.criticalAt, 0, 2, 0.01, () -> b.criticalAt, v -> b.criticalAt = v))
                .build();
    }

    // =================================================================
    // Widget builders
    // =================================================================

    private static Option<Boolean> bool(String name, String desc, boolean def,
                                        Supplier<Boolean> get, Consumer<Boolean> set) {
        // Plain checkbox option; def is what the reset button restores, get and set connect to the
        // live field.
        return Option.<Boolean>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                .binding(def, get, set)
                .controller(TickBoxControllerBuilder::create)
                .build();
    }

    /**
     * Double slider with a fixed range and step; the shown number passes through trim, so 0.50
     * appears as 0.5 and 1.00 as 1.
     */
    private static Option<Double> dbl(String name, String desc, double def, double min, double max,
                                      double step, Supplier<Double> get, Consumer<Double> set) {
        // The range and step are applied to the controller only; the binding stores whatever the
        // slider produces without rounding it.
        return Option.<Double>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                .binding(def, get, set)
                .controller(o -> DoubleSliderControllerBuilder.create(o)
                        .range(min, max).step(step)
                        // trailing zeros dropped
                        .formatValue(value -> Component.m_237113_(trim(value))))
                .build();
    }

    /**
     * Whole-number slider, always in steps of 1 between min and max inclusive.
     */
    private static Option<Integer> integer(String name, String desc, int def, int min, int max,
                                           Supplier<Integer> get, Consumer<Integer> set) {
        // Unlike dbl and percent, the value is shown with the controller's own formatting, since
        // there is no formatValue here.
        return Option.<Integer>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                .binding(def, get, set)
                .controller(o -> IntegerSliderControllerBuilder.create(o).range(min, max).step(1))
                .build();
    }

    /** A 0..100 percentage slider; stored values are rounded to one decimal. */
    private static Option<Double> percent(String name, String desc, double def,
                                          Supplier<Double> get, Consumer<Double> set) {
        // Rounding happens in the setter, not in the controller: a value of 33.333 becomes
        // Math.round(333.33) = 333, divided by 10 gives 33.3, which is stored and shown as
        // "33.3%".
        return Option.<Double>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                // round to one decimal before storing
                .binding(def, get, v -> set.accept(Math.round(v * 10.0) / 10.0))
                .controller(o -> DoubleSliderControllerBuilder.create(o)
                        .range(0.0, 100.0).step(0.1)
                         .formatValue(value -> Component.m_237113_(String.format(Locale.ROOT, "%.1f%%", value))))
                .build();
    }

    /**
     * A damage multiplier edited as "damage taken off": 0 is normal, 20 means
     * "takes 80%", negative values mean extra damage. Stored as a plain multiplier.
     */
    private static Option<Double> reduction(String name, String desc, double defMultiplier,
                                            Supplier<Double> getMultiplier,
                                            Consumer<Double> setMultiplier) {
        // The slider works entirely in percent: the default and getter are converted from
        // multipliers by Multipliers.toReductionPercent, and every change is converted back with
        // fromReductionPercent before it reaches the setter. The range runs from -300, the most
        // extra damage, to 100, which by the label's rule takes all damage off, in steps of 0.1.
        return Option.<Double>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                .binding(Multipliers.toReductionPercent(defMultiplier),
                        () -> Multipliers.toReductionPercent(getMultiplier.get()),
                        v -> setMultiplier.accept(Multipliers.fromReductionPercent(v)))
                .controller(o -> DoubleSliderControllerBuilder.create(o)
                        .range(-300.0, 100.0).step(0.1)
                        .formatValue(ConfigScreens::reductionText))
                .build();
    }

    /** A per-part slider with a leftmost "follow the Damage tab" position. */
    private static Option<Double> categorySlider(String category, BodyPart part) {
        // Resetting a per-part slider always returns it to "use Damage tab", since these sliders
        // have no entry in the defaults object.
        // The slider runs from -310 to 100, which is ten points below the -300 floor of the Damage
        // tab sliders. Everything strictly below -300 is the "use Damage tab" zone and is stored
        // as -1. The setter and the label use the same -300 cut, so -300.0 itself stays a real
        // reduction and the label always matches what gets stored.
        return Option.<Double>createBuilder()
                .name(Component.m_237113_(prettify(part.name())))
                .description(OptionDescription.of(Component.m_237113_(
                        "Damage reduction of " + part.name().toLowerCase(Locale.ROOT)
                                + " hits with a " + category + ". Far left = use the Damage tab.")))
                .binding(INHERIT,
                        () -> {
                            // CategoryConfig keeps a negative raw value as the "no override"
                            // marker, the same -1 the setter below writes.
                            double raw = CategoryConfig.raw(category, part);
                            // A negative raw value maps to -310, the leftmost slider position and
                            // the one labelled "use Damage tab"; any other value is shown through
                            // the same reduction scale as the Damage tab, for example raw -1 gives
                            // -310 and reads "use Damage tab".
                            return raw < 0 ? INHERIT : Multipliers.toReductionPercent(raw);
                        },
                        v -> CategoryConfig.set(category, part,
                                v < -300 ? -1 : Multipliers.fromReductionPercent(v)))
                .controller(o -> DoubleSliderControllerBuilder.create(o).range(-310.0, 100.0).step(0.1)
                        .formatValue(value -> value < -300
                                ? Component.m_237113_("use Damage tab")
                                : reductionText(value)))
                .build();
    }

    /**
     * Shared label for every reduction slider; positive percent means less damage, so the sign is
     * flipped for display: 20 gives "-20.0% damage" and -150 gives "+150.0% damage".
     */
    private static Component reductionText(double percent) {
        // Anything within 0.05 of zero reads "normal", so values that would round to 0.0 at one
        // decimal never show as "+0.0%" or "-0.0%".
        if (Math.abs(percent) < 0.05) return Component.m_237113_("normal");
        // Locale.ROOT keeps the decimal point a dot whatever the player's language, and the
        // magnitude is printed unsigned because the sign comes from the prefix chosen here.
        return Component.m_237113_(String.format(Locale.ROOT, "%s%.1f%% damage",
                percent > 0 ? "-" : "+", Math.abs(percent)));
    }

    /** Colour picker bound to a hex string setting. */
    private static Option<Color> color(String name, String desc, String def,
                                       Supplier<String> get, Consumer<String> set) {
        // An empty description falls back to the option name, so the medium, high and critical
        // colours, given "" as description, show their own name instead of a blank tooltip. Alpha
        // is switched off, matching hex, which writes only red, green and blue.
        return Option.<Color>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc.isEmpty() ? name : desc)))
                .binding(parse(def), () -> parse(get.get()), c -> set.accept(hex(c)))
                .controller(o -> ColorControllerBuilder.create(o).allowAlpha(false))
                .build();
    }

    /**
     * List widget for string settings; the reset value is always an empty list, whatever the live
     * list holds.
     */
    private static ListOption<String> stringList(String name, String desc,
                                                 Supplier<List<String>> get, Consumer<List<String>> set,
                                                 String initial) {
        // Both the getter and the setter copy the list, so the widget never edits the stored list
        // in place and the stored list never shares an object with the widget; initial is the text
        // a newly added row starts with.
        return ListOption.<String>createBuilder()
                .name(Component.m_237113_(name))
                .description(OptionDescription.of(Component.m_237113_(desc)))
                .binding(new ArrayList<>(), () -> new ArrayList<>(get.get()), v -> set.accept(new ArrayList<>(v)))
                .controller(StringControllerBuilder::create)
                .initial(initial)
                .build();
    }

    /**
     * Formats to two decimals and drops trailing zeros: 0.25 stays "0.25", 0.50 becomes "0.5", and
     * 1.00 becomes "1." and then "1".
     */
    private static String trim(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        // The pattern removes only zeros at the very end, so zeros before the decimal point, as in
        // 10.00 becoming "10.", are kept.
        s = s.replaceAll("0+$", "");
        // A dot left at the end means every decimal was zero, so it is cut too, giving a plain
        // whole number such as "10".
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Turns a constant name into title case words, for example "SOME_NAME" becomes "Some Name";
     * each underscore-separated piece needs at least one character, because charAt(0) is read from
     * it.
     */
    private static String prettify(String enumName) {
        StringBuilder sb = new StringBuilder();
        for (String w : enumName.toLowerCase(Locale.ROOT).split("_")) {
            // A space goes before every word but the first, so the result has no leading or
            // trailing space.
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    /**
     * Reads a hex colour with or without a leading "#", such as "#FF8800" or "ff8800"; the mask
     * keeps only the low 24 bits, so an eight-digit value like "80FF8800" loses its top byte and
     * yields FF8800.
     */
    private static Color parse(String text) {
        try {
            String t = text.trim();
            if (t.startsWith("#")) t = t.substring(1);
            // new Color(int) builds an opaque colour from the 24-bit RGB value, which fits the
            // picker having alpha turned off.
            return new Color((int) (Long.parseLong(t, 16) & 0xFFFFFF));
        } catch (Exception e) {
            // Any failure, such as non-hex text, an empty string or a null setting, falls back to
            // white rather than breaking the screen.
            return Color.WHITE;
        }
    }

    /**
     * Writes the colour back as "#" plus two upper-case hex digits per channel, for example red
     * 255, green 136, blue 0 gives "#FF8800"; alpha is left out, so parse and hex round-trip any
     * colour the picker can produce.
     */
    private static String hex(Color c) {
        return String.format(Locale.ROOT, "#%02X%02X%02X",
                c.getRed(), c.getGreen(), c.getBlue());
    }
}
