// Stand-in for Forge's ForgeGui: the HUD, then every registered overlay above it.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui extends Gui {
    /** Overlays by id, in registration order. */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public ForgeGui(Minecraft mc) {
        super(mc);
    }

    @Override
    public void render(GuiGraphics graphics, float partialTick) {
        super.render(graphics, partialTick);
        Window window = mc.m_91268_();
        for (IGuiOverlay overlay : overlays.values()) {
            overlay.render(this, graphics, partialTick, window.guiWidth(), window.guiHeight());
        }
    }
}
