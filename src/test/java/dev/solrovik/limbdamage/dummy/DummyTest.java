/*
 * Exercises the training dummy end to end in the booted game. It covers the action-bar line for
 * each hit and the delayed hit report. It also covers damage reduction and auto-heal, the three
 * death modes, owner and operator rights, sneak-use equipping and the settings menu, the renderer,
 * and saving and loading through NBT. Tests spawn dummies with /limbrecap dummy and drive them
 * through typed console lines, switching the acting player with "as" and operator level with "op".
 * `run` puts the dummy in place of '#'. `spawn` and `live` pick the newest dummy for which
 * `m_6084_` is true. `cfg` reaches the shared dummy settings so a test can change them around
 * spawning.
 */
package dev.solrovik.limbdamage.dummy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;
import dev.solrovik.limbdamage.dummy.DummyEntity.DeathMode;
import dev.solrovik.limbdamage.recap.DummySettingsPacket;
import dev.solrovik.limbdamage.recap.RecapNetwork;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.main.Game;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class DummyTest {

    /** Runs typed lines with '#' standing for the dummy's id. */
    private static List<String> run(Game g, DummyEntity d, String... lines) {
        // The replacement text is the dummy's `m_19879_` value, the same value the shoot, attack
        // and use commands take.
        return TestGame.run(g, Arrays.stream(lines).map(l -> l.replace("#", "" + d.m_19879_())).toArray(String[]::new));
    }

    /** Runs the lines, then returns the newest live dummy. */
    private static DummyEntity spawn(Game g, String... lines) {
        TestGame.run(g, lines);
        List<DummyEntity> all = live(g);
        // The newest live dummy is taken to be the one the lines just spawned. An empty list
        // throws here.
        return all.get(all.size() - 1);
    }

    private static List<DummyEntity> live(Game g) {
        // Only DummyEntity instances whose `m_6084_` is true are kept, so a dummy that has died
        // drops out.
        return g.level().entities().stream().filter(e -> e instanceof DummyEntity d && d.m_6084_())
                .map(e -> (DummyEntity) e).toList();
    }

    private static boolean has(List<String> out, String s) {
        return out.stream().anyMatch(l -> l.contains(s));
    }

    private static LimbSettings.Dummy cfg() {
        return LimbConfig.settings().dummy;
    }

    private static ServerPlayer p(Game g, String name) {
        return g.server.m_6846_().byName(name);
    }

    private static String item(DummyEntity d, EquipmentSlot slot) {
        return d.m_6844_(slot).m_41720_().id();
    }

    @Test
    void hitInfoShowsLimbMultiplierDealtAndReduction() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap setmult global head 2", "/limbrecap dummy 40");
        List<String> out = run(g, d, "shoot # 1.7", "attack # 1.0", "sneak on", "give minecraft:diamond_chestplate",
                "use #", "sneak off", "shoot # 1.2");
        // Head 6 doubled by the global head 2 is 12, which leaves 40 - 12 = 28.
        assertTrue(out.contains("[action bar Dev] Head  6 x2.00 = 12  DEALT 12  [global]  hp 28/40"), out::toString);
        // The melee hit has no location, so its 4 lands without a multiplier and health drops to
        // 24.
        assertTrue(out.contains("[action bar Dev] No hit location  4 (no multiplier)  DEALT 4  [multiplier not applied]"
                + "  hp 24/40"), out::toString);
        // With the diamond chestplate equipped by sneak-use, the chest shot's 6 arrives as 4.8.
        assertTrue(has(out, "Chest  6 x1.00 = 6  reduced to 4.8  DEALT 4.8"), out::toString);
        // The motion must still be the very Vec3.ZERO instance, so hits never push the dummy.
        assertSame(Vec3.ZERO, d.m_20184_());
    }

    @Test
    void bothPartsOfOneBulletAreOneGrowingLineAndOneReportEntry() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap setmult global head 2", "/limbrecap dummy 1000");
        List<String> out = run(g, d, "give tacz:awp", "gun # 1.7");
        // The awp's two damage parts merge into one line with a running total: 60, of which 24
        // came through the armor-piercing part, taking 1000 to 940.
        assertTrue(out.contains("[action bar Dev] Head  DEALT 60 in total (+24 armor-piercing part)  [sniper: inherits global]"
                + "  hp 940/1000"), out::toString);
        // another bullet is a new entry; a melee hit in its tick is not placed by its record
        assertTrue(has(run(g, d, "gun # 1.2", "attack # 1.7"), "No hit location  4"));
        // The awp bullet, the second bullet and the melee hit make three report entries.
        assertTrue(has(TestGame.run(g, "tick 60", "wait 30", "hud"), "DUMMY: 3 HITS"));
    }

    @Test
    void reportGoesToEachAttackerAfterTheQuietPeriodCapped() {
        Game g = TestGame.boot();
        cfg().reportMaxHits = 3;
        DummyEntity d = spawn(g, "join Alex op", "as Dev", "/limbrecap dummy 100");
        // The last hit comes at tick 30 and only 39 more ticks pass, so the quiet period has not
        // ended and no report packet is sent.
        List<String> out = run(g, d, "shoot # 1.0", "as Alex", "shoot # 1.7", "as Dev", "tick 30", "shoot # 0.5",
                "shoot # 1.2", "tick 39");
        assertFalse(has(out, "RecapPacket"), out::toString);
        // The next tick ends the quiet period. Exactly one packet reaches the local client, and
        // one is sent to the second attacker.
        out = TestGame.run(g, "tick", "wait 30", "hud");
        assertEquals(1, out.stream().filter(l -> l.contains("client got RecapPacket")).count(), out::toString);
        assertTrue(has(out, "to Alex") && has(out, "DUMMY: 2 HITS"), out::toString);
    }

    @Test
    void reductionCutsWhatLandsAndAutoHealRefills() {
        Game g = TestGame.boot();
        cfg().damageReductionPercent = 25;
        DummyEntity d = spawn(g, "/limbrecap dummy 40");
        // 25% off 8 is 6, so health falls to 34 and stays there through 100 ticks.
        assertTrue(has(run(g, d, "shoot # 1.0 0 8", "tick 100"), "reduced to 6  DEALT 6"));
        assertEquals(34f, d.m_21223_());
        TestGame.run(g, "tick");
        // The refill comes on the tick after those 100.
        assertEquals(40f, d.m_21223_());
    }

    @Test
    void deathModesRestoreRespawnWithEverythingAndDie() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap dummy 5");
        run(g, d, "shoot # 1.0 0 20");
        // 20 damage would kill a 5 hp dummy. In the default mode it is kept alive and healed back
        // to 5.
        assertTrue(d.m_6084_() && d.m_21223_() == 5f); // Default with cannotDie: restored
        run(g, d, "sneak on", "give minecraft:iron_helmet", "use #", "sneak off");
        // The arguments, as the assertions below read them back, are max health 5, reduction 30,
        // auto-heal 12 seconds, and RESPAWN by ordinal.
        d.applySettings(5, 30, 12, DeathMode.RESPAWN.ordinal());
        List<String> out = run(g, d, "shoot # 1.0 0 20");
        // In RESPAWN mode the dummy really dies, and its report goes out at once.
        assertTrue(has(out, "Training Dummy #" + d.m_19879_() + " died") && has(out, "client got RecapPacket"), out::toString);
        assertTrue(live(g).isEmpty());
        // 50 ticks later a new dummy stands with the old owner, gear and settings, and full
        // health.
        TestGame.run(g, "tick 50");
        DummyEntity r = live(g).get(0);
        assertEquals(Optional.of(g.player().m_20148_()), r.getOwnerUuid());
        assertEquals("minecraft:iron_helmet", item(r, EquipmentSlot.HEAD));
        assertEquals(List.of(30f, 12f, 5f, 5f, 2.5), List.of(r.getDamageReduction(), r.effectiveAutoHealSeconds(),
                r.m_21223_(), r.m_21233_(), r.m_20189_()));
        assertEquals(DeathMode.RESPAWN, r.getDeathMode());
        // In DIE mode nothing comes back, even after 100 ticks.
        r.applySettings(5, 0, 0, DeathMode.DIE.ordinal());
        run(g, r, "shoot # 1.0 0 20", "tick 100");
        assertTrue(live(g).isEmpty());
    }

    @Test
    void defaultDeathModeFollowsTheConfigFlags() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap dummy");
        assertEquals(DeathMode.RESTORE, d.effectiveDeathMode());
        cfg().dieAndRespawn = true;
        assertEquals(DeathMode.RESPAWN, d.effectiveDeathMode());
        cfg().dieAndRespawn = cfg().cannotDie = false;
        // With both flags off the default is DIE. An explicit mode from `applySettings` takes
        // precedence over the flags.
        assertEquals(DeathMode.DIE, d.effectiveDeathMode());
        d.applySettings(20, 0, 0, DeathMode.RESTORE.ordinal());
        assertEquals(DeathMode.RESTORE, d.effectiveDeathMode());
    }

    @Test
    void ownerRulesForSettingsAndEquipment() {
        Game g = TestGame.boot();
        // The first player to join becomes owner and then loses operator level. The last player to
        // join is neither owner nor operator.
        DummyEntity d = spawn(g, "join Alex op", "/limbrecap dummy", "op Alex 0", "join Bob");
        ServerPlayer alex = p(g, "Alex"), bob = p(g, "Bob"), dev = p(g, "Dev");
        // The owner keeps both rights without op, the operator has both without owning, and the
        // plain player has neither.
        assertEquals(List.of(true, true, false, true, true, false), List.of(d.canEditSettings(alex),
                d.canEditSettings(dev), d.canEditSettings(bob), d.canEquip(alex), d.canEquip(dev), d.canEquip(bob)));
        d.setOwnerUuid(null);
        // Without an owner anyone may edit the settings, but equipping still needs rights unless
        // `publicEquipment` is set.
        assertTrue(d.canEditSettings(bob));
        assertFalse(d.canEquip(bob));
        cfg().publicEquipment = true;
        assertTrue(d.canEquip(bob));
    }

    @Test
    void sneakEquipSwapsGunPassesAndNoRightOpensTheMenu() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap dummy");
        // Sneak-using armour equips it. A second piece for the same slot swaps in and hands the
        // first back to the player's hand.
        run(g, d, "sneak on", "give minecraft:iron_chestplate", "use #", "give minecraft:diamond_chestplate", "use #");
        assertEquals("minecraft:diamond_chestplate", item(d, EquipmentSlot.CHEST));
        assertEquals("minecraft:iron_chestplate", g.player().m_21205_().m_41720_().id());
        // Without sneaking, the use passes through so the gun can still fire. Sneaking puts the
        // gun in the main hand.
        assertTrue(has(run(g, d, "sneak off", "give tacz:ak47", "use #"), "use -> PASS"));
        run(g, d, "sneak on", "use #");
        assertEquals("tacz:ak47", item(d, EquipmentSlot.MAINHAND));
        // A player without rights who sneak-uses gets the menu instead, and the helmet stays off.
        List<String> out = run(g, d, "join Bob", "sneak on", "give minecraft:iron_helmet", "use #");
        assertTrue(has(out, "sent open menu 'Training Dummy' to Bob") && d.m_6844_(EquipmentSlot.HEAD).m_41619_(),
                out::toString);
    }

    @Test
    void menuMovesGearBothWaysAndSlidersSendSettings() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap dummy 40");
        // Click 33 moves the helmet onto the dummy. The sliders produce 513 max health, 25%
        // reduction and no auto-heal, and the death mode reads RESTORE afterwards.
        List<String> out = run(g, d, "give minecraft:iron_helmet", "use #", "click 33", "slide 1 0.5", "slide 2 0.25",
                "slide 3 0", "press 4");
        assertTrue(has(out, "server got DummySettingsPacket from Dev"));
        assertEquals("minecraft:iron_helmet", item(d, EquipmentSlot.HEAD));
        assertEquals(List.of(513f, 25f, 0f), List.of(d.m_21233_(), d.getDamageReduction(), d.effectiveAutoHealSeconds()));
        assertEquals(DeathMode.RESTORE, d.getDeathMode());
        // Click 0 takes the helmet back, and the right key on slider 1 raises max health by 10,
        // from 513 to 523.
        TestGame.run(g, "click 0", "key 1 right", "close");
        assertTrue(d.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals(523f, d.m_21233_());
    }

    @Test
    void withoutRightsTheScreenIsInactiveAndTheSlotsLocked() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "join Alex op", "/limbrecap dummy 40");
        // The other player equips the helmet as owner. Dev then loses operator level and holds a
        // second helmet.
        run(g, d, "give minecraft:iron_helmet", "sneak on", "use #", "as Dev", "op Dev 0", "give minecraft:iron_helmet");
        List<String> out = run(g, d, "use #", "hud", "screen", "click 0", "click 33", "slide 1 0.5");
        // The screen opens read-only: buttons are inactive, the dummy's slot keeps its helmet, the
        // inventory click moves nothing, and the slider leaves max health at 40.
        assertTrue(has(out, "Only the owner can edit") && has(out, "[button] On death: Default (inactive)")
                && has(out, "slot 0: can't be taken") && has(out, "slot 33: nothing moved"), out::toString);
        assertEquals(40f, d.m_21233_());
        assertEquals("minecraft:iron_helmet", item(d, EquipmentSlot.HEAD));
    }

    @Test
    void settingsPacketNeedsTheOpenMenuEditRightsAndFiniteValues() {
        Game g = TestGame.boot();
        DummyEntity other = spawn(g, "join Alex op", "/limbrecap dummy 40");
        DummyEntity d = spawn(g, "/limbrecap dummy 40", "as Dev");
        int id = d.m_19879_();
        // Sends packets straight to the server, the way the screen would, so each server-side
        // check can be hit alone.
        Consumer<DummySettingsPacket> send = RecapNetwork.CHANNEL::sendToServer;
        // Ignored because no menu is open for this dummy.
        send.accept(new DummySettingsPacket(id, 100, 0, 0, 0)); // no menu open
        run(g, d, "use #");
        // Ignored because the open menu is d's. The NaN and infinite packets are ignored as
        // non-finite.
        send.accept(new DummySettingsPacket(other.m_19879_(), 100, 0, 0, 0)); // another dummy
        send.accept(new DummySettingsPacket(id, Float.NaN, 0, 0, 0));
        send.accept(new DummySettingsPacket(id, 100, 0, Float.POSITIVE_INFINITY, 0));
        assertEquals(List.of(40f, 40f), List.of(d.m_21233_(), other.m_21233_()));
        // Accepted values are clamped: 5000 to 2048, 150 to 100 and 900 to 600. The mode index 9
        // gives DIE.
        send.accept(new DummySettingsPacket(id, 5000, 150, 900, 9));
        assertEquals(List.of(2048f, 100f, 600f), List.of(d.m_21233_(), d.getDamageReduction(), d.effectiveAutoHealSeconds()));
        assertEquals(DeathMode.DIE, d.getDeathMode());
        // Once Dev loses operator level the packet is ignored. After op is restored the menu is
        // closed, so the next packet is ignored as well.
        TestGame.run(g, "op Dev 0");
        send.accept(new DummySettingsPacket(id, 50, 0, 0, 0));
        TestGame.run(g, "op Dev 4", "close");
        send.accept(new DummySettingsPacket(id, 50, 0, 0, 0));
        assertEquals(2048f, d.m_21233_());
    }

    @Test
    void rendererWearsTheOwnerSkinSlimOrWideWithLayers() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "join Steve op", "/limbrecap dummy");
        List<String> out = run(g, d, "give minecraft:iron_sword", "sneak on", "use #", "as Dev", "hud");
        // The owner's skin is slim, so the slim player model is used with the four layers. The
        // sword given by sneak-use shows in the main hand.
        assertTrue(has(out, "#" + d.m_19879_() + " model=player_slim skin=minecraft:skins/steve layers=[armor, item_in_hand, custom_head,"
                + " elytra]") && has(out, "main:minecraft:iron_sword ITEM"), out::toString);
        d.setOwnerUuid(null);
        // With no owner, the dummy wears the local player's skin on the wide model.
        assertTrue(has(TestGame.run(g, "hud"), "#" + d.m_19879_() + " model=player skin=minecraft:skins/dev"));
    }

    @Test
    void clearRemovesAllAndTheDummyNeverDespawns() {
        Game g = TestGame.boot();
        List<String> out = TestGame.run(g, "/limbrecap dummy", "/limbrecap dummy", "spawn minecraft:zombie",
                "tp 0 64 500", "tick");
        // The zombie, now far from the player, despawns on that tick while both dummies remain.
        assertTrue(has(out, "Zombie #") && has(out, " despawned") && live(g).size() == 2, out::toString);
        // Clear removes every dummy in the level at once.
        assertTrue(has(TestGame.run(g, "/limbrecap dummy clear", "tick"), "removed 2 dummies"));
        assertTrue(live(g).isEmpty());
    }

    @Test
    void nbtRoundTripKeepsOwnerSettingsAndGear() {
        Game g = TestGame.boot();
        DummyEntity d = spawn(g, "/limbrecap dummy 30");
        run(g, d, "sneak on", "give minecraft:iron_boots", "use #");
        d.applySettings(30, 12.5f, 7, DeathMode.DIE.ordinal());
        // The tag written from d is loaded into a fresh entity c, which must come back with the
        // same owner, settings and boots.
        CompoundTag tag = d.m_20240_(new CompoundTag());
        DummyEntity c = ModEntities.DUMMY.get().m_20615_(g.level());
        c.m_20258_(tag);
        assertEquals(List.of(d.getOwnerUuid(), 12.5f, 7f, DeathMode.DIE, "minecraft:iron_boots"), List.of(c.getOwnerUuid(),
                c.getDamageReduction(), c.effectiveAutoHealSeconds(), c.getDeathMode(), item(c, EquipmentSlot.FEET)));
        // A bogus death-mode name, a missing auto-heal value and a missing owner must read as
        // DEFAULT, 5 seconds and no owner.
        tag.m_128359_("DeathMode", "BOGUS");
        tag.m_128473_("AutoHealSeconds");
        tag.m_128473_("Owner");
        DummyEntity e = ModEntities.DUMMY.get().m_20615_(g.level());
        e.m_20258_(tag);
        assertEquals(List.of(Optional.empty(), 5f, DeathMode.DEFAULT),
                List.of(e.getOwnerUuid(), e.effectiveAutoHealSeconds(), e.getDeathMode()));
    }
}
