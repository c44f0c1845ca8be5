// Stand-in for Minecraft's Projectile: an entity fired by an owner that flies in a straight line and hits.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.client.main.Console;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** The damage source this projectile hurts with. */
    protected abstract DamageSource damageSource();

    /** Called after the impact event: hurts the hit entity; returns whether it was hurt. */
    protected boolean hurt(Entity target, EntityHitResult hit, float damage) {
        return target.m_6469_(damageSource(), damage);
    }

    /**
     * Flies from {@code from} towards {@code to} at {@code speed} blocks a tick: where the path enters the target's box,
     * ProjectileImpactEvent is posted with the hit point, then (unless canceled) the target is hurt. Returns whether it hit.
     */
    public boolean fireAt(Entity target, Vec3 from, Vec3 to, double speed, float damage) {
        // Unlike Minecraft's ticked flight, the hit is found at once by clipping the line against
        // the target's box; speed only sets the motion, with no gravity or blocks in the way.
        Vec3 dir = to.m_82546_(from).normalize();
        m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        m_20256_(dir.m_82490_(speed));
        Vec3 far = from.m_82549_(dir.m_82490_(to.distanceTo(from) + 2));
        Optional<Vec3> entry = target.m_20191_().m_82371_(from, far);
        if (entry.isEmpty()) {
            Console.out("[host] " + label() + " missed " + target.label());
            m_146870_();
            return false;
        }
        Vec3 at = entry.get();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        EntityHitResult hit = new EntityHitResult(target, at);
        boolean hurt = false;
        if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) hurt = hurt(target, hit, damage);
        m_146870_();
        return hurt;
    }
}
