// Stand-in for Minecraft's DamageSource: the damage type id, the direct entity and the entity responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(String msgId, Entity direct, Entity causing) {
        this.msgId = msgId;
        this.direct = direct;
        this.causing = causing;
    }

    /** getEntity: who is responsible (the shooter for a projectile) */
    public Entity m_7639_() {
        return causing;
    }

    /** getDirectEntity: what touched the victim (the arrow itself) */
    public Entity m_7640_() {
        return direct;
    }

    /** getMsgId */
    public String m_19385_() {
        return msgId;
    }

    @Override
    public String toString() {
        return msgId + (causing != null ? " by " + causing.label() : "");
    }
}
