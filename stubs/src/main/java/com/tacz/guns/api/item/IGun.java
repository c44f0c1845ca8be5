// Stand-in for TACZ's IGun: an item that is a gun.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    ResourceLocation getGunId(ItemStack stack);
}
