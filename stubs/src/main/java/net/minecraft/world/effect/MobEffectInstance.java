// Stand-in for Minecraft's MobEffectInstance: an effect with a remaining duration and an amplifier.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** One tick: applies the effect when due and counts down; false once it has run out. */
    public boolean tick(LivingEntity entity) {
        // A duration of -1 counts as run out here, where Minecraft treats it as infinite.
        if (duration > 0) {
            if (effect.isDurationEffectTick(duration, amplifier)) effect.applyEffectTick(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect.id() + (amplifier > 0 ? " " + (amplifier + 1) : "") + " (" + (duration + 19) / 20 + "s)";
    }
}
