/*
 * Runs the `/limbrecap` command tree, and its `/limbdamage` alias, through scripted games. The
 * checks cover the chat lines, the player's health, the dummy entities in the level and the common
 * JSON5 config file. `setmult` writes that file and `reload` reads it back, so both tests that
 * touch `COMMON` compare what is on disk with what `multipliers` prints. Each test boots its own
 * game before sending commands.
 */
package dev.solrovik.limbdamage.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;
import dev.solrovik.limbdamage.dummy.DummyEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Game;
import org.junit.jupiter.api.Test;

class RecapCommandsTest {
    /**
     * This is the file that `setmult` saves to and `reload` reads. Tests edit and compare it
     * directly.
     */
    private static final Path COMMON = TestGame.CONFIG.resolve("limbdamage-common.json5");

    private static String text(Game game, String... lines) {
        // Joins the output with newlines so one `contains` or `matches` can search across chat
        // lines.
        return String.join("\n", TestGame.run(game, lines));
    }

    @Test
    void previewsSendTheirPacketAndSayItInChat() {
        Game game = TestGame.boot();
        List<String> out = TestGame.run(game, "/limbrecap test 4", "/limbrecap testself", "/limbrecap testdealt", "/limbrecap testreport");
        // Four commands produce five RecapPackets, so one of them sends two.
        assertEquals(5, out.stream().filter(l -> l.startsWith("[net] client got RecapPacket")).count(), String.join("\n", out));
        String all = String.join("\n", out);
        assertTrue(all.contains("[chat Dev] [LimbRecap] sent a fake recap"), all);
        assertTrue(all.contains("[chat Dev] [LimbRecap] sent a fake 'you dealt' toast under the recap"), all);
        assertTrue(all.contains("[chat Dev] [LimbRecap] sent a fake dummy report (10 hits)"), all);
    }

    @Test
    void hitLandsOnTheNamedLimbAndReportsTheHealthLost() {
        Game game = TestGame.boot();
        LimbSettings.Mult m = LimbConfig.settings().multipliers;
        // One value covers both arms, both legs or both feet, so each side's case expects the same
        // factor.
        m.head = 2; m.body = 1.5; m.abdomen = 1.25; m.arms = 0.5; m.legs = 0.75; m.feet = 0.25;
        // Each case gives the command name, the reported limb, the factor and the health lost. The
        // health lost is base 2 times the factor, e.g. head 2 × 2.00 = 4.0. "stomach" lands on
        // ABDOMEN and "body" on CHEST.
        String[][] cases = {{"head", "HEAD", "2.00", "4.0"}, {"body", "CHEST", "1.50", "3.0"}, {"stomach", "ABDOMEN", "1.25", "2.5"},
                {"left_arm", "LEFT_ARM", "0.50", "1.0"}, {"right_arm", "RIGHT_ARM", "0.50", "1.0"}, {"left_leg", "LEFT_LEG", "0.75", "1.5"},
                {"right_leg", "RIGHT_LEG", "0.75", "1.5"}, {"left_foot", "LEFT_FOOT", "0.25", "0.5"}, {"right_foot", "RIGHT_FOOT", "0.25", "0.5"}};
        float health = 20;
        for (String[] c : cases) {
            String out = text(game, "/limbrecap hit " + c[0] + " 2");
            assertTrue(out.contains(c[1] + " hit: base 2.0 x" + c[2] + " -> health lost " + c[3]), out);
            // Health falls by each loss in turn: 20 − (4 + 3 + 2.5 + 1 + 1 + 1.5 + 1.5 + 0.5 +
            // 0.5) = 4.5 after all nine.
            health -= Float.parseFloat(c[3]);
            assertEquals(health, game.player().m_21223_(), 1e-4);
        }
        // "legs" picks either leg, and 1.0 × 0.75 = 0.75 is shown rounded to one decimal as 0.8.
        assertTrue(text(game, "/limbrecap hit legs 1").matches("(?s).*(LEFT|RIGHT)_LEG hit: base 1.0 x0.75 -> health lost 0.8.*"));
        assertTrue(text(game, "/limbrecap hit elbow").contains("§cUnknown limb. Use: head, chest, abdomen, left_arm"));
    }

