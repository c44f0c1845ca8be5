// Stand-in for Forge's RegisterGuiOverlaysEvent (mod bus): HUD overlays, drawn in registration order.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        Minecraft.m_91087_().gui.overlays.put(id, overlay);
    }
}
