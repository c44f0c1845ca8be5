/*
 * Drives a booted game through text commands and checks where hits land by how much health a
 * target loses. distinctMultipliers gives each part its own value, so the base damage times that
 * value names the part: with 6-damage arrows, 12 is head, 9 body, 4.8 arms and 3 legs, while an
 * unscaled 6 means no limb was applied. lost heals the target to full first, so each measurement
 * stands alone. The tests change the live settings object directly and boot the game at the start
 * of each test.
 */
package dev.solrovik.limbdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;

import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LimbDamageTest {

    /** Distinct values per part, so the damage that lands tells which part was hit. */
    private static LimbSettings distinctMultipliers() {
        // Edits the loaded settings in place and returns them, so a later change in a test takes
        // effect on the next hit without reloading.
        LimbSettings s = LimbConfig.settings();
        s.multipliers.head = 2;
        s.multipliers.body = 1.5;
        s.multipliers.abdomen = 1.25;
        s.multipliers.arms = 0.8;
        s.multipliers.legs = 0.5;
        s.multipliers.feet = 0.25;
        return s;
    }

    private static LivingEntity spawn(Game game, String type) {
        TestGame.run(game, "spawn minecraft:" + type + " 0 64 5 180");
        // Takes the newest entity in the list as the one just spawned.
        return (LivingEntity) game.level().entities().get(game.level().entities().size() - 1);
    }

    /** Health lost by the victim, healed to full first, over the given lines. */
    private static float lost(Game game, LivingEntity victim, String... lines) {
        // Healing first keeps earlier hits from capping the loss at the health left.
        victim.m_21153_(victim.m_21233_());
        float before = victim.m_21223_();
        TestGame.run(game, lines);
        return before - victim.m_21223_();
    }

    @Test
    void arrowsLandOnTheLimbOfTheModelAndAreScaled() {
        Game game = TestGame.boot();
        distinctMultipliers();
        LivingEntity zombie = spawn(game, "zombie");
        int id = zombie.m_19879_();
        // The losses 12, 3, 4.8, 4.8 and 9 are the 6-damage arrow times head 2, legs 0.5, arms 0.8
        // on either side, and body 1.5.
        assertEquals(12f, lost(game, zombie, "shoot " + id + " 1.7"), 1e-4);
        assertEquals(3f, lost(game, zombie, "shoot " + id + " 0.4 0.15"), 1e-4);
        assertEquals(4.8f, lost(game, zombie, "shoot " + id + " 1.2 0.27"), 1e-4);
        assertEquals(4.8f, lost(game, zombie, "shoot " + id + " 1.2 -0.27"), 1e-4);
        assertEquals(9f, lost(game, zombie, "shoot " + id + " 1.3 0"), 1e-4);
    }

    @Test
    void meleeIsScaledOnlyWithApplyToMelee() {
        Game game = TestGame.boot();
        distinctMultipliers();
        LivingEntity zombie = spawn(game, "zombie");
        // A 4-damage melee hit stays 4 with applyToMelee off and becomes 8 (4 × 2 for the head)
        // once the aim is traced.
        assertEquals(4f, lost(game, zombie, "attack " + zombie.m_19879_() + " 1.7 0 4"), 1e-4);
        LimbConfig.settings().applyToMelee = true;
        assertEquals(8f, lost(game, zombie, "attack " + zombie.m_19879_() + " 1.7 0 4"), 1e-4);
    }

    @Test
    void eligibilityDecidesWhetherDamageIsScaled() {
        Game game = TestGame.boot();
        LimbSettings s = distinctMultipliers();
        LivingEntity zombie = spawn(game, "zombie");
        LivingEntity spider = spawn(game, "spider");
        LivingEntity golem = spawn(game, "iron_golem");
        String head = " 0.85";
        // 6 is the unscaled arrow: by default neither the spider nor the golem is scaled, and
        // listing the spider in extraEntityIds changes that.
        assertEquals(6f, lost(game, spider, "shoot " + spider.m_19879_() + head), 1e-4);
        assertEquals(6f, lost(game, golem, "shoot " + golem.m_19879_() + " 2.6"), 1e-4);
        s.entities.extraEntityIds.add("minecraft:spider");
        assertTrue(lost(game, spider, "shoot " + spider.m_19879_() + head) != 6f);
        s.entities.blacklistEntityIds.add("minecraft:zombie");
        // The blacklist, and then affectMobs = false, each leave a head shot on the zombie at an
        // unscaled 6.
        assertEquals(6f, lost(game, zombie, "shoot " + zombie.m_19879_() + " 1.7"), 1e-4);
        s.entities.blacklistEntityIds.clear();
        s.entities.affectMobs = false;
        assertEquals(6f, lost(game, zombie, "shoot " + zombie.m_19879_() + " 1.7"), 1e-4);
        TestGame.run(game, "/limbrecap dummy 100");
        LivingEntity dummy = (LivingEntity) game.level().entities().get(game.level().entities().size() - 1);
        // The dummy is still scaled, 6 × 2 = 12, with affectMobs off.
        assertEquals(12f, lost(game, dummy, "shoot " + dummy.m_19879_() + " 1.7"), 1e-4);
        s.entities.affectPlayers = false;
        // With affectPlayers off, a 4-damage head hit on the player lands as 4.
        assertEquals(4f, lost(game, game.player(), "/limbrecap hit head 4"), 1e-4);
    }

    @Test
    void fragileLimbsTakeFullDamageWhileHeadAndTorsoKeepTheirValues() {
        Game game = TestGame.boot();
        distinctMultipliers();
        TestGame.run(game, "effect limbdamage:fragile 30");
        // Under Fragile, legs, feet and arms take the full 4 instead of 2, 1 and 3.2, while the
        // chest keeps the body value: 4 × 1.5 = 6.
        assertEquals(4f, lost(game, game.player(), "/limbrecap hit left_leg 4"), 1e-4);
        assertEquals(4f, lost(game, game.player(), "/limbrecap hit right_foot 4"), 1e-4);
        assertEquals(4f, lost(game, game.player(), "/limbrecap hit left_arm 4"), 1e-4);
        assertEquals(6f, lost(game, game.player(), "/limbrecap hit chest 4"), 1e-4);
    }

    @Test
    void heightBandsClassifyWithPlayerProportionsOff() {
        Game game = TestGame.boot();
        LimbConfig.settings().geometry.playerProportions = false;
        LivingEntity zombie = spawn(game, "zombie");
        double h = zombie.m_20191_().m_82376_();
        // With the default borders, fractions 0.05 to 0.9 of the hitbox height walk up through
        // feet, legs, abdomen, body and head.
        BodyPart[] expected = {BodyPart.FEET, BodyPart.LEGS, BodyPart.ABDOMEN, BodyPart.BODY, BodyPart.HEAD};
        double[] fractions = {0.05, 0.3, 0.5, 0.7, 0.9};
        for (int i = 0; i < fractions.length; i++) {
            assertEquals(expected[i], BodyPartClassifier.classify(zombie, new Vec3(0, 64 + fractions[i] * h, 4.7)));
        }
        // Off the centre axis between the legs top and the arm top is an arm.
        assertEquals(BodyPart.ARMS, BodyPartClassifier.classify(zombie, new Vec3(0.28, 64 + 0.6 * h, 4.7)));
    }

    @Test
    void sanityGuardsKeepARecordedPartPlausible() {
        Game game = TestGame.boot();
        LimbSettings s = distinctMultipliers();
        ServerPlayer dev = game.player();
        Vec3 knee = new Vec3(0.1, 64.3, 0);
        HitLocationTracker.record(dev, knee, BodyPart.HEAD, 0.1);
        // A HEAD record at knee height lands as legs, 4 × 0.5 = 2. An ARMS record on the centre
        // line lands as torso, 4 × 1.5 = 6. With the guards off, the HEAD record stands, 4 × 2 =
        // 8.
        assertEquals(2f, lost(game, dev, "attack Dev 0.3 0 4"), 1e-4);
        HitLocationTracker.record(dev, new Vec3(0.02, 65.2, 0), BodyPart.ARMS, 0.02);
        assertEquals(6f, lost(game, dev, "attack Dev 1.2 0 4"), 1e-4);
        s.geometry.sanityGuards = false;
        HitLocationTracker.record(dev, knee, BodyPart.HEAD, 0.1);
        assertEquals(8f, lost(game, dev, "attack Dev 0.3 0 4"), 1e-4);
    }

    @Test
    void aRayThroughTheModelBeatsThePointAndStaleRecordsAreDropped() {
        Game game = TestGame.boot();
        distinctMultipliers();
        LivingEntity zombie = spawn(game, "zombie");
        // The point is on the torso's front, but the ray comes in from the side through the left arm.
        Vec3 point = new Vec3(0, 65.2, 4.7);
        HitLocationTracker.record(zombie, point, null, Double.NaN, new Vec3(2, 65.2, 5), new Vec3(-2, 65.2, 5), null);
        // With a 6-damage attack, the side ray through the arm gives 6 × 0.8 = 4.8; with
        // rayClassification off, the point on the torso front gives 6 × 1.5 = 9.
        assertEquals(4.8f, lost(game, zombie, "attack " + zombie.m_19879_() + " 1.2 0 6"), 1e-4);
        LimbConfig.settings().geometry.rayClassification = false;
        HitLocationTracker.record(zombie, point, null, Double.NaN, new Vec3(2, 65.2, 5), new Vec3(-2, 65.2, 5), null);
        assertEquals(9f, lost(game, zombie, "attack " + zombie.m_19879_() + " 1.2 0 6"), 1e-4);
        HitLocationTracker.record(zombie, point, null, Double.NaN, null, null, null);
        assertTrue(HitLocationTracker.peekHeadVerdict(zombie) != null);
        // Two ticks later the record is stale, so there is no verdict and the next hit lands
        // unscaled at 6.
        TestGame.run(game, "tick 2");
        assertNull(HitLocationTracker.peekHeadVerdict(zombie));
        assertEquals(6f, lost(game, zombie, "attack " + zombie.m_19879_() + " 1.2 0 6"), 1e-4);
    }

    @Test
    void debugOptionsLogHitsAndAnnounceTheKillingBlow() {
        List<String> logs = TestGame.captureLogs();
        Game game = TestGame.boot();
        LimbSettings s = distinctMultipliers();
        s.debug.logHits = true;
        s.debug.announceKills = true;
        s.recap.enableDeathRecap = false; // the kill line still shows the hit's damage
        s.dealtToast.enabled = false;
        // At 5 health the 8-damage head shot (4 × 2) is lethal, so the kill line fires; a second,
        // operator player joins so that both chat logs can be checked for the broadcast.
        game.player().m_21153_(5);
        TestGame.run(game, "join Alex op");
        List<String> out = TestGame.run(game, "shoot Dev 1.7 0 4");
        assertTrue(logs.stream().anyMatch(l -> l.contains("Head") && l.contains("x2.00") && l.contains("8.0")), logs.toString());
        assertTrue(out.contains("[chat Dev] [LimbDamage] Alex killed Dev with arrow: Head x2.00, 8.0 damage"), out.toString());
        assertTrue(out.contains("[chat Alex] [LimbDamage] Alex killed Dev with arrow: Head x2.00, 8.0 damage"), out.toString());
    }

    @Test
    void serverStartClearsPendingRecords() {
        Game game = TestGame.boot();
        HitLocationTracker.record(game.player(), game.player().m_146892_(), BodyPart.HEAD, 0);
        // A HEAD record gives a true verdict until the next boot, after which nothing is pending.
        assertTrue(HitLocationTracker.peekHeadVerdict(game.player()));
        Game again = TestGame.boot();
        assertNull(HitLocationTracker.peekHeadVerdict(again.player()));
    }
}
