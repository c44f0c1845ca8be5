// Stand-in for TACZ's bullet: before hurting it applies TACZ's headshot rule and posts EntityHurtByGunEvent.Pre;
// a gun's armour-piercing share then lands as a second hurt of the same bullet.
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;

public class EntityKineticBullet extends Projectile {
    /** TACZ's headshot bonus. */
    public static final float HEADSHOT_MULTIPLIER = 2.0F;
    /**
     * The factory returns null in this stub, so the type cannot build a bullet itself, while
     * TACZ's bullet type creates an EntityKineticBullet.
     */
    public static final EntityType<EntityKineticBullet> TYPE = EntityType.Builder
            .<EntityKineticBullet>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.125F, 0.125F).m_20712_("tacz:bullet");
    private ResourceLocation gunId;
    private final float armorPiercing;

    public EntityKineticBullet(Level level, ResourceLocation gunId, float armorPiercing) {
        super(TYPE, level);
        this.gunId = gunId;
        this.armorPiercing = armorPiercing;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    /** TACZ's plain rule: a hit at or above 0.3 blocks under the target's eyes is a headshot. */
    public static boolean isHeadshot(Entity target, EntityHitResult hit) {
        return hit.m_82450_().f_82480_ >= target.m_20186_() + target.m_20192_() - 0.3;
    }

    @Override
    protected boolean hurt(Entity target, EntityHitResult hit, float damage) {
        EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(target, gunId, damage, isHeadshot(target, hit),
                HEADSHOT_MULTIPLIER);
        if (MinecraftForge.EVENT_BUS.post(pre)) return false;
        float piercing = pre.getAmount() * armorPiercing;
        boolean hurt = target.m_6469_(damageSource(), pre.getAmount() - piercing);
        // The armour-piercing part: a second hurt of this bullet in the same tick.
        if (piercing > 0) hurt |= target.m_6469_(damageSource(), piercing);
        return hurt;
    }

    @Override
    protected DamageSource damageSource() {
        return new DamageSource("bullet", this, m_19749_());
    }
}
