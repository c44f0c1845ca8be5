// Stand-in for Minecraft's player inventory screen: the player's slots, its figure and its effects.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private final Player player;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.m_150109_(), Component.m_237113_("Inventory"));
        this.player = player;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Fills a plain grey box, where Minecraft draws the inventory background texture.
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        int cx = f_97735_ + 51;
        int by = f_97736_ + 75;
        m_274545_(graphics, cx, by, 30, cx - mouseX, by - 50 - mouseY, player);
    }

    /** Only the title: the player's own inventory needs no second label. */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0xFF404040, false);
    }

    /** renderEntityInInventoryFollowsMouse: the entity standing at x,y, scaled, turned toward lookX. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float lookX, float lookY, LivingEntity entity) {
        graphics.record("entity-box " + entity.m_6095_() + " #" + entity.m_19879_() + " " + graphics.at(x, y) + " scale=" + scale);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 50f);
        pose.m_85841_(scale, scale, -scale);
        // lookY is ignored, so the figure never tilts; Minecraft also pitches it from atan(lookY /
        // 40).
        Minecraft.m_91087_().renderEntity(entity, (float) Math.toDegrees(Math.atan(lookX / 40.0)), pose);
        pose.m_85849_();
    }
}
