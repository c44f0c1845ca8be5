package dev.solrovik.limbdamage.effect;

import java.util.function.Consumer;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Our {@link MobEffect}s. */
public final class ModEffects {

    /**
     * The namespace matches the texture's and the subscribers' modid. FRAGILE.get() only works
     * once this register has fired.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "limbdamage");

    /**
     * Fragile — no natural regeneration. Harmful, color 0xC8CCD2. The icon/HUD rendering lives in
     * {@link FragileClientExtensions} (client-only).
     */
    public static final RegistryObject<MobEffect> FRAGILE = EFFECTS.register("fragile",
            FragileEffect::new);

    private ModEffects() {}

    /** The <code>limbdamage:fragile</code> effect. */
    public static final class FragileEffect extends MobEffect {

        public FragileEffect() {
            // Harmful category, with the RGB colour 0xC8CCD2 for particles and the effect tint.
            super(MobEffectCategory.HARMFUL, 0xC8CCD2);
        }

        /** On the client: supplies the effect's custom icon rendering. */
        @Override
        public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
            // Forge calls this only on the physical client, so a dedicated server never loads the
            // client class.
            consumer.accept(new FragileClientExtensions());
        }
    }
}
