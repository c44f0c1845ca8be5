/*
 * Shows the dummy's slots, a live preview of the entity and four stat controls, and sends edits to
 * the server as a DummySettingsPacket. The constructor copies the menu's stats into local fields,
 * the sliders and the death-mode button write those fields, and send() always transmits all four,
 * so a packet never carries a partial change. Sliders send on release or on a key that moved them,
 * the button on every click, and each control takes its f_93623_ flag from canEdit.
 */
package dev.solrovik.limbdamage.dummy.client;

import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.dummy.DummyMenu;
import dev.solrovik.limbdamage.recap.DummySettingsPacket;
import dev.solrovik.limbdamage.recap.RecapNetwork;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The dummy's screen: slots and the dummy preview on the left, stat sliders on the right. */
public final class DummyScreen extends AbstractContainerScreen<DummyMenu> {
    /** Panel geometry (local to the gui), shared by the panel backdrop and the sliders' x. */
    private static final int PANEL_X = 182;
    private static final int PANEL_W = 96;

    /**
     * Working copies of the stats, changed locally as controls move; init builds its controls from
     * these, so a second run of init keeps edited values.
     */
    private float maxHealth;
    private float reduction;
    private float autoHeal;
    private int mode;

    public DummyScreen(DummyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 282;
        this.f_97727_ = 222;
        this.f_97731_ = 129;
        this.f_97729_ = 6;
        this.maxHealth = menu.stats.maxHealth();
        this.reduction = menu.stats.reduction();
        this.autoHeal = menu.stats.autoHeal();
        this.mode = menu.stats.mode();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_ + PANEL_X;
        int y = f_97736_ + 30;
        boolean edit = f_97732_.stats.canEdit();
        // Max health runs from 1 to 1024 in whole points and reduction from 0 to 100 percent in
        // tenths; the controls stack 24 px apart, starting 30 px below the gui top.
        m_142416_(new StatSlider(x, y, PANEL_W, 20, 1, 1024, 1, maxHealth, edit,
                v -> Component.m_237113_(String.format(Locale.ROOT, "Max health: %.0f", v)),
                v -> maxHealth = (float) v));
        m_142416_(new StatSlider(x, y + 24, PANEL_W, 20, 0, 100, 0.1, reduction, edit,
                v -> Component.m_237113_(String.format(Locale.ROOT, "Damage reduction: %.1f%%", v)),
                v -> reduction = (float) v));
        // 0–60 s; larger stored values show as 60
        m_142416_(new StatSlider(x, y + 48, PANEL_W, 20, 0, 60, 0.5, Math.min(60, autoHeal), edit,
                v -> Component.m_237113_(v <= 0 ? "Auto-heal: off"
                        : String.format(Locale.ROOT, "Auto-heal: %.1fs", v)),
                v -> autoHeal = (float) v));
        Button death = Button.m_253074_(deathLabel(), b -> {
            // Cycles to the next mode and wraps to 0 after the last, then relabels and sends at
            // once, since a click has no release step.
            mode = (mode + 1) % DummyEntity.DeathMode.values().length;
            b.m_93666_(deathLabel());
            send();
        }).m_252987_(x, y + 72, PANEL_W, 20).m_253136_();
        death.f_93623_ = edit;
        m_142416_(death);
    }

    private Component deathLabel() {
        return Component.m_237113_("On death: " + DummyEntity.DeathMode.values()[mode].label);
    }

    private void send() {
        // The server gets the dummy by the number m_19879_ returns, plus all four local values,
        // whichever control changed.
        RecapNetwork.CHANNEL.sendToServer(new DummySettingsPacket(f_97732_.dummy.m_19879_(),
                maxHealth, reduction, autoHeal, mode));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // The left panel is 176 wide over the full gui height; the stats panel starts 6 px left of
        // PANEL_X and is 122 tall, matching the button's bottom edge at 30 + 72 + 20.
        panel(graphics, x, y, 176, f_97727_);
        panel(graphics, x + PANEL_X - 6, y, PANEL_W + 6, 122);
        // slot backdrops
        for (Slot slot : f_97732_.f_38839_) {
            // Slot coordinates mark the 16 px item area, so each backdrop starts one pixel out: an
            // 18 px grey frame with a 16 px dark inside.
            int sx = x + slot.f_40220_ - 1;
            int sy = y + slot.f_40221_ - 1;
            graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
            graphics.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF2B2D31);
        }
        // The preview is centred in its box, which runs from x 30 to 130, and stands at y 88; the
        // mouse's offset from that point, raised 50 px, sets where the dummy looks.
        int cx = x + 80;
        int by = y + 88;
        graphics.m_280509_(x + 30, y + 16, x + 130, y + 92, 0xFF16181C);
        // clip the dummy preview to its box
        graphics.m_280588_(x + 30, y + 16, x + 130, y + 92);
        InventoryScreen.m_274545_(graphics, cx, by, 34,
                cx - mouseX, by - 50 - mouseY, f_97732_.dummy);
        // Clipping is switched off before the labels, or they would be cut to the preview box.
        graphics.m_280618_();
        graphics.m_280614_(f_96547_, Component.m_237113_("Stats"), x + PANEL_X, y + 8, 0xFFE0E0E0, false);
        if (!f_97732_.stats.canEdit()) {
            graphics.m_280614_(f_96547_, Component.m_237113_("Only the owner can edit"), x + PANEL_X, y + 22,
                    0xFF909090, false);
        }
    }

    /** A panel: grey border, dark fill. */
    private static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, 0xFF9A9A9A);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF3A3C41);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels use gui-local coordinates; the inventory label's y is f_97731_, set to 129 in the
        // constructor.
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0xFFE0E0E0, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFFE0E0E0, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super so it lies under the screen, and m_280072_ after so it lies
        // on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    /** A slider with a live label; releasing it, or moving it with a key, sends the whole stat set. */
    private final class StatSlider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final double step;
        private final DoubleFunction<Component> label;
        private final DoubleConsumer onChange;

        StatSlider(int x, int y, int width, int height,
                   double min, double max, double step, double initial, boolean enabled,
                   DoubleFunction<Component> label,
                   DoubleConsumer onChange) {
            // The base class takes a 0 to 1 position, so initial is clamped and then scaled: max
            // health 100 gives (100 − 1) / 1023 ≈ 0.097.
            super(x, y, width, height, Component.m_237119_(),
                    (clamp(initial, min, max) - min) / (max - min));
            this.min = min;
            this.max = max;
            this.step = step;
            this.label = label;
            this.onChange = onChange;
            this.f_93623_ = enabled;
            // Called here because label is assigned only after super returns, so the base
            // constructor leaves the message empty.
            m_5695_();
        }

        private static double clamp(double v, double lo, double hi) {
            return Math.max(lo, Math.min(hi, v));
        }

        private double current() {
            double raw = min + f_93577_ * (max - min);
            // Snaps to a multiple of step: on the max-health slider, position 0.5 gives raw 512.5,
            // which rounds to 513.
            return Math.round(raw / step) * step;
        }

        @Override
        protected void m_5695_() {
            m_93666_(label.apply(current()));
        }

        @Override
        protected void m_5697_() {
            // This only updates the local field. The server hears of the change when the slider is
            // released or moved with a key.
            onChange.accept(current());
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            send();
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Arrow keys move the slider with no release to follow, so a key's change is sent at once.
            double before = f_93577_;
            boolean handled = super.m_7933_(keyCode, scanCode, modifiers);
            // Comparing positions skips the send for keys the slider ignored or that stopped at an
            // end of the range.
            if (f_93577_ != before) send();
            return handled;
        }
    }
}
