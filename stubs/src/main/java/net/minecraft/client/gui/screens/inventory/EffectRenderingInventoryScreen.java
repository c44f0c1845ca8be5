// Stand-in for Minecraft's container screen that lists the local player's effects beside the image.
package net.minecraft.client.gui.screens.inventory;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class EffectRenderingInventoryScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public EffectRenderingInventoryScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        int x = f_97735_ + f_97726_ + 2;
        int y = f_97736_;
        for (MobEffectInstance instance : player.m_21221_().values()) {
            MobEffect effect = instance.m_19544_();
            // Each row: the icon through the effect's client extensions, then its name, level and time left.
            if (!effect.clientExtensions().renderInventoryIcon(instance, this, graphics, x + 6, y + 7, 0)) {
                graphics.record("effect " + effect.id() + " " + graphics.at(x + 6, y + 7) + " default-icon");
            }
            int seconds = instance.m_19557_() / 20;
            // Shows the effect id and an Arabic level number, where Minecraft shows the translated
            // effect name and a Roman numeral level.
            String level = instance.m_19564_() > 0 ? " " + (instance.m_19564_() + 1) : "";
            graphics.m_280614_(f_96547_, Component.m_237113_(effect.id() + level
                    + String.format(Locale.ROOT, " %d:%02d", seconds / 60, seconds % 60)), x + 28, y + 12, 0xFFFFFFFF, true);
            y += 33;
        }
    }
}
