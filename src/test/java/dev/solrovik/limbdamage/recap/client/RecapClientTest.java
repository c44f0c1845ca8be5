/*
 * Feeds the client HUD hand-built RecapPackets through `RecapNetwork.sendTo` and reads back what a
 * `hud` frame draws. This keeps the tests apart from any server fight. `packet` builds the rows,
 * `instantHud` removes the animation delays, and the settings returned by
 * `RecapClientConfig.settings()` are changed between frames to check caps, colours, expiry and
 * switches.
 */
package dev.solrovik.limbdamage.recap.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.ClientSettings;
import dev.solrovik.limbdamage.recap.RecapNetwork;
import dev.solrovik.limbdamage.recap.RecapPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class RecapClientTest {

    /** n rows named prefix0.., damage n, n-1, ..; tags[i] is row i's tag. */
    private static RecapPacket packet(String prefix, int n, int total, boolean report, boolean dealt, String... tags) {
        List<RecapPacket.RowData> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String tag = i < tags.length ? tags[i] : "";
            rows.add(new RecapPacket.RowData(prefix + i, true, false, ItemStack.f_41583_, n - i, 1, tag, !tag.isEmpty()));
        }
        return new RecapPacket(20f, new float[9], total, rows, report, dealt);
    }

    /** Sends the packets to Dev's client, runs the lines, and returns the texts of the frame joined by '|'. */
    private static String texts(Game game, List<RecapPacket> packets, String... lines) {
        packets.forEach(p -> RecapNetwork.sendTo(game.player(), p));
        List<String> out = new ArrayList<>();
        // The text between the first pair of quotes is taken from each text line of the frame.
        for (String l : TestGame.run(game, lines)) if (l.startsWith("[frame] text ")) out.add(l.split("\"")[1]);
        return String.join("|", out);
    }

    private static String frame(Game game, RecapPacket p) {
        RecapNetwork.sendTo(game.player(), p);
        return String.join("\n", TestGame.run(game, "hud"));
    }

    /** A negative slide-in puts every row past its fade-in at once, so a frame needs no wait. */
    private static ClientSettings instantHud() {
        ClientSettings s = RecapClientConfig.settings();
        s.animation.slideInMs = -1000;
        s.animation.rowStaggerMs = 0;
        s.animation.countUpMs = 0;
        s.animation.bodyFlashMs = 0;
        return s;
    }

    @Test
    void rowsAreCappedWithHeadersBadgesAndTheReportSummaryRow() {
        Game game = TestGame.boot();
        ClientSettings s = instantHud();
        RecapNetwork.sendTo(game.player(), packet("A", 7, 9, false, false));
        RecapNetwork.sendTo(game.player(), packet("D", 5, 5, false, true, "KILL", "DEAD"));
        s.content.showDealtToast = false;
        // X's "dealt" packet comes after the dealt toast is switched off, so no X rows appear.
        // Waiting 160 ms lets the delayed dealt strip show.
        String f = texts(game, List.of(packet("X", 1, 1, false, true)), "wait 160", "hud");
        // The header shows the packet's total (9), not the number of rows. Only four rows of A and
        // four of D are drawn.
        assertEquals("ATTACKERS: 9|DMG|//|HITS|YOU|A0|7|1|A1|6|1|A2|5|1|A3|4|1"
                + "|DAMAGE DONE|DMG|//|HITS|THEM|D0|KILL|5|1|D1|DEAD|4|1|D2|3|1|D3|2|1", f);
        s.layout.reportMaxRows = 3;
        f = texts(game, List.of(packet("R", 10, 10, true, false, "x1.00", "x2.00 SNP")), "hud");
        // With three report rows kept, the other seven (7 + 6 + 5 + 4 + 3 + 2 + 1) are summed to
        // 28 in the "+7 more" row.
        assertTrue(f.startsWith("DUMMY: 10 HITS|DMG|//|MULT|DUMMY|R0|10|x1.00|R1|9|x2.00 SNP|R2|8|+7 more|28|DAMAGE DONE|"), f);
        // For a single hit the word is singular.
        assertTrue(texts(game, List.of(packet("R", 1, 1, true, false)), "hud").startsWith("DUMMY: 1 HIT|"));
    }

    @Test
    void hitLimbsAreColouredByLevelOrWithTheOneHitColour() {
        Game game = TestGame.boot();
        ClientSettings s = instantHud();
        s.colors.lowColor = "#000010";
        s.colors.mediumColor = "#000020";
        s.colors.highColor = "#000030";
        s.colors.criticalColor = "#000040";
        s.colors.hit = "#000050";
        RecapPacket p = packet("A", 1, 1, false, false);
        // head 0.75, chest 0.45, abdomen 0.25, left arm 0.05 of max health
        p.parts[0] = 15;
        p.parts[1] = 9;
        p.parts[2] = 5;
        p.parts[3] = 1;
        String f = frame(game, p);
        for (String c : List.of("#000010", "#000020", "#000030", "#000040")) assertTrue(f.contains(c), c + "\n" + f);
        assertFalse(f.contains("#000050"), f);
        // With `mediumAt` raised to 0.3, no part is drawn in the medium colour.
        s.bodyLevels.mediumAt = 0.3;
        assertFalse(frame(game, p).contains("#000020"));
        s.bodyLevels.colorByLevel = false;
        f = frame(game, p);
        // With level colouring off, hit parts use only the one hit colour, and the level colours
        // are gone.
        assertTrue(f.contains("#000050") && !f.contains("#000040") && !f.contains("#000010"), f);
    }

    @Test
    void toastsExpireAndAreDroppedWhenSwitchedOffOrOnLogout() throws InterruptedException {
        Game game = TestGame.boot();
        ClientSettings s = RecapClientConfig.settings();
        s.animation.slideInMs = 0;
        // The hold is 50 ms, and the 60 ms sleep outlasts it with no slide-out, so the next frame
        // is empty.
        s.animation.holdSeconds = 0.05;
        s.animation.slideOutMs = 0;
        assertTrue(frame(game, packet("A", 1, 1, false, false)).contains("\"ATTACKERS: 1\""));
        Thread.sleep(60);
        assertEquals(List.of("[frame] nothing drawn"), TestGame.run(game, "hud"));
        s.animation.holdSeconds = 4;
        assertTrue(frame(game, packet("A", 1, 1, false, false)).contains("\"ATTACKERS: 1\""));
        s.general.enabled = false;
        // While disabled, a newly sent packet draws nothing.
        assertEquals("[frame] nothing drawn", frame(game, packet("A", 1, 1, false, false)));
        s.general.enabled = true;
        RecapNetwork.sendTo(game.player(), packet("A", 1, 1, false, false));
        // Logging out drops a toast that was sent just before.
        assertEquals(List.of("[host] Dev left", "[frame] nothing drawn"), TestGame.run(game, "logout", "hud"));
    }
}
