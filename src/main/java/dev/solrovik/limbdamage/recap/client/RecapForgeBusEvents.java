/*
 * Two client listeners connect RecapClient to the game: one after each screen render, acting only
 * on a DeathScreen, and one on logout. Together with the HUD overlay in RecapModBusEvents, the
 * recap is drawn both with and without the death screen open.
 */
package dev.solrovik.limbdamage.recap.client;

import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client Forge-bus handlers: draws the recap over the death screen and clears it on logout. */
@Mod.EventBusSubscriber(modid = "limbdamage", value = Dist.CLIENT)
public final class RecapForgeBusEvents {

    private RecapForgeBusEvents() {}

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof DeathScreen ds) {
            // Post render puts the recap over the finished death screen, sized from ds's own
            // f_96543_ and f_96544_ values.
            RecapClient.render(event.getGuiGraphics(), ds.f_96543_, ds.f_96544_);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here keeps a recap received in one session from showing in the next.
        RecapClient.clear();
    }
}
