// Stand-in for a TACZ gun item: its gun id is its item id.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IGun;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IGun {
    private final GunMod.Gun gun;

    public GunItem(GunMod.Gun gun) {
        super(1, null, 0);
        this.gun = gun;
    }

    public GunMod.Gun gun() {
        return gun;
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        // This stub ignores the stack and gives the item's registry id, while TACZ reads the gun
        // id from the stack's tag.
        return BuiltInRegistries.f_257033_.m_7981_(this);
    }
}
