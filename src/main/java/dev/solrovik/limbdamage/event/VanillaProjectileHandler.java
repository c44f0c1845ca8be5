package dev.solrovik.limbdamage.event;

import dev.solrovik.limbdamage.HitLocationTracker;

import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Records the impact point of vanilla projectiles that hit an entity, so their
 * damage can be resolved to a limb.
 *
 * <p>Priority is {@link EventPriority#LOWEST} so this runs after other
 * handlers of the same event and only for impacts that were not canceled.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class VanillaProjectileHandler {

    private VanillaProjectileHandler() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Canceled impacts and impacts on the client side return before anything is recorded.
        if (event.isCanceled() || event.getProjectile().m_9236_().m_5776_()) return;
        // Only an entity result has a victim to attach the point to, so block hits are ignored.
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;

        // Only the hit entity, the impact point and the projectile's UUID are passed; the other
        // arguments stay null or NaN.
        HitLocationTracker.record(
                entityHit.m_82443_(),
                entityHit.m_82450_(),
                null,
                Double.NaN,
                null,
                null,
                event.getProjectile().m_20148_());
    }
}
