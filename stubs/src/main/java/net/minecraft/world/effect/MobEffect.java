// Stand-in for Minecraft's MobEffect (with Forge's initializeClient hook).
package net.minecraft.world.effect;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private IClientMobEffectExtensions client;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Forge: hands the effect's client rendering extensions to the game. */
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }

    /** The extensions initializeClient gave, asked for once; a plain default when it gave none. */
    public synchronized IClientMobEffectExtensions clientExtensions() {
        // Asked on first use, not during construction as in Forge, so a subclass's fields are
        // already set.
        if (client == null) {
            initializeClient(e -> client = e);
            if (client == null) client = new IClientMobEffectExtensions() {};
        }
        return client;
    }

    public String id() {
        return String.valueOf(BuiltInRegistries.MOB_EFFECT.m_7981_(this));
    }

    public MobEffectCategory category() {
        return category;
    }

    public int color() {
        return color;
    }

    /** Whether the effect acts on this tick of its remaining duration. */
    public boolean isDurationEffectTick(int duration, int amplifier) {
        return false;
    }

    public void applyEffectTick(LivingEntity entity, int amplifier) {
    }
}
