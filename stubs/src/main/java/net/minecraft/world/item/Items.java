// Stand-in for Minecraft's Items: a small set of weapons and armour pieces.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Registers only these items, unlike Minecraft's Items, which registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item ARROW = register("arrow", new Item());
    public static final Item STICK = register("stick", new Item());
    /** The display weapons the recap previews pick from. */
    public static final Item f_42383_ = register("iron_sword", new Item(1, null, 0));
    public static final Item f_42411_ = register("bow", new Item(1, null, 0));
    public static final Item f_41996_ = register("crossbow", new Item(1, null, 0));
    public static final Item f_42391_ = register("iron_axe", new Item(1, null, 0));
    public static final Item f_42713_ = register("trident", new Item(1, null, 0));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(1, EquipmentSlot.HEAD, 2));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(1, EquipmentSlot.CHEST, 6));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(1, EquipmentSlot.LEGS, 5));
    public static final Item IRON_BOOTS = register("iron_boots", new Item(1, EquipmentSlot.FEET, 2));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(1, EquipmentSlot.CHEST, 8));
    public static final Item ELYTRA = register("elytra", new Item(1, EquipmentSlot.CHEST, 0));
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", new Item(64, EquipmentSlot.HEAD, 0));
    public static final Item SHIELD = register("shield", new Item(1, EquipmentSlot.OFFHAND, 0));

    private Items() {}

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(name), item);
    }
}