    @Test
    void probePrintsTheModelGridScaledToTheBox() {
        Game game = TestGame.boot();
        List<String> grid = TestGame.run(game, "/limbrecap probe");
        // Thirteen chat lines: row 0 is not a grid row, and rows 1 to 11 go from height 1.78 down
        // to 0.10.
        assertEquals(13, grid.size(), String.join("\n", grid));
        assertEquals("[chat Dev] h=1.78  HEAD   HEAD   HEAD   HEAD   HEAD   ", grid.get(1));
        // Columns are listed with R_ARM on the left and L_ARM on the right.
        assertEquals("[chat Dev] h=1.10  R_ARM  CHEST  CHEST  CHEST  L_ARM  ", grid.get(5));
        assertEquals("[chat Dev] h=0.95  R_ARM  ABD    ABD    ABD    L_ARM  ", grid.get(6));
        assertEquals("[chat Dev] h=0.10  L_FOOT R_FOOT L_FOOT L_FOOT L_FOOT ", grid.get(11));
        // Turning on sneak must give exactly the same grid.
        assertEquals(grid, TestGame.run(game, "sneak on", "/limbrecap probe"));
    }

    @Test
    void setmultStoresSavesAndMultipliersAndReloadShowIt() throws Exception {
        Game game = TestGame.boot();
        // The scope "RIFLE" is accepted and reported as "rifle". "inherit" on legs stores no value
        // of its own.
        String out = text(game, "/limbrecap setmult global head 2", "/limbrecap setmult RIFLE head 3.5", "/limbrecap setmult rifle legs inherit",
                "/limbrecap multipliers");
        assertTrue(out.contains("§a[LimbDamage] rifle / head = 3.50"), out);
        assertTrue(out.contains("rifle / legs = inherit (uses global 1.00)"), out);
        assertTrue(out.contains("§fGLOBAL   head 2.00   body 1.00"), out);
        // In the rifle row, a value set for the category is marked with §b and one taken from
        // global with §7.
        assertTrue(out.contains("§fRIFLE   §bhead 3.50   §7body 1.00"), out);
        // A category with nothing set shows every global value, including the new head 2.00, all
        // in §7, followed by a "nothing set" note.
        assertTrue(out.contains("§fPISTOL   §7head 2.00   §7body 1.00   §7abdomen 1.00   §7arms 1.00   §7legs 1.00   §7feet 1.00   §8(nothing set"), out);
        String file = Files.readString(COMMON);
        // The regex wants the global head saved as 2.0, and a nested "rifle" object whose head is
        // 3.5.
        assertTrue(file.matches("(?s).*\"multipliers\": \\{[^}]*\"head\": 2\\.0,.*\"rifle\": \\{\\s*\"head\": 3\\.5,.*"), file);
        // `String.replace` changes every match, which turns every global head of 2.0 into 1.75 and
        // every "enabled": true into false, before reload.
        Files.writeString(COMMON, Files.readString(COMMON).replace("\"head\": 2.0", "\"head\": 1.75").replace("\"enabled\": true", "\"enabled\": false"));
        out = text(game, "/limbrecap reload", "/limbrecap multipliers");
        assertTrue(out.contains("§fGLOBAL   head 1.75"), out);
        // With per-category multipliers disabled, the category rows are not listed at all.
        assertTrue(out.contains("Per-category multipliers are DISABLED") && !out.contains("RIFLE"), out);
    }

    @Test
    void setmultRefusesInOrderAndChangesNothing() throws Exception {
        Game game = TestGame.boot();
        String before = Files.readString(COMMON);
        // The checks run in this order: part first (so "bogus elbow" reports the part), then
        // scope, number format, global inherit, and then range. The range for categories takes −1
        // or inherit; global takes only 0 to 10.
        String[][] cases = {{"bogus elbow 2", "Unknown part. Use: head, body, abdomen, arms, legs, feet"},
                {"bogus head 2", "Unknown scope. Use: global, pistol, rifle, sniper, rpg, smg, shotgun, mg"},
                {"rifle head abc", "Value must be a number or 'inherit'."}, {"global head inherit", "'global' values can't inherit; give a number (0 - 10)."},
                {"rifle head 11", "Value out of range (-1 / inherit, or 0 - 10)."}, {"global head -0.5", "Value out of range (0 - 10)."},
                {"rifle head NaN", "Value out of range (-1 / inherit, or 0 - 10)."}};
        // Each refusal is exactly one red chat line and nothing more.
        for (String[] c : cases) assertEquals(List.of("[chat Dev] §c" + c[1]), TestGame.run(game, "/limbrecap setmult " + c[0]));
        assertEquals(1.0, LimbConfig.settings().multipliers.head);
        // Every refusal left the file byte-for-byte unchanged.
        assertEquals(before, Files.readString(COMMON));
    }

