/*
 * Keeps client display settings in a json5 file managed by a YACL ConfigClassHandler and exposes
 * each setting as a Val that reads the handler's current instance. load reads the file, imports
 * legacy values only when the file did not exist before, sanitizes, and writes the result back if
 * the read worked. save writes the current instance and only logs a failure. The settings cover
 * layout, row content, damage-level thresholds, animation timing, rendering and colors.
 */
package dev.solrovik.limbdamage.recap.client;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;
import dev.solrovik.limbdamage.LimbDamageMod;
import dev.solrovik.limbdamage.config.ClientSettings;
import dev.solrovik.limbdamage.config.LegacyConfigImport;
import dev.solrovik.limbdamage.config.Val;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-only settings, stored as json5 and served through {@link Val} (live, post-sanitize).
 * On first load without a file, values are imported from the legacy config.
 */
public final class RecapClientConfig {

    /**
     * Values the layout anchor setting can take.
     */
    public enum Anchor { TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT }

    /**
     * The file sits in the config directory, and whether it exists before load decides if the
     * legacy import runs.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("limbdamage-client.json5");

    /**
     * The handler owns the settings instance, and setJson5(true) makes its serializer read and
     * write FILE as json5.
     */
    public static final ConfigClassHandler<ClientSettings> HANDLER = ConfigClassHandler.createBuilder(ClientSettings.class)
            .id(new ResourceLocation("limbdamage", "client"))
            .serializer(config -> GsonConfigSerializerBuilder.create(config)
                    .setPath(FILE)
                    .setJson5(true)
                    .build())
            .build();

    /**
     * Every Val supplier calls this at read time instead of keeping an instance, so values follow
     * whatever the handler holds now, including after a reload.
     */
    private static ClientSettings s() { return HANDLER.instance(); }

