// Stand-in for Minecraft's Arrow: hurts what it hits with an "arrow" damage source owned by the shooter.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Arrow is no ItemSupplier; this one shows as a plain arrow item.
 */
public class Arrow extends Projectile implements ItemSupplier {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected DamageSource damageSource() {
        return m_9236_().damageSources().arrow(this, m_19749_());
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.ARROW);
    }
}
