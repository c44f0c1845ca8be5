/*
 * Declares the dummy entity type in a DeferredRegister for the limbdamage namespace. DUMMY.get()
 * yields the type only after ENTITIES has been attached to the mod event bus and registration has
 * run; DummyRespawns and DummyClientSetup both read it.
 */
package dev.solrovik.limbdamage.dummy;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "limbdamage");

    public static final RegistryObject<EntityType<DummyEntity>> DUMMY = ENTITIES.register("dummy",
            () -> EntityType.Builder
                    .<DummyEntity>m_20704_(DummyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8625F)
                    .m_20702_(10)
                    .m_20712_("limbdamage:dummy"));

    private ModEntities() {}
}
