/*
 * Owns the common settings: a YACL3 handler bound to a JSON5 file, plus public Val constants that
 * each read one field of the handler's current LimbSettings instance. load() reads the file,
 * imports the legacy TOML when the JSON5 file did not exist beforehand, calls sanitize on the
 * model and writes it back. save() persists the current instance, and settings() exposes it for
 * in-place edits, which reach disk only through a later save().
 */
package dev.solrovik.limbdamage.config;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;
import dev.solrovik.limbdamage.LimbDamageMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Common config, bound through YACL3's config handler; options are fields grouped into nested model classes.
 *
 * <p>File format is JSON5 ({@code limbdamage-common.json5}). When that file does not exist yet, the old
 * {@code limbdamage-common.toml} is read once and imported into the model (see {@link LegacyConfigImport}).
 */
public final class LimbConfig {
    /**
     * Resolved once when the class initializes, from the Forge config directory; the existence
     * check in load() uses this same path.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("limbdamage-common.json5");

    /**
     * The serializer lambda receives the handler's config and builds a Gson serializer pointed at
     * FILE with JSON5 enabled, so both load and save go through that one file.
     */
    public static final ConfigClassHandler<LimbSettings> HANDLER = ConfigClassHandler.createBuilder(LimbSettings.class)
            .id(new ResourceLocation("limbdamage", "common"))
            .serializer(config -> GsonConfigSerializerBuilder.create(config).setPath(FILE).setJson5(true).build())
            .build();

    /**
     * Calls instance() on every use rather than keeping a reference, so each accessor reads
     * whichever instance the handler holds at that moment.
     */
    private static LimbSettings s() {
        return HANDLER.instance();
    }

    /**
     * The lambdas read the model only when they are run, not when these constants are built during
     * class initialization.
     */
    public static final Val<Double> HEAD_MULTIPLIER       = new Val<>(() -> s().multipliers.head);
    public static final Val<Double> BODY_MULTIPLIER       = new Val<>(() -> s().multipliers.body);
    public static final Val<Double> ABDOMEN_MULTIPLIER    = new Val<>(() -> s().multipliers.abdomen);
    public static final Val<Double> ARMS_MULTIPLIER       = new Val<>(() -> s().multipliers.arms);
    public static final Val<Double> LEGS_MULTIPLIER       = new Val<>(() -> s().multipliers.legs);
    public static final Val<Double> FEET_MULTIPLIER       = new Val<>(() -> s().multipliers.feet);

    public static final Val<Boolean> AFFECT_PLAYERS       = new Val<>(() -> s().entities.affectPlayers);
    public static final Val<Boolean> AFFECT_MOBS          = new Val<>(() -> s().entities.affectMobs);
    public static final Val<Boolean> AUTO_DETECT_HUMANOID = new Val<>(() -> s().entities.autoDetectHumanoid);
    /**
     * The lambda returns the model's own list object, typed as List<? extends String> to match the
     * Val's declared type.
     */
    public static final Val<List<? extends String>> EXTRA_ENTITY_IDS     = new Val<>(() -> s().entities.extraEntityIds);
    public static final Val<List<? extends String>> BLACKLIST_ENTITY_IDS = new Val<>(() -> s().entities.blacklistEntityIds);

    public static final Val<Double> LEGS_TOP_FRACTION     = new Val<>(() -> s().geometry.legsTopFraction);
    public static final Val<Double> HEAD_BOTTOM_FRACTION  = new Val<>(() -> s().geometry.headBottomFraction);
    public static final Val<Double> ARM_MIN_LATERAL       = new Val<>(() -> s().geometry.armMinLateral);
    public static final Val<Double> ARM_MIN_FORWARD       = new Val<>(() -> s().geometry.armMinForward);
    public static final Val<Double> ARM_TOP_FRACTION      = new Val<>(() -> s().geometry.armTopFraction);
    public static final Val<Double> FEET_HEIGHT           = new Val<>(() -> s().geometry.feetHeight);
    public static final Val<Boolean> RAY_CLASSIFICATION   = new Val<>(() -> s().geometry.rayClassification);
    public static final Val<Boolean> PLAYER_PROPORTIONS   = new Val<>(() -> s().geometry.playerProportions);
    public static final Val<Boolean> SANITY_GUARDS        = new Val<>(() -> s().geometry.sanityGuards);

    public static final Val<Boolean> USE_OBB_CLASSIFICATION = new Val<>(() -> s().obbClassification.useObbClassification);
    public static final Val<Double> OBB_HEAD_Y_TOLERANCE  = new Val<>(() -> s().obbClassification.obbHeadYTolerance);
    public static final Val<Double> OBB_LEG_HEIGHT_FRACTION = new Val<>(() -> s().obbClassification.obbLegHeightFraction);
    public static final Val<Double> OBB_ARM_OFFSET        = new Val<>(() -> s().obbClassification.obbArmOffset);

    public static final Val<Boolean> APPLY_TO_MELEE       = new Val<>(() -> s().applyToMelee);

