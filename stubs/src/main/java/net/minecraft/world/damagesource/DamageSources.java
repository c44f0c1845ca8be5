// Stand-in for Minecraft's DamageSources: makes the damage sources a level uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }
}
