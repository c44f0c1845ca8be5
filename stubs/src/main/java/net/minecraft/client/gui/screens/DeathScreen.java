// Stand-in for Minecraft's death screen: a red veil, "You Died!" and the cause of death.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component cause;

    public DeathScreen(Component cause, boolean hardcore) {
        super(Component.m_237113_(hardcore ? "Game Over!" : "You Died!"));
        this.cause = cause;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill here; Minecraft draws a gradient and adds respawn and title-screen buttons
        // and the score.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x60500000);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(2f, 2f, 2f);
        centered(graphics, f_96539_, f_96543_ / 4, 30);
        graphics.m_280168_().m_85849_();
        if (cause != null) centered(graphics, cause, f_96543_ / 2, 85);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void centered(GuiGraphics graphics, Component text, int cx, int y) {
        graphics.m_280614_(f_96547_, text, cx - f_96547_.width(text.getString()) / 2, y, 0xFFFFFFFF, true);
    }
}
