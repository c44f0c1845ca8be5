// Stand-in for Minecraft's Item: stack size, and for armour its slot and defence points.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Minecraft keeps the worn slot and defence on ArmorItem, not on every Item.
 */
public class Item {
    private final int maxStackSize;
    private final EquipmentSlot slot;
    private final int defense;

    public Item(int maxStackSize, EquipmentSlot slot, int defense) {
        this.maxStackSize = maxStackSize;
        this.slot = slot;
        this.defense = defense;
    }

    public Item() {
        this(64, null, 0);
    }

    public int maxStackSize() {
        return maxStackSize;
    }

    /** The slot the item is worn in, or null for a hand item. */
    public EquipmentSlot slot() {
        return slot;
    }

    public int defense() {
        return defense;
    }

    /** The whole registry id, for the host's own lines. */
    public String id() {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    /** As the game gives it: the id's path ("arrow"). */
    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_();
    }
}
