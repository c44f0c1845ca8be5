// Stand-in for the TACZ gun mod: registers a small table of guns as items when it loads.
package com.tacz.guns;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.GunItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;

@Mod("tacz")
public class GunMod {
    /**
     * id, type (null: the index can't tell), base damage, share of it that pierces armour, in the common index, in the
     * client index, has a display
     */
    public record Gun(String id, String type, float damage, float armorPiercing, boolean common, boolean client,
                      boolean display) {}

    public static final Gun[] GUNS = {
            new Gun("ak47", "rifle", 6f, 0f, true, true, true),
            new Gun("glock_17", "pistol", 5f, 0f, true, true, false),
            new Gun("awp", "sniper", 15f, 0.4f, true, true, true),
            new Gun("m870", "shotgun", 4f, 0f, false, true, true),
            new Gun("prototype", null, 5f, 0f, true, true, false),
    };

    public GunMod() {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("tacz", "bullet"), EntityKineticBullet.TYPE);
        for (Gun gun : GUNS) {
            BuiltInRegistries.f_257033_.register(new ResourceLocation("tacz", gun.id()), new GunItem(gun));
        }
    }
}
