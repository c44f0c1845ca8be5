// Stand-in for Minecraft's in-game HUD: the local player's effect icons, top right.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class Gui {
    protected final Minecraft mc;

    public Gui(Minecraft mc) {
        this.mc = mc;
    }

    /** Draws each effect icon through its effect's client extensions (a default icon when they draw nothing). */
    public void render(GuiGraphics graphics, float partialTick) {
        Player player = mc.f_91074_;
        // An open inventory lists the effects itself.
        if (player == null || mc.f_91080_ instanceof EffectRenderingInventoryScreen) return;
        int x = mc.m_91268_().guiWidth();
        // Every effect shares one row here; Minecraft moves harmful effects to a second row 26 px
        // lower.
        for (MobEffectInstance effect : player.m_21221_().values()) {
            x -= 25;
            if (!effect.m_19544_().clientExtensions().renderGuiIcon(effect, this, graphics, x, 1, 0f, 1f)) {
                graphics.record("effect " + effect.m_19544_().id() + " " + graphics.at(x + 3, 4) + " default-icon");
            }
        }
    }
}
