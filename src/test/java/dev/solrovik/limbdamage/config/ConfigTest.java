/*
 * Checks how the two JSON5 config files are read, repaired and written. It covers default
 * creation, and the clamping of bad values, with the repaired values written back. It also covers
 * keeping an unreadable file untouched while defaults serve, a one-time import from the older TOML
 * files, and the config screen's staged edits. Tests edit the files on disk and then call
 * `LimbConfig.load` and `RecapClientConfig.load` directly, reading results through the settings
 * objects and the files. `TestGame.boot` deletes both files first, so each test starts from
 * freshly written defaults.
 */
package dev.solrovik.limbdamage.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.BodyPart;
import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Game;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path COMMON = TestGame.CONFIG.resolve("limbdamage-common.json5");
    private static final Path CLIENT = TestGame.CONFIG.resolve("limbdamage-client.json5");

    private static String read(Path p) throws IOException {
        return Files.readString(p);
    }

    /**
     * Asserts the text is present first. A changed default layout then fails here instead of
     * leaving the file unedited and the test passing on defaults.
     */
    private static void replace(Path p, String from, String to) throws IOException {
        String s = read(p);
        assertTrue(s.contains(from), from);
        Files.writeString(p, s.replace(from, to));
    }

    @Test
    void freshFilesGetDefaultsAndOutOfRangeValuesComeBackClamped() throws IOException {
        TestGame.boot();
        assertTrue(read(COMMON).contains("\"head\": 1.0") && read(COMMON).contains("\"reportMaxHits\": 64"));
        assertTrue(read(CLIENT).contains("\"anchor\": \"TOP_RIGHT\"") && read(CLIENT).contains("\"accent\": \"#FF3B30\""));
        replace(COMMON, "\"head\": 1.0", "\"head\": 50");
        replace(COMMON, "\"body\": 1.0", "\"body\": NaN");
        replace(COMMON, "\"maxPlayers\": 3", "\"maxPlayers\": -7");
        // The match depends on the exact indentation and line breaks of the written defaults. A
        // -1.0 here is what an inheriting category entry holds.
        replace(COMMON, "\"pistol\": {\n        \"head\": -1.0,\n        \"body\": -1.0",
                "\"pistol\": {\n        \"head\": 15,\n        \"body\": NaN");
        // Nulls the whole debug section and adds an unknown key x. Neither may stop the load.
        replace(COMMON, "\"debug\": {", "\"debug\": null, \"x\": {");
        replace(CLIENT, "\"scale\": 1.0", "\"scale\": 9.5");
        replace(CLIENT, "\"uiOpacity\": 1.0", "\"uiOpacity\": NaN");
        replace(CLIENT, "\"anchor\": \"TOP_RIGHT\"", "\"anchor\": null");
        LimbConfig.load();
        RecapClientConfig.load();
        LimbSettings s = LimbConfig.settings();
        // Head 50 clamps to 10.0 and the NaN body becomes 0.0. `maxPlayers` -7 clamps to 1.
        assertEquals(List.of(10.0, 0.0), List.of(s.multipliers.head, s.multipliers.body));
        assertEquals(1, s.dealtToast.maxPlayers);
        // In the pistol entry, 15 clamps to 10.0, but NaN becomes -1.0, the inherit value, not 0.0
        // as it does for the globals.
        assertEquals(Map.of("head", 10.0, "body", -1.0), Map.of("head", CategoryConfig.raw("pistol", BodyPart.HEAD),
                "body", CategoryConfig.raw("pistol", BodyPart.BODY)));
        assertNotNull(s.debug);
        // Scale 9.5 clamps to 4.0, a NaN opacity becomes 0.1, and the null anchor falls back to
        // TOP_RIGHT.
        assertEquals(List.of(4.0, 0.1), List.of(RecapClientConfig.SCALE.get(), RecapClientConfig.UI_OPACITY.get()));
        assertEquals(RecapClientConfig.Anchor.TOP_RIGHT, RecapClientConfig.ANCHOR.get());
        // The repaired values are also saved back to the files.
        assertTrue(read(COMMON).contains("\"head\": 10.0") && read(COMMON).contains("\"maxPlayers\": 1"));
        assertTrue(read(CLIENT).contains("\"scale\": 4.0"));
    }

    @Test
    void unreadableFileIsLoggedAndKeptWhileDefaultsServe() throws IOException {
        TestGame.boot();
        // Changed in memory so the check below shows that a failed load resets to defaults rather
        // than keeping earlier values.
        LimbConfig.settings().multipliers.head = 3;
        String common = "{ \"multipliers\": { \"head\": [oops";
        // Well-formed, but marginX holds a string, which is enough for the client file to be
        // reported as unreadable.
        String client = "{ \"layout\": { \"marginX\": \"wide\" } }";
        Files.writeString(COMMON, common);
        Files.writeString(CLIENT, client);
        List<String> logs = TestGame.captureLogs();
        LimbConfig.load();
        RecapClientConfig.load();
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("[LimbDamage] Could not read " + COMMON)), logs.toString());
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("[LimbDamage] Could not read " + CLIENT)), logs.toString());
        assertEquals(1.0, Multipliers.global(BodyPart.HEAD));
        assertEquals(8, RecapClientConfig.MARGIN_X.get());
        // Neither broken file is overwritten with defaults.
        assertEquals(List.of(common, client), List.of(read(COMMON), read(CLIENT)));
    }

    @Test
    void legacyTomlIsImportedOnceWithFallbacks() throws IOException {
        TestGame.boot();
        Path commonToml = TestGame.CONFIG.resolve("limbdamage-common.toml");
        Path clientToml = TestGame.CONFIG.resolve("limbdamage-client.toml");
        try {
            // Mixes good values with quoted numbers, quoted booleans, a float count and a
            // non-string list item, to drive the per-key fallbacks asserted below.
            Files.writeString(commonToml, """
                    [multipliers]
                    head = 2
                    body = 0.5
                    legs = "0.3"
                    [entities]
                    affectMobs = false
                    autoDetectHumanoid = "false"
                    extraEntityIds = ["minecraft:iron_golem", 5, "minecraft:creeper"]
                    [damageKinds]
                    applyToMelee = true
                    [dummy]
                    reportMaxHits = 7.9
                    [weaponCategories]
                    gunTypeOverrides = ["tacz:ak47=rifle"]
                    [weaponCategories.rifle]
                    head = 1.5
                    """);
            Files.writeString(clientToml, """
                    [general]
                    enabled = false
                    [layout]
                    anchor = " bottom_left "
                    marginX = 12.7
                    [colors]
                    accent = "#00FF00"
                    hit = "  "
                    self = 7
                    """);
            // With the json5 files gone, the next loads fall back to importing the TOML.
            Files.delete(COMMON);
            Files.delete(CLIENT);
            List<String> logs = TestGame.captureLogs();
            LimbConfig.load();
            RecapClientConfig.load();
            assertTrue(logs.contains("[LimbDamage] Imported your old settings from limbdamage-common.toml"), logs.toString());
            assertTrue(logs.contains("[LimbDamage] Imported your old HUD settings from limbdamage-client.toml"), logs.toString());
            LimbSettings s = LimbConfig.settings();
            // Legs, given as the string "0.3", falls back to 1.0.
            assertEquals(List.of(2.0, 0.5, 1.0), List.of(s.multipliers.head, s.multipliers.body, s.multipliers.legs));
            // A quoted "false" is not a boolean, so `autoDetectHumanoid` keeps its default true.
            // `applyToMelee` moves from damageKinds to the top level.
            assertEquals(List.of(false, true, true), List.of(s.entities.affectMobs, s.entities.autoDetectHumanoid, s.applyToMelee));
            // The number 5 is dropped from the id list.
            assertEquals(List.of("minecraft:iron_golem", "minecraft:creeper"), s.entities.extraEntityIds);
            // 7.9 is truncated to 7, and the absent health gets its default 20.0.
            assertEquals(7, s.dummy.reportMaxHits);
            assertEquals(20.0, s.dummy.health);
            assertEquals(List.of("tacz:ak47=rifle"), s.weaponCategories.gunTypeOverrides);
            assertEquals(1.5, CategoryConfig.raw("rifle", BodyPart.HEAD));
            // Rifle legs was not in the TOML, so it stays at the inherit value.
            assertEquals(-1.0, CategoryConfig.raw("rifle", BodyPart.LEGS));
            ClientSettings c = RecapClientConfig.settings();
            assertFalse(c.general.enabled);
            // " bottom_left " is trimmed and matched regardless of case. 12.7 truncates to 12, and
            // marginY keeps 8.
            assertEquals(RecapClientConfig.Anchor.BOTTOM_LEFT, c.layout.anchor);
            assertEquals(List.of(12, 8), List.of(c.layout.marginX, c.layout.marginY));
            // The blank hit colour and the numeric self colour both fall back to their defaults.
            assertEquals(List.of("#00FF00", "#FF3B30", "#FFC857"), List.of(c.colors.accent, c.colors.hit, c.colors.self));
            assertTrue(read(COMMON).contains("\"head\": 2.0") && read(CLIENT).contains("\"anchor\": \"BOTTOM_LEFT\""));
            // The import leaves the TOML files in place.
            assertTrue(Files.exists(commonToml) && Files.exists(clientToml));
            // With the json5 present the toml is left alone.
            logs.clear();
            LimbConfig.load();
            RecapClientConfig.load();
            assertFalse(logs.stream().anyMatch(l -> l.contains("Imported")), logs.toString());
            replace(commonToml, "head = 2", "head = 4");
            LimbConfig.load();
            // Editing the TOML afterwards has no effect, since the json5 file now exists.
            assertEquals(2.0, Multipliers.global(BodyPart.HEAD));
        } finally {
            Files.deleteIfExists(commonToml);
            Files.deleteIfExists(clientToml);
        }
    }

    @Test
    void configScreenSavesConvertedValuesToBothFiles() throws IOException {
        Game game = TestGame.boot();
        // Set beforehand so the screen shows rifle head 0.5 as -50.0%.
        CategoryConfig.set("rifle", BodyPart.HEAD, 0.5);
        List<String> out = TestGame.run(game, "config", "screen");
        for (String tab : List.of("Damage", "Weapons (TACZ)", "Zones", "Entities", "Training dummy", "Recap & effects",
                "HUD", "HUD colours")) assertTrue(out.contains("[screen] Tab " + tab + ":"), tab);
        assertTrue(out.contains("[screen]     18. Head: -50.0% damage") && out.contains("[screen]     19. Body: use Damage tab"));
        // Entries are addressed by their number on the screen. An entry of -305 for the rifle head
        // ends up as inherit. "nothex" is rejected, so the earlier #00ff80 stands.
        out = TestGame.run(game, "set 1 20", "set 2 -25", "set 18 -305", "set 19 -300", "set 11 tacz:a=rifle, tacz:b=smg",
                "set 124 #00ff80", "set 96 bottom_left", "set 124 nothex");
        assertTrue(out.contains("[screen] Head = use Damage tab") && out.contains("[screen] can't set Accent to 'nothex'"), out.toString());
        // Screen edits are only staged. The global head stays 1.0 until save.
        assertEquals(1.0, Multipliers.global(BodyPart.HEAD));
        out = TestGame.run(game, "save", "/limbrecap multipliers");
        assertTrue(out.contains("[screen] saved Limb Damage (7 changed)"), out.toString());
        // The entries 20 and -25 were stored as head 0.80 and body 1.25, and -300 for rifle body
        // as 4.0.
        assertTrue(out.stream().anyMatch(l -> l.contains("GLOBAL") && l.contains("head 0.80   body 1.25")), out.toString());
        assertEquals(-1.0, CategoryConfig.raw("rifle", BodyPart.HEAD));
        assertEquals(4.0, CategoryConfig.raw("rifle", BodyPart.BODY));
        assertEquals(List.of("tacz:a=rifle", "tacz:b=smg"), LimbConfig.settings().weaponCategories.gunTypeOverrides);
        // The colour is stored in upper case.
        assertEquals("#00FF80", RecapClientConfig.ACCENT_COLOR.get());
        assertEquals(RecapClientConfig.Anchor.BOTTOM_LEFT, RecapClientConfig.ANCHOR.get());
        assertTrue(read(COMMON).contains("\"head\": 0.8") && read(COMMON).contains("\"body\": 1.25"));
        assertTrue(read(CLIENT).contains("\"accent\": \"#00FF80\""));
        assertTrue(TestGame.run(game, "screen").contains("[screen]   124. Accent: #00FF80"));
    }
}
