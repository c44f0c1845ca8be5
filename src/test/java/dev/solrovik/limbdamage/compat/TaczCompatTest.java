/*
 * Checks how the limb-damage code cooperates with TACZ guns in the booted game: the headshot
 * multiplier TACZ applies, the weapon category chosen for a hit, the headshot guard and the HUD's
 * gun icons. Most tests shoot the dummy through `hit`, which reads the landed damage back from the
 * console. Others ask `TaczCompat.categoryOf` directly through `cat`, using a bullet built by
 * hand. Settings change in memory or through /limbrecap commands between shots, and each test
 * boots afresh so both configs start at their defaults.
 */
package dev.solrovik.limbdamage.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.entity.EntityKineticBullet;
import dev.solrovik.limbdamage.TestGame;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.LimbSettings;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Game;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

class TaczCompatTest {
    /**
     * Takes the first number that sits between " hurt " and the next space in a console line.
     */
    private static final Pattern HURT = Pattern.compile(" hurt ([0-9.]+) ");
    /**
     * Static and shared by the helpers. It is reassigned on every boot, and by the guard test,
     * which retargets it to a spider.
     */
    private static LivingEntity dummy;

    /** Boots and spawns a training dummy (it heals back instead of dying) as the target. */
    private static Game boot() {
        Game g = TestGame.boot();
        TestGame.run(g, "/limbrecap dummy");
        List<Entity> all = g.level().entities();
        // The entity the command just spawned is taken to be the last one in the level's list.
        dummy = (LivingEntity) all.get(all.size() - 1);
        return g;
    }

    /** Shoots the dummy with the gun at that height; the damage that landed. */
    private static float hit(Game g, String gun, double height) {
        // Gives the gun, then fires it. The second line passes the dummy's `m_19879_` value and
        // the hit height.
        List<String> out = TestGame.run(g, "give tacz:" + gun, "gun " + dummy.m_19879_() + " " + height);
        for (String line : out) {
            Matcher m = HURT.matcher(line);
            if (m.find()) return Float.parseFloat(m.group(1));
        }
        // `fail` throws, so nothing is returned. Its generic return type only lets the call stand
        // in a float method, and the message is the whole console output.
        return fail(String.join("\n", out));
    }

    /** The category of a hit on the dummy by a bullet of that gun shot by Dev. */
    private static String cat(Game g, String gun) {
        // The bullet is built directly rather than fired, so `categoryOf` sees only its gun id and
        // shooter.
        EntityKineticBullet bullet = new EntityKineticBullet(g.level(), new ResourceLocation("tacz", gun), 0f);
        return TaczCompat.categoryOf(dummy, new DamageSource("bullet", bullet, g.player()));
    }

