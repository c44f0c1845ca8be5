/*
 * Checks the recap end to end in a scripted game. Shots and deaths on the server build the fight,
 * a RecapPacket reaches Dev's client, and the HUD frame is read back as its drawn texts.
 * `instantHud` removes the animation timing, so one `hud` frame shows final values. `texts` joins
 * those values with '|'. A separate test sends a packet through `encode` and `decode` without a
 * game.
 */
package dev.solrovik.limbdamage.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.ClientSettings;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RecapTest {
    /**
     * This captures the quoted text of a frame's text line. Any other frame line does not match.
     */
    private static final Pattern TEXT = Pattern.compile("^\\[frame] text \"(.*)\" ");

    /** A negative slide-in puts every row past its fade-in at once, so a frame needs no wait. */
    static void instantHud() {
        ClientSettings.Animation a = RecapClientConfig.settings().animation;
        a.slideInMs = -1000;
        a.rowStaggerMs = 0;
        a.countUpMs = 0;
        a.bodyFlashMs = 0;
    }

    /** Runs the lines, then a frame; the texts it drew, joined by '|'. */
    static String texts(Game game, String... lines) {
        // Copied to a growable list, because `List.of` cannot take the added "hud" line.
        List<String> all = new ArrayList<>(List.of(lines));
        // The frame is drawn last, after every scripted line has run.
        all.add("hud");
        List<String> out = new ArrayList<>();
        for (String l : TestGame.run(game, all.toArray(String[]::new))) {
            Matcher m = TEXT.matcher(l);
            if (m.find()) out.add(m.group(1));
        }
        return String.join("|", out);
    }

    @Test
    void deathSendsTheFightToTheVictimCappedToTheHealthLeft() {
        Game game = TestGame.boot();
        instantHud();
        // A head factor of 2 makes hits at the higher point count double.
        LimbConfig.settings().multipliers.head = 2;
        // Alex deals 6 at the lower point, then 8 at the higher one doubled to 16, for 22. That is
        // capped to the 20 health Dev had left.
        String f = texts(game, "join Alex op", "as Dev", "shoot Alex 1.2 0 4", "as Alex", "shoot Dev 1.2 0 6", "shoot Dev 1.7 0 8", "tick");
        // drawn once, over the death screen (the HUD overlay skips while it is open)
        assertTrue(f.startsWith("You Died!|Dev died (arrow by Alex)|ATTACKERS: 1|DMG|//|HITS|YOU|Alex|20|2"), f);
        // "ATTACKERS" appears only once, so the recap was drawn in a single place.
        assertEquals(f.indexOf("ATTACKERS"), f.lastIndexOf("ATTACKERS"), f);
        LimbConfig.settings().recap.capToRemainingHealth = false;
        f = texts(game, "as Dev", "respawn", "as Alex", "shoot Dev 1.2 0 6", "shoot Dev 1.7 0 8");
        // Without the cap, Alex's row shows the full 6 + 16 = 22.
        assertTrue(f.contains("|ATTACKERS: 1|DMG|//|HITS|YOU|Alex|22|2"), f);
    }

    @Test
    void fightRowsAreKeyedSortedCappedAndEndAfterTheTimeout() {
        Game game = TestGame.boot();
        instantHud();
        RecapClientConfig.settings().layout.maxRows = 8;
        // This is a one-second timeout. After Old's shot, `tick 21` passes it, so that fight ends
        // and Old is not in the rows.
        LimbConfig.settings().recap.fightTimeoutSeconds = 1;
        ServerPlayer dev = game.player();
        TestGame.run(game, "join Old", "tp 0 64 -5 0", "shoot Dev 1.2 0 3", "tick 21", "as Dev", "attack Dev 1.2 0 1");
        // Two generic hits of 1 each become one "Generic" row with 2 damage and 2 hits.
        dev.m_6469_(dev.m_269291_().generic(), 1);
        dev.m_6469_(dev.m_269291_().generic(), 1);
        List<String> lines = new ArrayList<>();
        String[][] shots = {{"P1", "2.5"}, {"P2", "3"}, {"P3", "0.5"}, {"P4", "1.5"}, {"P5", "30"}};
        for (String[] s : shots) lines.addAll(List.of("join " + s[0], "tp 0 64 -5 0", "shoot Dev 1.2 0 " + s[1]));
        String f = texts(game, lines.toArray(String[]::new));
        // Seven attackers are counted: Dev, Generic and P1 to P5.
        assertTrue(f.contains("|ATTACKERS: 7|"), f);
        List<String> names = new ArrayList<>();
        for (String t : f.split("\\|")) if (t.matches("P\\d|Old|Generic|Dev \\(YOU\\)")) names.add(t);
        // Rows are ordered by damage, highest first. P3, with the smallest damage (0.5), is not
        // among the listed names even though it is counted.
        assertEquals(List.of("P5", "P2", "P1", "Generic", "P4", "Dev (YOU)"), names, f);
        assertTrue(f.contains("|Generic|2|2|"), f);
    }

    @Test
    void damageDoneStripTagsKillsAndDeathsWithinTheWindow() {
        Game game = TestGame.boot();
        instantHud();
        // The window is 5 s, or 100 ticks. E's hit is followed by `tick 101`, so E falls out of
        // it.
        LimbConfig.settings().dealtToast.trackSeconds = 5;
        TestGame.run(game, "join K", "tp 0 64 -5 0");
        // Each victim is placed at z 5 facing yaw 180, while K stands at z −5.
        for (String v : List.of("A", "B", "C", "D", "E")) TestGame.run(game, "join " + v, "tp 0 64 5 180");
        // E falls out of the window, D out of the three players listed (the newest first); the strip shows 150 ms late.
        String f = texts(game, "as Dev", "shoot E 1.2 0 1", "tick 101", "shoot D 1.2 0 1", "tick", "shoot A 1.2 0 5", "tick",
                "shoot B 1.2 0 30", "tick", "shoot C 1.2 0 30", "as C", "respawn", "as K", "shoot A 1.2 0 30", "tick",
                "shoot Dev 1.2 0 30", "wait 160");
        // Dev's 30-damage shots count as 20, the targets' full health. B keeps KILL. C, killed but
        // respawned, shows no tag. A, killed later by K, shows DEAD with Dev's 5.
        assertTrue(f.endsWith("|K|20|1|DAMAGE DONE|DMG|//|HITS|THEM|C|20|1|B|KILL|20|1|A|DEAD|5|1"), f);
    }

    @Test
    void packetSurvivesTheWireAndCapsTheRowsItReads() {
        // Three arrows, so the count must survive the trip along with the item.
        ItemStack arrow = new ItemStack(BuiltInRegistries.f_257033_.get(new ResourceLocation("minecraft:arrow")), 3);
        float[] parts = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        List<RecapPacket.RowData> rows = List.of(new RecapPacket.RowData("Alex", true, false, arrow, 4.5f, 2, "KILL", true),
                new RecapPacket.RowData("Fall", false, true, ItemStack.f_41583_, 1f, 1, "", false));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The packet is written to one buffer and read from a fresh buffer built from its bytes,
        // as it would be read off the wire.
        RecapPacket.encode(new RecapPacket(24f, parts, 9, rows, true, true), buf);
        RecapPacket p = RecapPacket.decode(new FriendlyByteBuf(buf.toBytes()));
        assertEquals(24f, p.maxHealth);
        assertEquals(9, p.total);
        assertTrue(p.report && p.dealt);
        assertEquals(List.of(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f), List.of(p.parts[0], p.parts[1], p.parts[2], p.parts[3], p.parts[4],
                p.parts[5], p.parts[6], p.parts[7], p.parts[8]));
        RecapPacket.RowData a = p.rows.get(0), b = p.rows.get(1);
        assertEquals(List.of("Alex", true, false, 4.5f, 2, "KILL", true), List.of(a.name(), a.player(), a.self(), a.damage(), a.hits(), a.tag(), a.tagStrong()));
        assertEquals(arrow.toString(), a.weapon().toString());
        assertEquals(List.of("Fall", false, true, 1f, 1, "", false), List.of(b.name(), b.player(), b.self(), b.damage(), b.hits(), b.tag(), b.tagStrong()));
        // An empty stack is read back as empty.
        assertTrue(b.weapon().m_41619_());
        List<RecapPacket.RowData> many = new ArrayList<>();
        for (int i = 0; i < 70; i++) many.add(rows.get(1));
        buf = new FriendlyByteBuf();
        // Seventy rows are written, but `decode` keeps only 64 of them.
        RecapPacket.encode(new RecapPacket(20f, parts, 70, many, true), buf);
        assertEquals(64, RecapPacket.decode(new FriendlyByteBuf(buf.toBytes())).rows.size());
    }
}
