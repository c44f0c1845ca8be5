// Stand-in for Minecraft's container screen: a centred image with the menu's slots, their items and labels.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelY */
    protected int f_97729_ = 6;
    /** inventoryLabelY */
    protected int f_97731_ = f_97727_ - 94;
    /** menu */
    protected final T f_97732_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    /** playerInventoryTitle */
    protected final Component f_169604_ = Component.m_237113_("Inventory");
    private final Inventory inventory;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.inventory = inventory;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels, relative to the image */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0xFF404040, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xFF404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Forge's ContainerScreenEvent.Render.Background and Foreground are never posted here.
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(f_97735_, f_97736_, 0f);
        // Every slot's item is drawn here; Minecraft skips inactive slots, highlights the hovered
        // one and draws stack decorations such as the count.
        for (Slot slot : f_97732_.f_38839_) graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        m_280003_(graphics, mouseX, mouseY);
        pose.m_85849_();
    }

    /** renderTooltip: the item of the slot under the mouse. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            // Minecraft tests a box one pixel wider on each side and shows the tooltip only while
            // the cursor carries nothing; here only the 16 px box and a filled slot count.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16 && !slot.m_7993_().m_41619_()) {
                graphics.record("tooltip " + slot.m_7993_().m_41720_() + " " + graphics.at(mouseX, mouseY));
            }
        }
    }

    /** onClose: the player's open menu closes too (the container-close packet). */
    @Override
    public void m_7379_() {
        inventory.f_35978_.closeContainer();
        super.m_7379_();
    }

    /** The widgets, then each slot holding an item (0-based, as `click` takes them). */
    @Override
    public List<String> describe() {
        List<String> out = super.describe();
        List<Slot> slots = f_97732_.f_38839_;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).m_7993_();
            if (!stack.m_41619_()) out.add("slot " + i + ": " + stack.m_41720_().id() + " x" + stack.m_41613_());
        }
        out.add(slots.size() + " slots; click <slot> shift-clicks one");
        return out;
    }

    /** `click <slot>`: a shift-click, moving the slot's stack as the menu's quickMoveStack does. */
    @Override
    public String act(String verb, List<String> args) {
        if (!verb.equals("click")) return super.act(verb, args);
        int index;
        try {
            index = Integer.parseInt(args.get(0));
        } catch (RuntimeException e) {
            return "usage: click <slot>";
        }
        if (index < 0 || index >= f_97732_.f_38839_.size()) return "no slot " + index;
        if (!f_97732_.f_38839_.get(index).m_8010_(inventory.f_35978_)) return "slot " + index + ": can't be taken";
        ItemStack moved = f_97732_.m_7648_(inventory.f_35978_, index);
        return moved.m_41619_() ? "slot " + index + ": nothing moved"
                : "shift-clicked slot " + index + ": " + moved.m_41720_() + " x" + moved.m_41613_();
    }
}
