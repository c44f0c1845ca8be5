// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;

/**
 * Every registry starts empty, with none of the vanilla entries.
 */
public final class BuiltInRegistries {
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();

    private BuiltInRegistries() {}
}
