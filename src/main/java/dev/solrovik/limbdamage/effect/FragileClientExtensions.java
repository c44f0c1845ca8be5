/*
 * Draws the Fragile effect's own texture as its icon, both in the inventory effect list and on the
 * HUD, and returns true from each hook to mark the icon as handled.
 */
package dev.solrovik.limbdamage.effect;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * Client side: the inventory icon and HUD icon of the {@link ModEffects#FRAGILE} effect.
 */
public class FragileClientExtensions implements IClientMobEffectExtensions {

    private static final ResourceLocation ICON =
            new ResourceLocation("limbdamage", "textures/gui/fragile_effect.png");

    @Override
    public boolean renderInventoryIcon(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen,
                                       GuiGraphics graphics, int x, int y, int blitOffset) {
        graphics.m_280398_(ICON, x, y, blitOffset, 0, 0, 18, 18, 18, 18);
        return true; // we already drew it
    }

    @Override
    public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics,
                                 int x, int y, float z, float alpha) {
        graphics.m_280246_(1f, 1f, 1f, alpha);
        // On the HUD the icon is shifted 3 pixels right and down, with depth 0 instead of the
        // inventory's blitOffset.
        graphics.m_280398_(ICON, x + 3, y + 3, 0, 0, 0, 18, 18, 18, 18);
        // Resets the values to 1 so the alpha applied to this icon does not carry over into later
        // HUD drawing.
        graphics.m_280246_(1f, 1f, 1f, 1f);
        return true; // we already drew it
    }
}
