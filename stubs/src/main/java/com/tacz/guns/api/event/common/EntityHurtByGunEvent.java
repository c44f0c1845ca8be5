// Stand-in for TACZ's EntityHurtByGunEvent: Pre is posted on the Forge bus before a gun hit hurts.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class EntityHurtByGunEvent extends Event {
    protected final Entity hurtEntity;
    protected final ResourceLocation gunId;
    protected boolean headshot;
    protected float headshotMultiplier;
    protected float baseAmount;

    protected EntityHurtByGunEvent(Entity hurtEntity, ResourceLocation gunId, float baseAmount, boolean headshot,
                                   float headshotMultiplier) {
        this.hurtEntity = hurtEntity;
        this.gunId = gunId;
        this.baseAmount = baseAmount;
        this.headshot = headshot;
        this.headshotMultiplier = headshotMultiplier;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public boolean isHeadShot() {
        return headshot;
    }

    public float getHeadshotMultiplier() {
        return headshotMultiplier;
    }

    public float getBaseAmount() {
        return baseAmount;
    }

    /** What the hit will deal: the base amount, times the headshot multiplier on a headshot. */
    public float getAmount() {
        return headshot ? baseAmount * headshotMultiplier : baseAmount;
    }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity hurtEntity, ResourceLocation gunId, float baseAmount, boolean headshot, float headshotMultiplier) {
            super(hurtEntity, gunId, baseAmount, headshot, headshotMultiplier);
        }

        public void setHeadshot(boolean headshot) {
            this.headshot = headshot;
        }

        public void setHeadshotMultiplier(float multiplier) {
            this.headshotMultiplier = multiplier;
        }

        public void setBaseAmount(float amount) {
            this.baseAmount = amount;
        }
    }
}
