// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** The armour slots in container order 36..39, then the off hand at 40. */
    private static final EquipmentSlot[] EXTRA = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
            EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    /** player */
    public final Player f_35978_;
    private final ItemStack[] slots = new ItemStack[41];
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
        m_6211_();
    }

    /** The container index holding an equipment slot. */
    public int indexOf(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return selected;
        return 36 + Arrays.asList(EXTRA).indexOf(slot);
    }

    /** add: fills matching stacks, then the first empty main slot; false when nothing fit */
    public boolean m_150079_(ItemStack stack) {
        // Minecraft first tops up the selected slot and off hand; this loop only walks main slots
        // 0-35 in order.
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = slots[i];
            if (!s.m_41619_() && s.sameItem(stack) && s.m_41613_() < s.m_41741_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41764_(s.m_41613_() + move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                slots[i] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return slots.length;
    }

    @Override
    public boolean m_7983_() {
        return Arrays.stream(slots).allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int index) {
        return slots[index];
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack taken = slots[index].m_41620_(count);
        if (slots[index].m_41619_()) slots[index] = ItemStack.f_41583_;
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack s = slots[index];
        slots[index] = ItemStack.f_41583_;
        return s;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        slots[index] = stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /**
     * Does nothing here, where Minecraft counts each change.
     */
    @Override
    public void m_6596_() {
    }

    /**
     * Only identity is checked; Minecraft also needs the owner alive and within 8 blocks.
     */
    @Override
    public boolean m_6542_(Player player) {
        return player == f_35978_;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }
}
