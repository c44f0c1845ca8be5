/*
 * Registers the dummy's menu type for limbdamage; through IForgeMenuType, the client builds its
 * DummyMenu with DummyMenu.fromNetwork from the extra data sent when the menu opens.
 */
package dev.solrovik.limbdamage.dummy;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "limbdamage");

    public static final RegistryObject<MenuType<DummyMenu>> DUMMY = MENUS.register("dummy",
            () -> IForgeMenuType.create(DummyMenu::fromNetwork));

    private ModMenus() {}
}
