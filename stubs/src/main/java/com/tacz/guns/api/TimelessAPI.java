// Stand-in for TACZ's TimelessAPI: gun indexes (type, data, display) and the HUD texture of a gun.
package com.tacz.guns.api;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.IGun;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class TimelessAPI {
    private TimelessAPI() {}

    public record GunData(String type) {
        public String getType() {
            return type;
        }
    }

    public record GunDisplay(ResourceLocation hud) {
        public ResourceLocation getHUDTexture() {
            return hud;
        }
    }

    public record CommonGunIndex(GunMod.Gun gun) {
        public String getType() {
            return gun.type();
        }

        public GunData getGunData() {
            return new GunData(gun.type());
        }
    }

    public record ClientGunIndex(GunMod.Gun gun) {
        public String getType() {
            return gun.type();
        }

        public GunDisplay getDefaultDisplay() {
            return new GunDisplay(new ResourceLocation("tacz", "textures/gun/hud/" + gun.id() + ".png"));
        }
    }

    /**
     * This stub finds only ids in the tacz namespace that are listed in GunMod.GUNS, while TACZ
     * looks guns up in indexes loaded from gun packs, whose ids may use other namespaces.
     */
    private static Optional<GunMod.Gun> gun(ResourceLocation id) {
        for (GunMod.Gun g : GunMod.GUNS) {
            if (id.m_135827_().equals("tacz") && id.m_135815_().equals(g.id())) return Optional.of(g);
        }
        return Optional.empty();
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) {
        return gun(id).filter(GunMod.Gun::common).map(CommonGunIndex::new);
    }

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation id) {
        return gun(id).filter(GunMod.Gun::client).map(ClientGunIndex::new);
    }

    public static Optional<GunDisplay> getGunDisplay(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return Optional.empty();
        return getClientGunIndex(gun.getGunId(stack)).filter(i -> i.gun().display()).map(ClientGunIndex::getDefaultDisplay);
    }
}