    public static final Val<Boolean> ENABLE_DEATH_RECAP          = new Val<>(() -> s().recap.enableDeathRecap);
    public static final Val<Double>  RECAP_FIGHT_TIMEOUT_SECONDS = new Val<>(() -> s().recap.fightTimeoutSeconds);
    public static final Val<Boolean> RECAP_CAP_OVERKILL          = new Val<>(() -> s().recap.capToRemainingHealth);

    public static final Val<Boolean> FRAGILE_PAUSE_REGEN_EFFECT = new Val<>(() -> s().fragile.pauseRegenerationEffect);
    public static final Val<Boolean> FRAGILE_BLOCK_NATURAL_REGEN = new Val<>(() -> s().fragile.blockNaturalRegen);
    public static final Val<Boolean> FRAGILE_SYNC_REGEN_MOD      = new Val<>(() -> s().fragile.syncRegenTweakMod);
    public static final Val<Double>  FRAGILE_EXTRA_DELAY_SECONDS = new Val<>(() -> s().fragile.extraDelaySeconds);

    public static final Val<Double>  DUMMY_HEALTH                = new Val<>(() -> s().dummy.health);
    public static final Val<Double>  DUMMY_DAMAGE_REDUCTION      = new Val<>(() -> s().dummy.damageReductionPercent);
    public static final Val<Boolean> DUMMY_CANNOT_DIE            = new Val<>(() -> s().dummy.cannotDie);
    public static final Val<Double>  DUMMY_AUTO_HEAL_SECONDS     = new Val<>(() -> s().dummy.autoHealSeconds);
    public static final Val<Boolean> DUMMY_SHOW_HIT_INFO         = new Val<>(() -> s().dummy.showHitInfo);
    public static final Val<Boolean> DUMMY_REPORT_ENABLED        = new Val<>(() -> s().dummy.reportEnabled);
    public static final Val<Double>  DUMMY_REPORT_DELAY_SECONDS  = new Val<>(() -> s().dummy.reportDelaySeconds);
    public static final Val<Integer> DUMMY_REPORT_MAX_HITS       = new Val<>(() -> s().dummy.reportMaxHits);
    public static final Val<Boolean> DUMMY_DIE_AND_RESPAWN       = new Val<>(() -> s().dummy.dieAndRespawn);
    public static final Val<Double>  DUMMY_RESPAWN_DELAY_SECONDS = new Val<>(() -> s().dummy.respawnDelaySeconds);
    public static final Val<Boolean> DUMMY_PUBLIC_EQUIPMENT      = new Val<>(() -> s().dummy.publicEquipment);

    public static final Val<Boolean> DEALT_ENABLED               = new Val<>(() -> s().dealtToast.enabled);
    public static final Val<Double>  DEALT_TRACK_SECONDS         = new Val<>(() -> s().dealtToast.trackSeconds);
    public static final Val<Integer> DEALT_MAX_PLAYERS           = new Val<>(() -> s().dealtToast.maxPlayers);

    public static final Val<Boolean> LOG_HITS = new Val<>(() -> s().debug.logHits);
    public static final Val<Boolean> ANNOUNCE_KILLS = new Val<>(() -> s().debug.announceKills);

    private LimbConfig() {}

    /**
     * Order matters: the existence check comes before load, the import follows load so it
     * overwrites what was read, sanitize follows the import so imported values pass through it
     * too, and save comes last.
     */
    public static void load() {
        // No JSON5 file yet: import the legacy toml before the first save writes the defaults.
        boolean fresh = !Files.exists(FILE);
        // Must be captured before load() and save(). save() runs at the end of every load() that
        // could read (a missing file reads as defaults), so the file exists afterwards and the
        // legacy import happens at most once.
        boolean read = true;
        try {
            // A failure here does not stop the steps below; the import and sanitize still run on
            // the handler's current instance.
            HANDLER.load();
        } catch (Throwable t) {
            // Don't crash on an unreadable config — keep defaults; the save below leaves the file alone.
            read = false;
            LimbDamageMod.LOGGER.error("[LimbDamage] Could not read {}; using defaults for this session.", FILE, t);
        }
        // importCommon changes s() in place; if the TOML is absent it returns at once and the
        // values just loaded stay.
        if (fresh) LegacyConfigImport.importCommon(s());
        // sanitize runs on every load, not only after an import, so hand-edited JSON5 values pass
        // through it as well.
        s().sanitize();
        // Runs on every read, even when nothing changed; an unreadable file is kept for the user
        // to mend.
        if (read) save();
    }

    /**
     * Write failures are logged and swallowed, so callers such as load() carry on with the
     * in-memory settings intact.
     */
    public static void save() {
        try {
            HANDLER.save();
        } catch (Throwable t) {
            LimbDamageMod.LOGGER.error("[LimbDamage] Could not write {}", FILE, t);
        }
    }

    /**
     * Returns the handler's live instance, not a copy; changes made to it are seen by any later
     * s() call and reach the file only when save() is next called.
     */
    public static LimbSettings settings() {
        return s();
    }
}
