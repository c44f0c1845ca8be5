/*
 * Copies values from the older TOML config files into the in-memory settings models, one method
 * per file: importCommon fills a LimbSettings and importClient fills a ClientSettings. Each method
 * returns without change when its file is not a regular file. Otherwise it opens the file with
 * NightConfig, loads it and reads each known dotted path through the typed helpers at the bottom,
 * which hand back the current model value when a key is absent or of another type. The models are
 * changed in place and the TOML files are never written. Any throwable during the read is logged
 * as a warning instead of propagating.
 */
package dev.solrovik.limbdamage.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.solrovik.limbdamage.LimbDamageMod;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * One-shot import of the old {@code .toml} configs into the {@code .json5} models.
 *
 * <p>Each value still present in the old toml is copied into the corresponding model field; anything missing or of the
 * wrong type keeps its default. The old {@code .toml} files are left in place.
 *
 * <p>Reads go through NightConfig only, and the {@code Throwable} catches turn any failure into "start from defaults +
 * warning" rather than a crash.
 */
public final class LegacyConfigImport {
    /**
     * Holds only static methods, so the constructor is private and the class is never
     * instantiated.
     */
    private LegacyConfigImport() {}

    /**
     * Mutates the given model in place and returns nothing, so callers see the imported values
     * through the same object. Each field is passed its own current value as the fallback, so a
     * key absent from the TOML leaves that field as it was.
     */
    public static void importCommon(LimbSettings s) {
        Path file = FMLPaths.CONFIGDIR.get().resolve("limbdamage-common.toml");
        // A missing file, or a directory of that name, means there is nothing to import, and the
        // model is left untouched without any log line.
        if (!Files.isRegularFile(file)) return;
        // Try-with-resources closes the file config whether the reads succeed or throw.
        // NightConfig resolves dotted paths such as multipliers.head through nested tables, so a
        // TOML [multipliers] table holding head = 2 is found by that path.
        try (CommentedFileConfig c = CommentedFileConfig.builder(file).build()) {
            c.load();
            var m = s.multipliers;
            // TOML integers load as integer types, which num widens to double, so head = 2 becomes
            // 2.0 in the model.
            m.head = num(c, "multipliers.head", m.head); m.body = num(c, "multipliers.body", m.body);
            m.abdomen = num(c, "multipliers.abdomen", m.abdomen); m.arms = num(c, "multipliers.arms", m.arms);
            m.legs = num(c, "multipliers.legs", m.legs); m.feet = num(c, "multipliers.feet", m.feet);

            var e = s.entities;
            e.affectPlayers = bool(c, "entities.affectPlayers", e.affectPlayers);
            e.affectMobs = bool(c, "entities.affectMobs", e.affectMobs);
            e.autoDetectHumanoid = bool(c, "entities.autoDetectHumanoid", e.autoDetectHumanoid);
            // Replaces the model's list with a fresh one built by strings; an empty TOML array
            // gives an empty list, not the default.
            e.extraEntityIds = strings(c, "entities.extraEntityIds", e.extraEntityIds);
            e.blacklistEntityIds = strings(c, "entities.blacklistEntityIds", e.blacklistEntityIds);

            var g = s.geometry;
            g.legsTopFraction = num(c, "geometry.legsTopFraction", g.legsTopFraction);
            g.headBottomFraction = num(c, "geometry.headBottomFraction", g.headBottomFraction);
            g.armMinLateral = num(c, "geometry.armMinLateral", g.armMinLateral);
            g.armMinForward = num(c, "geometry.armMinForward", g.armMinForward);
            g.armTopFraction = num(c, "geometry.armTopFraction", g.armTopFraction);
            g.feetHeight = num(c, "geometry.feetHeight", g.feetHeight);
            g.rayClassification = bool(c, "geometry.rayClassification", g.rayClassification);
            g.playerProportions = bool(c, "geometry.playerProportions", g.playerProportions);
            g.sanityGuards = bool(c, "geometry.sanityGuards", g.sanityGuards);

            var o = s.obbClassification;
            o.useObbClassification = bool(c, "obbClassification.useObbClassification", o.useObbClassification);
            o.obbHeadYTolerance = num(c, "obbClassification.obbHeadYTolerance", o.obbHeadYTolerance);
            o.obbLegHeightFraction = num(c, "obbClassification.obbLegHeightFraction", o.obbLegHeightFraction);
            o.obbArmOffset = num(c, "obbClassification.obbArmOffset", o.obbArmOffset);

            s.applyToMelee = bool(c, "damageKinds.applyToMelee", s.applyToMelee);

            var r = s.recap;
            r.enableDeathRecap = bool(c, "recap.enableDeathRecap", r.enableDeathRecap);
            r.fightTimeoutSeconds = num(c, "recap.fightTimeoutSeconds", r.fightTimeoutSeconds);
            r.capToRemainingHealth = bool(c, "recap.capToRemainingHealth", r.capToRemainingHealth);

            var f = s.fragile;
            f.pauseRegenerationEffect = bool(c, "fragile.pauseRegenerationEffect", f.pauseRegenerationEffect);
            f.blockNaturalRegen = bool(c, "fragile.blockNaturalRegen", f.blockNaturalRegen);
            f.syncRegenTweakMod = bool(c, "fragile.syncRegenTweakMod", f.syncRegenTweakMod);
            f.extraDelaySeconds = num(c, "fragile.extraDelaySeconds", f.extraDelaySeconds);

            var d = s.dummy;
            d.health = num(c, "dummy.health", d.health);
            d.cannotDie = bool(c, "dummy.cannotDie", d.cannotDie);
            d.autoHealSeconds = num(c, "dummy.autoHealSeconds", d.autoHealSeconds);
            d.showHitInfo = bool(c, "dummy.showHitInfo", d.showHitInfo);
            d.reportEnabled = bool(c, "dummy.reportEnabled", d.reportEnabled);
            d.reportDelaySeconds = num(c, "dummy.reportDelaySeconds", d.reportDelaySeconds);
            // The cast truncates toward zero, so 7.9 in the file becomes 7 and -2.5 becomes -2.
            d.reportMaxHits = (int) num(c, "dummy.reportMaxHits", d.reportMaxHits);
            d.dieAndRespawn = bool(c, "dummy.dieAndRespawn", d.dieAndRespawn);
            d.respawnDelaySeconds = num(c, "dummy.respawnDelaySeconds", d.respawnDelaySeconds);

            var w = s.weaponCategories;
            w.enabled = bool(c, "weaponCategories.enabled", w.enabled);
            w.headshotOverride = bool(c, "weaponCategories.headshotOverride", w.headshotOverride);
            w.headshotGuard = bool(c, "weaponCategories.headshotGuard", w.headshotGuard);
            w.gunTypeOverrides = strings(c, "weaponCategories.gunTypeOverrides", w.gunTypeOverrides);
            // Per-category, per-part values; a missing key is stored as -1.
            for (String category : CategoryConfig.CATEGORIES) {
                for (String part : CategoryConfig.PART_KEYS) {
                    // Unlike the other reads, the fallback here is -1.0 rather than the model's
                    // current value, so every category and part pair from the two key lists is
                    // written, replacing whatever the map already held for it.
                    double v = num(c, "weaponCategories." + category + "." + part, -1.0);
                    // computeIfAbsent creates one LinkedHashMap per category on first use, so the
                    // parts inside each map keep the iteration order of PART_KEYS.
                    w.values.computeIfAbsent(category, k -> new LinkedHashMap<>()).put(part, v);
                }
            }

            var t = s.dealtToast;
            t.enabled = bool(c, "dealtToast.enabled", t.enabled);
            t.trackSeconds = num(c, "dealtToast.trackSeconds", t.trackSeconds);
            t.maxPlayers = (int) num(c, "dealtToast.maxPlayers", t.maxPlayers);

            s.debug.logHits = bool(c, "debug.logHits", s.debug.logHits);
            s.debug.announceKills = bool(c, "debug.announceKills", s.debug.announceKills);

            // Reached only when every read above finished without throwing.
            LimbDamageMod.LOGGER.info("[LimbDamage] Imported your old settings from {}", file.getFileName());
        } catch (Throwable t) {
            LimbDamageMod.LOGGER.warn("[LimbDamage] Could not import {} ({}); starting from defaults.", file.getFileName(), t.toString());
        }
    }

