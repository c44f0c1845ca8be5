package dev.solrovik.limbdamage.effect;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.util.Safe;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enforces the {@link ModEffects#FRAGILE} effect: "no natural regeneration".
 *
 * <p>The rule has <b>two independent layers</b>:
 * <ul>
 *   <li><b>Layer 1 — the vanilla {@link MobEffects#f_19605_ REGENERATION} effect</b>: while delayed
 *       (and if enabled in the config) it is taken off the player and held via
 *       {@link #hold(ServerPlayer)}, then handed back once the delay ends.</li>
 *   <li><b>Layer 2 — passive heal sources</b> (vanilla hunger regen, RegenMod): while delayed, those
 *       heals are cancelled from {@link LivingHealEvent}.</li>
 * </ul>
 *
 * <p>The delay is refreshed on every tick under Fragile, so it lasts the whole effect and expires
 * the configured number of seconds after the effect ends. Death and logout clear the player's state.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class FragileHandler {

    /** Tick until which we block passive heals. Refreshed while Fragile is active.
     *  Cleaned up in {@link #clearAll()}. */
    private static final Map<UUID, Long> DELAYED_UNTIL = new ConcurrentHashMap<>();

    /**
     * Per-player stash of the {@link MobEffects#f_19605_ REGENERATION} effect, withheld until the
     * Fragile delay ends and then handed back with {@code addEffect}.
     */
    private static final Map<UUID, MobEffectInstance> HELD = new ConcurrentHashMap<>();

    private FragileHandler() {}

    /** Keeps {@link #DELAYED_UNTIL} fresh (while Fragile is active) and frees the player on expiry. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Safe.run("onPlayerTick", () -> impl_onPlayerTick(event));
    }

    private static void impl_onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Forge fires this in both phases and on both sides, so this check arms or releases once
        // per tick, on the server only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        // Fast path: nothing tracked and the player has no effects.
        if (DELAYED_UNTIL.isEmpty() && HELD.isEmpty() && player.m_21221_().isEmpty()) return;

        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_(); // the server game-time, in ticks
        // At 20 ticks per second, 2.5 s gives 50 ticks. The cast truncates, so 0.07 s gives 1
        // tick, not 1.4.
        long extraTicks = (long) (LimbConfig.FRAGILE_EXTRA_DELAY_SECONDS.get() * 20.0);

        // If pausing regeneration is disabled in the config, hand back anything still held.
        if (!LimbConfig.FRAGILE_PAUSE_REGEN_EFFECT.get() && HELD.containsKey(id)) {
            // Runs before the Fragile check, so turning the option off mid-effect returns the
            // stash on the next tick. Nothing is held again while it stays off.
            release(player);
        }

        // (Re)arming: while Fragile is on the regen is withheld and the delay is extended.
        if (player.m_21023_(ModEffects.FRAGILE.get())) {
            // Rewritten every tick under Fragile, so the window ends extraTicks after the last
            // such tick. At now=1000 with 100 extra ticks, it ends at 1100.
            DELAYED_UNTIL.put(id, now + extraTicks);
            if (LimbConfig.FRAGILE_PAUSE_REGEN_EFFECT.get()) hold(player);
            if (LimbConfig.FRAGILE_SYNC_REGEN_MOD.get()) RegenModCompat.pushLastDamage(id, now + extraTicks);
            return; // still under Fragile: nothing to release
        }

        // Release: once the stored delay has elapsed, hand back the held regeneration.
        Long until = DELAYED_UNTIL.get(id);
        if (until == null) return; // nothing pending

        // This is the same boundary as the strict < in isDelayed. With 0 extra seconds, the first
        // tick without Fragile releases.
        if (now >= until) {
            DELAYED_UNTIL.remove(id);
            release(player);
        } else {
            // Grace period: keep regeneration held (in case it came back) and keep RegenMod's cooldown alive.
            if (LimbConfig.FRAGILE_PAUSE_REGEN_EFFECT.get()) hold(player);
            // Pushes the stored end, not now+extraTicks, so the window stops sliding once Fragile
            // is gone.
            if (LimbConfig.FRAGILE_SYNC_REGEN_MOD.get()) RegenModCompat.pushLastDamage(id, until);
        }
    }

    /** Clears all state (called on server start and stop). */
    public static void clearAll() {
        // Held regeneration is dropped here, not handed back to anyone.
        DELAYED_UNTIL.clear();
        HELD.clear();
    }

    // ----------------------------------------------------------------------------------------

    /** Copies the player's regeneration into the {@link #HELD} stash and removes it from the player.
     *  If one was already held, the one with the longer duration is kept. */
    private static void hold(ServerPlayer player) {
        MobEffectInstance inst = player.m_21124_(MobEffects.f_19605_);
        if (inst == null) return;            // nothing to pause
        // The stash gets its own copy because the player's instance is removed right after.
        MobEffectInstance copy = new MobEffectInstance(inst);
        // Ties keep the stash's entry, and amplifier plays no part in the choice.
        HELD.merge(player.m_20148_(), copy, (a, b) -> b.m_19557_() > a.m_19557_() ? b : a);
        player.m_21195_(MobEffects.f_19605_);
    }

    /** Hands the held regeneration back to the player, if one had been held, and empties the stash. */
    private static void release(ServerPlayer player) {
        // Removing first makes a second release a no-op.
        MobEffectInstance held = HELD.remove(player.m_20148_());
        if (held != null) player.m_7292_(held);
    }

    /** The player is still under the delay window (active Fragile or leftover delay). */
    private static boolean isDelayed(ServerPlayer player) {
        // Counts as delayed even before the first tick has written an entry.
        if (player.m_21023_(ModEffects.FRAGILE.get())) return true;
        Long until = DELAYED_UNTIL.get(player.m_20148_());
        return until != null && player.m_9236_().m_46467_() < until;
    }

    /**
     * Cancels every <b>passive</b> heal (hunger regen, RegenMod) while delayed, if enabled in the config.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHeal(LivingHealEvent event) {
        Safe.run("onHeal", () -> impl_onHeal(event));
    }

    /**
     * The cheap checks come first, so the stack walk runs only for a delayed server player with
     * blocking enabled.
     */
    private static void impl_onHeal(LivingHealEvent event) {
        if (!LimbConfig.FRAGILE_BLOCK_NATURAL_REGEN.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isDelayed(player)) return;
        // Other heal sources pass through untouched.
        if (isPassiveHealSource()) event.setCanceled(true);
    }

    /**
     * Whether the heal comes from a <b>passive</b> source: vanilla hunger regen or RegenMod.
     * We identify it by <b>the stack that originated it</b>, searching up to 48 frames.
     */
    private static boolean isPassiveHealSource() {
        // Only class names are read. A passive heal called more than 48 frames below its source
        // isn't recognised.
        return StackWalker.getInstance().walk(
                frames -> frames
                        .limit(48)
                        .anyMatch(f -> {
                            String cls = f.getClassName();
                            return cls.equals("net.minecraft.world.food.FoodData")
                                    || cls.startsWith("net.mcreator.regen.");
                        }));
    }

    /** Cleans up the player's data on death. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        Safe.run("onDeath", () -> impl_onDeath(event));
    }

    private static void impl_onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The held regeneration is discarded on death, not returned.
        DELAYED_UNTIL.remove(player.m_20148_());
        HELD.remove(player.m_20148_());
    }

    /** Cleans up both maps on logout. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Safe.run("onLogout", () -> impl_onLogout(event));
    }

    private static void impl_onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The held regeneration is dropped, so the player comes back without it.
        DELAYED_UNTIL.remove(event.getEntity().m_20148_());
        HELD.remove(event.getEntity().m_20148_());
    }
}