    /**
     * Each constant maps one ClientSettings field path, so renaming a field there needs the
     * matching lambda here.
     */
    public static final Val<Boolean> ENABLED = new Val<>(() -> s().general.enabled);
    public static final Val<Anchor> ANCHOR = new Val<>(() -> s().layout.anchor);
    public static final Val<Integer> MARGIN_X = new Val<>(() -> s().layout.marginX);
    public static final Val<Integer> MARGIN_Y = new Val<>(() -> s().layout.marginY);
    public static final Val<Double> SCALE = new Val<>(() -> s().layout.scale);
    public static final Val<Double> UI_OPACITY = new Val<>(() -> s().layout.uiOpacity);
    public static final Val<Double> BACKGROUND_OPACITY = new Val<>(() -> s().layout.backgroundOpacity);
    /**
     * This client-side row limit is a separate value from RecapPacket.MAX_ROWS, which bounds what
     * the server sends.
     */
    public static final Val<Integer> MAX_ROWS = new Val<>(() -> s().layout.maxRows);
    public static final Val<Integer> REPORT_MAX_ROWS = new Val<>(() -> s().layout.reportMaxRows);
    public static final Val<Integer> NAME_MAX_WIDTH = new Val<>(() -> s().layout.nameMaxWidth);
    public static final Val<Boolean> NAME_MARQUEE = new Val<>(() -> s().layout.nameMarquee);
    public static final Val<Boolean> SHOW_HEADER = new Val<>(() -> s().content.showHeader);
    public static final Val<Boolean> SHOW_WEAPON = new Val<>(() -> s().content.showWeaponIcon);
    public static final Val<Boolean> SHOW_HITS = new Val<>(() -> s().content.showHitsColumn);
    public static final Val<Boolean> SHOW_BODY = new Val<>(() -> s().content.showBodyIcon);
    public static final Val<Boolean> SHOW_PROGRESS_BAR = new Val<>(() -> s().content.showProgressBar);
    public static final Val<Boolean> SHOW_DEALT = new Val<>(() -> s().content.showDealtToast);
    public static final Val<Integer> DAMAGE_DECIMALS = new Val<>(() -> s().content.damageDecimals);
    public static final Val<Boolean> MIRROR_BODY = new Val<>(() -> s().content.mirrorBody);
    public static final Val<Boolean> COLOR_BY_LEVEL = new Val<>(() -> s().bodyLevels.colorByLevel);
    public static final Val<Double> LEVEL_MEDIUM = new Val<>(() -> s().bodyLevels.mediumAt);
    public static final Val<Double> LEVEL_HIGH = new Val<>(() -> s().bodyLevels.highAt);
    public static final Val<Double> LEVEL_CRITICAL = new Val<>(() -> s().bodyLevels.criticalAt);
    public static final Val<Double> HOLD_SECONDS = new Val<>(() -> s().animation.holdSeconds);
    public static final Val<Double> REPORT_HOLD_SECONDS = new Val<>(() -> s().animation.reportHoldSeconds);
    public static final Val<Integer> SLIDE_IN_MS = new Val<>(() -> s().animation.slideInMs);
    public static final Val<Integer> SLIDE_OUT_MS = new Val<>(() -> s().animation.slideOutMs);
    public static final Val<Integer> ROW_STAGGER_MS = new Val<>(() -> s().animation.rowStaggerMs);
    public static final Val<Integer> COUNT_UP_MS = new Val<>(() -> s().animation.countUpMs);
    public static final Val<Integer> BODY_FLASH_MS = new Val<>(() -> s().animation.bodyFlashMs);
    public static final Val<Boolean> PIXEL_SNAP = new Val<>(() -> s().rendering.pixelSnap);
    public static final Val<String> FONT = new Val<>(() -> s().rendering.font);
    public static final Val<Boolean> SMOOTH_WEAPON_ICONS = new Val<>(() -> s().rendering.smoothWeaponIcons);
    public static final Val<String> ACCENT_COLOR = new Val<>(() -> s().colors.accent);
    public static final Val<String> HIT_COLOR = new Val<>(() -> s().colors.hit);
    public static final Val<String> BASE_COLOR = new Val<>(() -> s().colors.untouched);
    public static final Val<String> SELF_COLOR = new Val<>(() -> s().colors.self);
    public static final Val<String> DEALT_ACCENT_COLOR = new Val<>(() -> s().colors.dealt);
    public static final Val<String> LEVEL_LOW_COLOR = new Val<>(() -> s().colors.lowColor);
    public static final Val<String> LEVEL_MEDIUM_COLOR = new Val<>(() -> s().colors.mediumColor);
    public static final Val<String> LEVEL_HIGH_COLOR = new Val<>(() -> s().colors.highColor);
    public static final Val<String> LEVEL_CRITICAL_COLOR = new Val<>(() -> s().colors.criticalColor);

    private RecapClientConfig() {}

    /** Direct access to the loaded settings. */
    public static ClientSettings settings() { return HANDLER.instance(); }

    public static void load() {
        // Must be checked before load and save. The save at the end writes the file whenever it
        // could be read, a missing one included, so a later check would never see it missing.
        boolean fresh = !Files.exists(FILE);
        // read stays true unless HANDLER.load throws.
        boolean read = true;
        try {
            HANDLER.load();
        } catch (Throwable t) {
            read = false;
            LimbDamageMod.LOGGER.error("[LimbDamage] Could not read {}; using defaults for this session.", FILE, t);
        }
        // The import runs whenever the file was absent, even if load threw, and writes into the
        // same instance that sanitize then checks.
        if (fresh) LegacyConfigImport.importClient(s());
        // Running sanitize after the import puts imported legacy values through the same pass as
        // values read from the file.
        s().sanitize();
        // Saving after every read writes the sanitized values back and creates the file on the
        // first run. An unreadable file is left as it is, so the user's settings are not lost.
        if (read) save();
    }

    /**
     * Write failures are logged and swallowed, so callers never get an exception from here.
     */
    public static void save() {
        try {
            HANDLER.save();
        } catch (Throwable t) {
            LimbDamageMod.LOGGER.error("[LimbDamage] Could not write {}", FILE, t);
        }
    }
}
