// Stand-in for Minecraft's InventoryMenu: the player's own inventory, and the empty-slot icon ids.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** BLOCK_ATLAS */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    /** empty helmet, chestplate, leggings, boots and shield slot icons */
    public static final ResourceLocation f_39693_ = new ResourceLocation("item/empty_armor_slot_helmet");
    public static final ResourceLocation f_39694_ = new ResourceLocation("item/empty_armor_slot_chestplate");
    public static final ResourceLocation f_39695_ = new ResourceLocation("item/empty_armor_slot_leggings");
    public static final ResourceLocation f_39696_ = new ResourceLocation("item/empty_armor_slot_boots");
    public static final ResourceLocation f_39697_ = new ResourceLocation("item/empty_armor_slot_shield");

    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        // Without Minecraft's crafting slots, menu indices run armour 0-3, main 4-30, hotbar 31-39
        // and off hand 40.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click moves nothing here, unlike Minecraft.
        return ItemStack.f_41583_;
    }
}
