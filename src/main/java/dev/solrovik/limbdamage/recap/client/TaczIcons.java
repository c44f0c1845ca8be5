package dev.solrovik.limbdamage.recap.client;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reflective TACZ auto-icons - all API access goes through java.lang.reflect and never touches a TACZ class
 * by name (which would link-error when TACZ is absent). Purely cosmetic, best-effort; returns null when
 * unresolvable.
 */
final class TaczIcons {

    private TaczIcons() {}

    static ResourceLocation hudTexture(ItemStack stack) {
        // An empty stack never gets an icon.
        if (stack.m_41619_()) return null;
        // The paths run in order and the first non-null texture wins. Each path returns null
        // instead of throwing.
        ResourceLocation tex = viaGunDisplay(stack);
        if (tex == null) tex = viaGunIndex(stack);
        if (tex == null) tex = viaSuperbWarfare(stack);
        return tex;
    }

    // Path 1: TimelessAPI.getGunDisplay(stack) -> display -> HUD texture.
    private static ResourceLocation viaGunDisplay(ItemStack stack) {
        try {
            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            Object opt = api.getMethod("getGunDisplay", ItemStack.class).invoke(null, stack);
            if (!(opt instanceof Optional<?> o) || !o.isPresent()) return null;
            return textureOf(o.get());
        } catch (Throwable t) {
            return null;
        }
    }

    // Path 2: IGun.getIGunOrNull(stack).getGunId(stack) -> TimelessAPI.getClientGunIndex(id)
    // -> index.getDefaultDisplay()
    // -> getHUDTexture().
    private static ResourceLocation viaGunIndex(ItemStack stack) {
        try {
            Class<?> iGun = Class.forName("com.tacz.guns.api.item.IGun");
            Object gun = iGun.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
            if (gun == null) return null;
            Object id = iGun.getMethod("getGunId", ItemStack.class).invoke(gun, stack);
            if (!(id instanceof ResourceLocation rl)) return null;

            Class<?> api = Class.forName("com.tacz.guns.api.TimelessAPI");
            Object opt = api.getMethod("getClientGunIndex", ResourceLocation.class).invoke(null, rl);
            if (!(opt instanceof Optional<?> o) || !o.isPresent()) return null;
            Object index = o.get();

            ResourceLocation direct = textureOf(index); // index may itself expose the HUD texture
            if (direct != null) return direct;
            Object display = call(index, "getDefaultDisplay");
            return display != null ? textureOf(display) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // Path 3: delegate to Superb Warfare's TACZ compat hook (TACZGunEventHandler.getTaczCompatIcon(stack)).
    // The class only resolves when Superb Warfare is present.
    private static ResourceLocation viaSuperbWarfare(ItemStack stack) {
        try {
            Class<?> handler = Class.forName("com.atsuishio.superbwarfare.compat.tacz.TACZGunEventHandler");
            Object instance = handler.getField("INSTANCE").get(null);
            Object r = handler.getMethod("getTaczCompatIcon", ItemStack.class).invoke(instance, stack);
            return r instanceof ResourceLocation rl ? rl : null;
        } catch (Throwable ignored) {
            return null; // Superb Warfare absent or the hook missing - not an error
        }
    }

    /** Reads a ResourceLocation-valued HUD texture getter from a TACZ display/index object; null unless the value is one. */
    private static ResourceLocation textureOf(Object holder) {
        // Both spellings are tried, and the first non-null result is used.
        Object r = call(holder, "getHUDTexture");
        if (r == null) r = call(holder, "getHudTexture");
        return r instanceof ResourceLocation rl ? rl : null;
    }

    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public no-argument methods, inherited ones included. Anything
            // else yields null.
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }
}
