// Stand-in for Minecraft's Slot: one container slot placed in a menu (with Forge's empty-slot background).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** index in the menu */
    public int index;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;
    private ResourceLocation background;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** getMaxStackSize */
    public int m_6641_() {
        return container.m_6893_();
    }

    /** getMaxStackSize for a stack */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public Slot setBackground(ResourceLocation atlas, ResourceLocation sprite) {
        // The atlas is dropped here; Forge keeps atlas and sprite as a pair.
        this.background = sprite;
        return this;
    }

    public ResourceLocation background() {
        return background;
    }
}
