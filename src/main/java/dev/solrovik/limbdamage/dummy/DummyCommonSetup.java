/*
 * Registers the dummy entity's attribute set, built from DummyEntity.createAttributes, when the
 * mod event bus fires attribute creation, so the entity type has attributes before any dummy
 * spawns.
 */
package dev.solrovik.limbdamage.dummy;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "limbdamage", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DummyCommonSetup {

    private DummyCommonSetup() {}

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.DUMMY.get(), DummyEntity.createAttributes().m_22265_());
    }
}
