/*
 * Client-only listeners on the mod event bus. One attaches DummyRenderer to the dummy entity type
 * when renderers are registered. Client setup binds the dummy menu type to DummyScreen and
 * installs the mod's config screen factory, which hands the parent screen to ConfigScreens.create.
 */
package dev.solrovik.limbdamage.dummy.client;

import dev.solrovik.limbdamage.client.ConfigScreens;
import dev.solrovik.limbdamage.dummy.ModEntities;
import dev.solrovik.limbdamage.dummy.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-side wiring for the dummy: renderer, screen, and the config-screen factory. */
@Mod.EventBusSubscriber(modid = "limbdamage", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DummyClientSetup {
    private DummyClientSetup() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.DUMMY.get(), DummyRenderer::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the screen binding and the extension point registration run
        // on the main thread, not on the parallel mod-loading worker that fires client setup.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.DUMMY.get(),
                    (menu, inventory, title) -> new DummyScreen(menu, inventory, title));
            // the Mods list → "Config" button for LimbDamage
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, parent) -> ConfigScreens.create(parent)));
        });
    }
}
