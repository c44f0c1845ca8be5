// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == Items.AIR || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** shrink */
    public void m_41774_(int n) {
        m_41764_(count - n);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return item.maxStackSize();
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.tag = tag == null ? null : tag.m_6426_();
        return c;
    }

    /** split: takes up to n items off into a new stack */
    public ItemStack m_41620_(int n) {
        int take = Math.min(n, m_41613_());
        ItemStack out = m_41777_();
        if (take <= 0) return f_41583_;
        out.m_41764_(take);
        m_41774_(take);
        return out;
    }

    /** Same item and tag, so the two can stack. */
    public boolean sameItem(ItemStack other) {
        return item == other.item && java.util.Objects.equals(String.valueOf(tag), String.valueOf(other.tag));
    }

    @Override
    public String toString() {
        // Minecraft prints the count even when it is 1 and only the id's path, as "1 arrow"; this
        // gives "empty" for empty stacks, drops a count of 1 and uses the whole id.
        return m_41619_() ? "empty" : (count > 1 ? count + " " : "") + item.id();
    }
}