    @Test
    void dummySpawnsFacingItsOwnerAndClearRemovesEveryOne() {
        Game game = TestGame.boot();
        LimbConfig.settings().dummy.health = 40;
        // The first dummy uses the configured 40 health, and the second uses the 30 given as an
        // argument.
        String out = text(game, "tp 0 64 0 90", "/limbrecap dummy", "/limbrecap dummy 30");
        assertTrue(out.contains("spawned a training dummy (40 health)") && out.contains("(30 health)"), out);
        List<DummyEntity> dummies = game.level().entities().stream().filter(e -> e instanceof DummyEntity).map(e -> (DummyEntity) e).toList();
        assertEquals(2, dummies.size());
        DummyEntity d = dummies.get(1);
        // The checks are made on the second dummy. x −2.5, z 0 and yaw 270 (90 + 180) put it 2.5
        // blocks in front of a player turned to yaw 90, facing back at them.
        assertEquals(-2.5, d.m_20185_(), 1e-6);
        assertEquals(0, d.m_20189_(), 1e-6);
        assertEquals(270f, d.m_146908_(), 1e-4);
        assertEquals(30f, d.m_21233_(), 1e-4);
        assertEquals(game.player().m_20148_(), d.getOwnerUuid().orElseThrow());
        assertTrue(text(game, "/limbrecap dummy clear").contains("removed 2 dummies"));
        // This checks that none is alive (`m_6084_`); cleared dummies may still be in the list.
        assertTrue(game.level().entities().stream().noneMatch(e -> e instanceof DummyEntity && e.m_6084_()));
        // The alias reaches the same command, and a second clear finds nothing.
        assertTrue(text(game, "/limbdamage dummy clear").contains("removed 0 dummies"));
    }

    @Test
    void dispatcherErrorsSuggestionsAliasAndPermissionGate() {
        Game game = TestGame.boot();
        assertEquals(List.of("[chat Dev] §cUnknown command: nothing"), TestGame.run(game, "/nothing"));
        assertTrue(text(game, "/limbrecap nope").contains("§cIncorrect argument"));
        assertTrue(text(game, "/limbrecap hit").contains("§cUnknown or incomplete command"));
        assertTrue(text(game, "/limbrecap test x").contains("§cExpected integer, found x"));
        // This gives the argument bounds: `test` at most 6, `hit` damage at least 0.1, and `dummy`
        // health at most 1024.
        assertTrue(text(game, "/limbrecap test 7").contains("§cInteger must not be more than 6, found 7"));
        assertTrue(text(game, "/limbrecap hit head 0").contains("§cFloat must not be less than 0.1"));
        assertTrue(text(game, "/limbrecap dummy 2000").contains("§cFloat must not be more than 1024"));
        // Besides single limbs, `hit` also suggests the groups arms, legs and feet, and random.
        assertEquals(List.of("[suggest] head chest abdomen left_arm right_arm left_leg right_leg left_foot right_foot arms legs feet random"),
                TestGame.run(game, "suggest /limbdamage hit "));
        assertEquals(List.of("[suggest] global pistol rifle sniper rpg smg shotgun mg"), TestGame.run(game, "suggest /limbrecap setmult "));
        // For a category value, the suggestions are inherit and 1.0.
        assertEquals(List.of("[suggest] inherit 1.0"), TestGame.run(game, "suggest /limbrecap setmult rifle head "));
        assertTrue(text(game, "/limbdamage hit head 1").contains("HEAD hit: base 1.0 x1.00 -> health lost 1.0"));
        // At permission level 1 the tree is hidden. The commands report as unknown, nothing of
        // theirs runs, and suggesting "/limb" returns nothing.
        String refused = text(game, "op Dev 1", "/limbrecap multipliers", "/limbdamage probe", "suggest /limb");
        assertTrue(refused.contains("§cUnknown command: limbrecap multipliers") && refused.contains("§cUnknown command: limbdamage probe"), refused);
        assertTrue(refused.endsWith("[suggest] ") && !refused.contains("LimbDamage]") && !refused.contains("h=1.78"), refused);
    }
}