    private static void pre(String gun) {
        // Posting TACZ's Pre event by hand makes the ak47 the gun most recently seen hurting the
        // dummy, without a real shot.
        MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Pre(dummy, new ResourceLocation("tacz", gun), 6, false, 2));
    }

    @Test
    void startupListensAtHighSoLaterListenersSeeTheFixAndMultipliersReportsAvailable() {
        Game g = boot();
        LimbConfig.settings().weaponCategories.headshotOverride = true;
        List<Float> seen = new ArrayList<>();
        // Added after boot at the same HIGH priority, so it runs after the mod's own listener. It
        // records 1 instead of TACZ's headshot bonus, which shows the override already took
        // effect.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, EntityHurtByGunEvent.Pre.class,
                e -> seen.add(e.getHeadshotMultiplier()));
        hit(g, "ak47", 1.7);
        assertEquals(List.of(1f), seen);
        String out = String.join("\n", TestGame.run(g, "/limbrecap multipliers"));
        assertTrue(out.contains("§aTACZ headshot override: ON. A headshot = base damage x the head value"), out);
        assertTrue(out.contains("§7headshotGuard: ON   |"), out);
    }

    @Test
    void gunHitsUseTheirTypesValuesUntilInheritOrDisabled() {
        Game g = boot();
        TestGame.run(g, "/limbrecap setmult rifle head 3", "/limbrecap setmult shotgun body 2");
        assertEquals(36, hit(g, "ak47", 1.7)); // 6, TACZ headshot x2, rifle head x3
        assertEquals(8, hit(g, "m870", 1.2)); // only in the client index
        TestGame.run(g, "/limbrecap setmult rifle head inherit");
        // Inherit drops the rifle head value, leaving 6 x TACZ's 2 = 12.
        assertEquals(12, hit(g, "ak47", 1.7));
        TestGame.run(g, "/limbrecap setmult rifle head 3");
        LimbConfig.settings().weaponCategories.enabled = false;
        // With categories disabled, the rifle head 3 is ignored again (12), and the shotgun body 2
        // no longer doubles 4 to 8.
        assertEquals(12, hit(g, "ak47", 1.7));
        assertEquals(4, hit(g, "m870", 1.2));
    }

    @Test
    void typeComesFromTheOverrideListThenTheIndexesAndAnUnreadableGunWarnsOnce() {
        Game g = boot();
        List<String> logs = TestGame.captureLogs();
        assertEquals("sniper", cat(g, "awp"));
        assertEquals("shotgun", cat(g, "m870"));
        // The prototype gun is in neither index, so it gets no category. The second lookup must
        // not log the hint again.
        assertNull(cat(g, "prototype"));
        assertNull(cat(g, "prototype"));
        assertEquals(1, logs.stream().filter(l -> l.contains("Add \"tacz:prototype=<category>\"")).count(), logs::toString);
        // Entries are trimmed and matched without regard to case. An unknown category such as
        // laser, and an entry without '=', are ignored. For a duplicate key the later entry wins.
        LimbConfig.settings().weaponCategories.gunTypeOverrides = new ArrayList<>(List.of(" TACZ:AK47 = Sniper ",
                "tacz:awp=laser", "broken", "tacz:glock_17=rifle", "tacz:glock_17=mg", "tacz:prototype=SMG"));
        assertEquals("sniper", cat(g, "ak47"));
        assertEquals("sniper", cat(g, "awp"));
        assertEquals("mg", cat(g, "glock_17"));
        assertEquals("smg", cat(g, "prototype"));
    }

    @Test
    void thePreEventsGunCountsForTwoTicksThenTheBulletsThenTheHeldGunAndMeleeNever() {
        Game g = boot();
        pre("ak47");
        TestGame.run(g, "tick 2");
        // Two ticks after the Pre event, its ak47 still decides the category, so an awp bullet
        // counts as rifle. After the third tick the bullet's own gun applies and gives sniper.
        assertEquals("rifle", cat(g, "awp"));
        TestGame.run(g, "tick");
        assertEquals("sniper", cat(g, "awp"));
        TestGame.run(g, "give tacz:glock_17");
        DamageSource arrow = new DamageSource("arrow", EntityType.ARROW.m_20615_(g.level()), g.player());
        // An arrow is not a gun bullet, so the gun in the shooter's hand, the glock, decides.
        assertEquals("pistol", TaczCompat.categoryOf(dummy, arrow));
        pre("ak47");
        // A direct hit by the player is melee and gets no category, even straight after a Pre
        // event. A source with no entity gets none either.
        assertNull(TaczCompat.categoryOf(dummy, new DamageSource("player", g.player(), g.player())));
        assertNull(TaczCompat.categoryOf(dummy, new DamageSource("generic", null, null)));
    }

    @Test
    void guardSetsTaczsFlagToThisModsVerdictBothWaysAndLogsIt() {
        Game g = boot();
        LimbConfig.settings().debug.logHits = true;
        List<String> logs = TestGame.captureLogs();
        assertEquals(5, hit(g, "glock_17", 1.3)); // TACZ: above eyes - 0.3, so head; the model: chest
        LimbSettings.Geometry geo = LimbConfig.settings().geometry;
        geo.playerProportions = false;
        geo.headBottomFraction = 0.6;
        assertEquals(10, hit(g, "glock_17", 1.15)); // the model: head; TACZ: not
        // One line per direction of change, each logged only because `logHits` is on.
        assertTrue(logs.contains("[LimbDamage] headshot sync on Training Dummy: TACZ said true -> this mod says false"), logs::toString);
        assertTrue(logs.contains("[LimbDamage] headshot sync on Training Dummy: TACZ said false -> this mod says true"), logs::toString);
        LimbConfig.settings().weaponCategories.headshotGuard = false;
        // With the guard off, TACZ's own verdict stands, so the same shot lands the plain 5.
        assertEquals(5, hit(g, "glock_17", 1.15));
        // limb damage leaves a spider alone, so the guard keeps TACZ's flag there
        LimbConfig.settings().weaponCategories.headshotGuard = true;
        LimbConfig.settings().geometry = new LimbSettings.Geometry();
        TestGame.run(g, "spawn minecraft:spider 0 64 4 180");
        dummy = (LivingEntity) g.level().entities().get(g.level().entities().size() - 1);
        // 12 is 6 doubled, because TACZ's headshot flag survives on the spider.
        assertEquals(12, hit(g, "ak47", 0.5));
    }

    @Test
    void overrideCancelsTaczsBonusThroughItsSetterOrByDividingTheBase() throws Exception {
        Game g = boot();
        LimbConfig.settings().weaponCategories.headshotOverride = true;
        TestGame.run(g, "/limbrecap setmult global head 1.5");
        // Override on: TACZ's x2 is cancelled and the global head 1.5 applies, so 6 x 1.5 = 9.
        assertEquals(9, hit(g, "ak47", 1.7));
        Field setter = TaczCompat.class.getDeclaredField("mSetHeadMult");
        setter.setAccessible(true);
        Object kept = setter.get(null);
        // Clearing the reflected setter forces the other path, dividing the base damage, which
        // must land the same 9. The finally block puts the static back for later tests.
        setter.set(null, null);
        try {
            assertEquals(9, hit(g, "ak47", 1.7));
        } finally {
            setter.set(null, kept);
        }
        LimbConfig.settings().weaponCategories.headshotOverride = false;
        // Override off: TACZ's x2 and the head 1.5 both apply, so 6 x 2 x 1.5 = 18.
        assertEquals(18, hit(g, "ak47", 1.7));
    }

    @Test
    void hudWeaponColumnShowsTheGunsHudTextureSmoothedWhileSmoothWeaponIconsIsOn() {
        Game g = boot();
        // Zero animation times make the HUD draw rows in their final place at once.
        RecapClientConfig.settings().animation.slideInMs = 0;
        RecapClientConfig.settings().animation.rowStaggerMs = 0;
        hit(g, "ak47", 1.7); // has a display
        hit(g, "glock_17", 1.0); // no display: the client index's
        String id = String.valueOf(dummy.m_19879_());
        // The plain shot adds a row drawn as the arrow item rather than a gun texture.
        String out = String.join("\n", TestGame.run(g, "shoot " + id + " 1.0", "tick 50", "wait 100", "hud"));
        assertTrue(out.contains("[frame] filter tacz:textures/gun/hud/ak47.png blur=true mipmap=false"), out);
        assertTrue(out.contains("[frame] texture tacz:textures/gun/hud/ak47.png "), out);
        assertTrue(out.contains("[frame] texture tacz:textures/gun/hud/glock_17.png "), out);
        assertTrue(out.contains("[frame] item minecraft:arrow "), out);
        RecapClientConfig.settings().rendering.smoothWeaponIcons = false;
        hit(g, "ak47", 1.7);
        // After the quiet ticks only the new hit is reported. With smoothing off, no filter line
        // is printed.
        out = String.join("\n", TestGame.run(g, "tick 50", "hud"));
        assertTrue(out.contains("DUMMY: 1 HIT"), out);
        assertFalse(out.contains("filter"), out);
    }
}