    /**
     * Follows the same pattern as importCommon for the HUD settings file, except that the anchor
     * is matched by enum name and colours are read as non-blank strings.
     */
    public static void importClient(ClientSettings s) {
        Path file = FMLPaths.CONFIGDIR.get().resolve("limbdamage-client.toml");
        if (!Files.isRegularFile(file)) return;
        try (CommentedFileConfig c = CommentedFileConfig.builder(file).build()) {
            c.load();
            s.general.enabled = bool(c, "general.enabled", s.general.enabled);

            var l = s.layout;
            // Anchor is read by its enum name.
            Object anchor = c.get("layout.anchor");
            // Any non-null value is turned into text, trimmed and upper-cased with Locale.ROOT so
            // the match does not depend on the system locale; " foo " would be looked up as FOO,
            // and valueOf's IllegalArgumentException for a name with no constant is what the catch
            // below absorbs.
            if (anchor != null) {
                try { l.anchor = RecapClientConfig.Anchor.valueOf(String.valueOf(anchor).trim().toUpperCase(Locale.ROOT)); }
                catch (IllegalArgumentException ignored) { /* unknown name — keep default */ }
            }
            // Integer layout and timing values are read as doubles and cut down by the cast, so a
            // fractional value in the file loses its fraction.
            l.marginX = (int) num(c, "layout.marginX", l.marginX);
            l.marginY = (int) num(c, "layout.marginY", l.marginY);
            l.scale = num(c, "layout.scale", l.scale);
            l.uiOpacity = num(c, "layout.uiOpacity", l.uiOpacity);
            l.backgroundOpacity = num(c, "layout.backgroundOpacity", l.backgroundOpacity);
            l.maxRows = (int) num(c, "layout.maxRows", l.maxRows);
            l.reportMaxRows = (int) num(c, "layout.reportMaxRows", l.reportMaxRows);
            l.nameMaxWidth = (int) num(c, "layout.nameMaxWidth", l.nameMaxWidth);
            l.nameMarquee = bool(c, "layout.nameMarquee", l.nameMarquee);

            var n = s.content;
            n.showHeader = bool(c, "content.showHeader", n.showHeader);
            n.showWeaponIcon = bool(c, "content.showWeaponIcon", n.showWeaponIcon);
            n.showHitsColumn = bool(c, "content.showHitsColumn", n.showHitsColumn);
            n.showBodyIcon = bool(c, "content.showBodyIcon", n.showBodyIcon);
            n.showDealtToast = bool(c, "content.showDealtToast", n.showDealtToast);
            n.showProgressBar = bool(c, "content.showProgressBar", n.showProgressBar);
            n.mirrorBody = bool(c, "content.mirrorBody", n.mirrorBody);
            n.damageDecimals = (int) num(c, "content.damageDecimals", n.damageDecimals);

            var b = s.bodyLevels;
            b.colorByLevel = bool(c, "bodyLevels.colorByLevel", b.colorByLevel);
            b.mediumAt = num(c, "bodyLevels.mediumAt", b.mediumAt);
            b.highAt = num(c, "bodyLevels.highAt", b.highAt);
            b.criticalAt = num(c, "bodyLevels.criticalAt", b.criticalAt);

            var a = s.animation;
            a.holdSeconds = num(c, "animation.holdSeconds", a.holdSeconds);
            a.reportHoldSeconds = num(c, "animation.reportHoldSeconds", a.reportHoldSeconds);
            a.slideInMs = (int) num(c, "animation.slideInMs", a.slideInMs);
            a.slideOutMs = (int) num(c, "animation.slideOutMs", a.slideOutMs);
            a.rowStaggerMs = (int) num(c, "animation.rowStaggerMs", a.rowStaggerMs);
            a.countUpMs = (int) num(c, "animation.countUpMs", a.countUpMs);
            a.bodyFlashMs = (int) num(c, "animation.bodyFlashMs", a.bodyFlashMs);

            var k = s.colors;
            // str rejects blank strings as well as non-strings, so a colour given as "" or "   "
            // keeps the current colour.
            k.accent = str(c, "colors.accent", k.accent);
            k.hit = str(c, "colors.hit", k.hit);
            k.untouched = str(c, "colors.untouched", k.untouched);
            k.self = str(c, "colors.self", k.self);
            k.dealt = str(c, "colors.dealt", k.dealt);
            k.lowColor = str(c, "colors.lowColor", k.lowColor);
            k.mediumColor = str(c, "colors.mediumColor", k.mediumColor);
            k.highColor = str(c, "colors.highColor", k.highColor);
            k.criticalColor = str(c, "colors.criticalColor", k.criticalColor);

            LimbDamageMod.LOGGER.info("[LimbDamage] Imported your old HUD settings from {}", file.getFileName());
        } catch (Throwable t) {
            LimbDamageMod.LOGGER.warn("[LimbDamage] Could not import {} ({}); starting from defaults.", file.getFileName(), t.toString());
        }
    }

    // -- typed reads that fall back to the default so a missing / wrong-typed key never throws ----------------------------------

    private static double num(CommentedFileConfig c, String path, double fallback) {
        // Any Number subtype is accepted and widened with doubleValue; a string such as "1.5" is
        // not parsed and falls back.
        Object v = c.get(path);
        return v instanceof Number n ? n.doubleValue() : fallback;
    }

    private static boolean bool(CommentedFileConfig c, String path, boolean fallback) {
        Object v = c.get(path);
        // Only a real boolean counts; the string "true" or the number 1 both fall back.
        return v instanceof Boolean b ? b : fallback;
    }

    private static String str(CommentedFileConfig c, String path, String fallback) {
        Object v = c.get(path);
        return v instanceof String s && !s.isBlank() ? s : fallback;
    }

    private static List<String> strings(CommentedFileConfig c, String path, List<String> fallback) {
        Object v = c.get(path);
        // A list is rebuilt element by element, keeping only String entries, so ["a", 3, "b"]
        // yields [a, b]; a value that is not a list at all returns the fallback object itself.
        if (v instanceof List<?> list) {
            List<String> out = new ArrayList<>();
            for (Object o : list) if (o instanceof String s) out.add(s);
            return out;
        }
        return fallback;
    }
}
