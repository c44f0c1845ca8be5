// Stand-in for Minecraft's MobEffects: Regeneration heals 1 every 50 ticks (halved per amplifier level).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    /** REGENERATION */
    public static final MobEffect f_19605_ = BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("regeneration"),
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
                @Override
                public boolean isDurationEffectTick(int duration, int amplifier) {
                    int every = 50 >> amplifier;
                    return every <= 0 || duration % every == 0;
                }

                @Override
                public void applyEffectTick(LivingEntity entity, int amplifier) {
                    if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
                }
            });

    private MobEffects() {}
}
