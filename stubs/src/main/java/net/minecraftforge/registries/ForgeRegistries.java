// Stand-in for Forge's registry handles.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;

public final class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = () -> BuiltInRegistries.MOB_EFFECT;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = () -> BuiltInRegistries.f_256780_;
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = () -> BuiltInRegistries.MENU;

    private ForgeRegistries() {}
}
