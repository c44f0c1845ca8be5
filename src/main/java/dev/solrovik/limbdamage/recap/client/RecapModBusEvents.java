/*
 * Registers one GUI overlay on the mod bus that draws RecapClient above all other overlays at the
 * size the overlay call passes in.
 */
package dev.solrovik.limbdamage.recap.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client mod-bus handlers: registers the HUD overlay (skipped while the death screen draws it instead). */
@Mod.EventBusSubscriber(modid = "limbdamage", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RecapModBusEvents {

    private RecapModBusEvents() {}

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("death_recap", (gui, graphics, partialTick, width, height) -> {
            // This return keeps the recap from being drawn twice while a DeathScreen is the value
            // of f_91080_, since RecapForgeBusEvents draws it then.
            if (Minecraft.m_91087_().f_91080_ instanceof DeathScreen) return;
            RecapClient.render(graphics, width, height);
        });
    }
}
