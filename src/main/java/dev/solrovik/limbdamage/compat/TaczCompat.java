package dev.solrovik.limbdamage.compat;

import dev.solrovik.limbdamage.HitLocationTracker;
import dev.solrovik.limbdamage.LimbDamageMod;
import dev.solrovik.limbdamage.config.CategoryConfig;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.util.Safe;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * TACZ (Timeless and Classics Zero) reflective bridge: weapon-type categories
 * plus headshot-bonus override and headshot flag sync.
 * All TACZ access goes through reflection (no hard dependency); missing
 * methods degrade to no-op.
 */
public final class TaczCompat {

    /** One shot's context: the gun and the game tick it was seen at. */
    private record Ctx(ResourceLocation gunId, long tick) {}

    /** Resolved static entry points; the whole record is null when the TACZ API can't be found. */
    private record Api(Method getIGunOrNull, Method getGunId, Method getCommonIndex, Method getClientIndex) {}

    /** victim UUID -> the shot in flight against them. */
    private static final Map<UUID, Ctx> CTX = new ConcurrentHashMap<>();
    /** gunId -> resolved weapon type, successes only (failures retry). */
    private static final Map<ResourceLocation, String> TYPE_CACHE = new ConcurrentHashMap<>();
    /**
     * Gun ids already warned about, so the unreadable-type warning is logged once per gun rather
     * than on every hit.
     */
    private static final Set<ResourceLocation> WARNED = ConcurrentHashMap.newKeySet();
    /** bullet class -> getGunId method (absent = prefilter miss). */
    private static final Map<Class<?>, Optional<Method>> BULLET_ID_METHODS = new ConcurrentHashMap<>();

    /**
     * api is written before apiResolved and readers test apiResolved first, so a reader that sees
     * true also sees the final api value.
     */
    private static volatile Api api;
    private static volatile boolean apiResolved;

    // Resolved once in init(); null when the event lacks the accessor.
    private static Method mHurt;
    private static Method mGunId;
    private static Method mIsHead;
    private static Method mSetHeadshot;
    private static Method mGetHeadMult;
    private static Method mSetHeadMult;
    private static Method mGetBase;
    private static Method mSetBase;
    private static volatile boolean overrideCapable;

    /**
     * The list instance last parsed. overrideFor compares by identity and reparses only when the
     * config hands back a different list.
     */
    private static volatile List<? extends String> overridesSource;
    private static volatile Map<String, String> overridesParsed = Map.of();

    private TaczCompat() {}

    /** True when the pre-damage event exposes both a getter and a setter for the headshot flag. */
    public static boolean headshotFlagSyncAvailable() {
        return mIsHead != null && mSetHeadshot != null;
    }

    /**
     * False until init() has run, and also when TACZ or its accessors are absent.
     */
    public static boolean headshotOverrideAvailable() {
        return overrideCapable;
    }

    public static void init() {
        try {
            Class<?> pre = Class.forName("com.tacz.guns.api.event.common.EntityHurtByGunEvent$Pre");
            // find returns null rather than throwing, so each accessor can be missing on its own
            // and its feature is skipped.
            mHurt = find(pre, new Class<?>[0], "getHurtEntity");
            mGunId = find(pre, new Class<?>[0], "getGunId");
            mIsHead = find(pre, new Class<?>[0], "isHeadShot", "isHeadshot");
            mSetHeadshot = find(pre, new Class<?>[]{boolean.class}, "setHeadshot", "setHeadShot");
            mGetHeadMult = find(pre, new Class<?>[0], "getHeadshotMultiplier", "getHeadShotMultiplier");
            mSetHeadMult = find(pre, new Class<?>[]{float.class}, "setHeadshotMultiplier", "setHeadShotMultiplier");
            mGetBase = find(pre, new Class<?>[0], "getBaseAmount");
            mSetBase = find(pre, new Class<?>[]{float.class}, "setBaseAmount");
            // Headshot override needs the flag accessors plus something to cancel the bonus with.
            overrideCapable = mIsHead != null
                    && (mSetHeadMult != null || (mGetHeadMult != null && mGetBase != null && mSetBase != null));
            // Raw types, because the event class exists only at runtime and the listener can't be
            // typed against it.
            Consumer listener = TaczCompat::onGunPre;
            // HIGH so the flag and multiplier are changed before normal-priority listeners run.
            // False means cancelled events are not received.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, (Class) pre, listener);
            LimbDamageMod.LOGGER.info("[LimbDamage] TACZ detected: weapon categories on; headshot override {}.",
                    overrideCapable ? "available"
                            : "NOT available (this TACZ build's event has no usable headshot accessors)");
        } catch (ClassNotFoundException e) {
            // Categories still work here through the bullet's gun id and the held gun.
            LimbDamageMod.LOGGER.info("[LimbDamage] TACZ pre-damage event not found: weapon categories "
                    + "fall back to the gun in hand, headshot override unavailable.");
        } catch (Throwable t) {
            Safe.report("TaczCompat.init", t);
        }
    }

    /**
     * HIGH listener: refresh the context, sync the engine's headshot flag
     * with this mod's view, and cancel the bonus when the override is on.
     */
    private static void onGunPre(Object event) {
        try {
            // Without the accessor there is no victim and the handler does nothing.
            Object hurt = mHurt != null ? mHurt.invoke(event) : null;
            LivingEntity victim = hurt instanceof LivingEntity living ? living : null;
            if (victim == null || victim.m_9236_().m_5776_()) return;

            Object gid = mGunId != null ? mGunId.invoke(event) : null;
            if (gid instanceof ResourceLocation gunId) {
                // Keyed by victim, so a second shot at the same victim replaces the first. A gun
                // id that isn't a ResourceLocation leaves any older context in place.
                CTX.put(victim.m_20148_(), new Ctx(gunId, victim.m_9236_().m_46467_()));
            }
            // A missing getter counts as not a headshot.
            boolean engineHead = mIsHead != null && Boolean.TRUE.equals(mIsHead.invoke(event));
            if (CategoryConfig.HEADSHOT_GUARD.get()) {
                Boolean mine = HitLocationTracker.peekHeadVerdict(victim);
                // Null means this mod has no verdict for this hit, so TACZ's flag is kept.
                if (mine != null && mine != engineHead) {
                    // Bring TACZ's flag in line with this mod's verdict.
                    if (mSetHeadshot != null) {
                        mSetHeadshot.invoke(event, mine);
                        engineHead = mine;
                    } else if (!mine && mIsHead != null) {
                        // No setter: the flag can't be cleared, so the bonus is cancelled instead.
                        cancelHeadshotBonus(event);
                        // The flag now counts as false, so the override below doesn't cancel the
                        // bonus a second time.
                        engineHead = false;
                    }
                    if (LimbConfig.LOG_HITS.get()) {
                        // Because mine differs from TACZ's flag, !mine is the value TACZ reported.
                        LimbDamageMod.LOGGER.info("[LimbDamage] headshot sync on {}: TACZ said {} -> this mod says {}",
                                victim.m_7755_().getString(), !mine, mine);
                    }
                }
            }
            // engineHead holds the flag after sync, so only a bonus that still applies is
            // cancelled.
            if (engineHead && CategoryConfig.HEADSHOT_OVERRIDE.get()) {
                cancelHeadshotBonus(event);
            }
        } catch (Throwable t) {
            Safe.report("TaczCompat.onGunPre", t);
        }
    }

    /**
     * Strip the headshot bonus. Multiplier setter available: set it to 1.
     * Only multiplier getter + base amount: divide the current multiplier
     * out of the base amount. Neither: leave it.
     */
    private static void cancelHeadshotBonus(Object event) throws ReflectiveOperationException {
        if (mSetHeadMult != null) {
            mSetHeadMult.invoke(event, 1F);
        } else if (mGetHeadMult != null && mGetBase != null && mSetBase != null) {
            float mult = ((Number) mGetHeadMult.invoke(event)).floatValue();
            float base = ((Number) mGetBase.invoke(event)).floatValue();
            // A zero or negative multiplier is skipped to avoid an infinite or sign-flipped base.
            // For example, base 12 with mult 1.5 stores 8, and 8 × 1.5 gives 12 again.
            if (mult > 0F) {
                mSetBase.invoke(event, base / mult);
            }
        }
    }

    // === Weapon categories ===

    /**
     * This shot's weapon type, from: the shot context stamped by the
     * pre-damage listener (at most 2 ticks old), else the direct damage
     * source's gun (bullet entity), else the shooter's held gun. Only
     * projectile damage (direct entity distinct from the attacker) counts.
     */
    public static String categoryOf(LivingEntity victim, DamageSource source) {
        ResourceLocation gunId = null;
        Entity direct = source.m_7640_();
        Entity attacker = source.m_7639_();
        Ctx ctx = CTX.get(victim.m_20148_());
        // The context is used only for projectile damage and only if it is at most 2 ticks old. A
        // context stamped at tick 100 is accepted through tick 102.
        if (ctx != null && direct != null && direct != attacker
                && victim.m_9236_().m_46467_() - ctx.tick() <= 2L) {
            gunId = ctx.gunId();
        }
        // Melee hits (direct == attacker) and hits with no direct entity skip every lookup and
        // yield null.
        if (gunId == null && direct != null && direct != attacker) {
            gunId = bulletGunId(direct);
            // The bullet gave no gun id; fall back to the shooter's held item.
            if (gunId == null && attacker instanceof LivingEntity shooter) {
                gunId = heldGunId(shooter.m_21205_());
            }
        }
        // Null when no gun could be identified, or when typeOf can't resolve its type.
        return gunId == null ? null : typeOf(gunId);
    }

    // --- Reflection core ---

    private static Api api() {
        // Resolution runs once. A failed lookup is stored as null and never retried.
        if (!apiResolved) {
            synchronized (TaczCompat.class) {
                if (!apiResolved) {
                    Api resolved = null;
                    try {
                        // The IGun methods are required. The two index lookups may be missing.
                        Class<?> iGun = Class.forName("com.tacz.guns.api.item.IGun");
                        Class<?> timeless = Class.forName("com.tacz.guns.api.TimelessAPI");
                        resolved = new Api(
                                iGun.getMethod("getIGunOrNull", ItemStack.class),
                                iGun.getMethod("getGunId", ItemStack.class),
                                optionalMethod(timeless, "getCommonGunIndex"),
                                optionalMethod(timeless, "getClientGunIndex"));
                    } catch (Throwable ignored) {
                        // leave null
                    }
                    api = resolved;
                    apiResolved = true;
                }
            }
        }
        return api;
    }

    private static Method optionalMethod(Class<?> cls, String name) {
        try {
            return cls.getMethod(name, ResourceLocation.class);
        } catch (Throwable t) {
            return null;
        }
    }

    private static ResourceLocation bulletGunId(Entity bullet) {
        // Cached per class, misses included, so each bullet class is probed by reflection only
        // once.
        Optional<Method> method = BULLET_ID_METHODS.computeIfAbsent(bullet.getClass(), c -> {
            // Only classes whose name contains "tacz" are probed.
            if (!c.getName().contains("tacz")) return Optional.empty();
            try {
                return Optional.of(c.getMethod("getGunId"));
            } catch (Throwable t) {
                return Optional.empty();
            }
        });
        if (method.isEmpty()) return null;
        try {
            return method.get().invoke(bullet) instanceof ResourceLocation rl ? rl : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static ResourceLocation heldGunId(ItemStack stack) {
        Api gunApi = api();
        if (gunApi == null || stack == null || stack.m_41619_()) return null;
        try {
            // Static method, so the target is null.
            Object gun = gunApi.getIGunOrNull().invoke(null, stack);
            if (gun == null) return null;
            return gunApi.getGunId().invoke(gun, stack) instanceof ResourceLocation rl ? rl : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String typeOf(ResourceLocation gunId) {
        String forced = overrideFor(gunId);
        if (forced != null) return forced; // operator truth beats any lookup
        String cached = TYPE_CACHE.get(gunId);
        if (cached != null) return cached;

        // The common index is tried first, then the client index. normalize drops any type outside
        // CATEGORIES.
        String type = normalize(fromIndex(true, gunId));
        if (type == null) type = normalize(fromIndex(false, gunId));
        if (type != null) {
            TYPE_CACHE.put(gunId, type);
        } else if (WARNED.add(gunId)) {
            LimbDamageMod.LOGGER.warn("[LimbDamage] Couldn't read the TACZ gun type of {}; it uses the global "
                    + "multipliers. Add \"{}=<category>\" to weaponCategories.gunTypeOverrides "
                    + "to set it by hand.", gunId, gunId);
        }
        return type;
    }

    private static String overrideFor(ResourceLocation gunId) {
        List<? extends String> list = CategoryConfig.OVERRIDES.get();
        if (list != overridesSource) {
            Map<String, String> parsed = new HashMap<>();
            for (String entry : list) {
                int eq = entry.indexOf('=');
                // eq > 0 skips entries with no '=' or with an empty id, and unknown categories are
                // dropped. For example, " tacz:ak47 = Rifle" maps "tacz:ak47" to "rifle". For a
                // duplicate id, the last entry wins.
                String category = eq > 0 ? normalize(entry.substring(eq + 1)) : null;
                if (category != null) {
                    parsed.put(entry.substring(0, eq).trim().toLowerCase(Locale.ROOT), category);
                }
            }
            // The map is written before the source, so a reader that sees the new list also sees
            // its parsed map.
            overridesParsed = parsed;
            overridesSource = list;
        }
        Map<String, String> map = overridesParsed;
        // Both sides are lowercased, so ids match regardless of case.
        return map.isEmpty() ? null : map.get(gunId.toString().toLowerCase(Locale.ROOT));
    }

    /** TimelessAPI.get{Client,Common}GunIndex(id).getType()/getGunData().getType(). */
    private static String fromIndex(boolean common, ResourceLocation gunId) {
        Api gunApi = api();
        Method lookup = gunApi == null ? null : (common ? gunApi.getCommonIndex() : gunApi.getClientIndex());
        if (lookup == null) return null;
        try {
            // The index lookup must return a non-empty Optional. Anything else counts as no type.
            if (!(lookup.invoke(null, gunId) instanceof Optional<?> opt) || opt.isEmpty()) return null;
            Object index = opt.get();
            Object type = call(index, "getType");
            if (type == null) {
                Object data = call(index, "getGunData");
                type = data != null ? call(data, "getType") : null;
            }
            // String.valueOf accepts enum or string types. normalize then trims and lowercases the
            // result.
            return type == null ? null : String.valueOf(type);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String normalize(String type) {
        if (type == null) return null;
        String t = type.trim().toLowerCase(Locale.ROOT);
        return CategoryConfig.CATEGORIES.contains(t) ? t : null;
    }

    private static Object call(Object target, String method) {
        try {
            // getMethod sees public methods only.
            return target.getClass().getMethod(method).invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method find(Class<?> cls, Class<?>[] params, String... names) {
        for (String name : names) {
            try {
                // The first name that resolves wins. Other reflection errors propagate to init's
                // catch.
                return cls.getMethod(name, params);
            } catch (NoSuchMethodException ignored) {
                // try next candidate
            }
        }
        return null;
    }

    /** Sweeps contexts older than 3 ticks. */
    public static void sweep(long gameTime) {
        if (!CTX.isEmpty()) {
            // The 3-tick cutoff exceeds categoryOf's 2-tick window, so a context is never swept
            // while it can still be used.
            CTX.values().removeIf(c -> gameTime - c.tick() > 3L);
        }
    }

    /** Drops all per-victim shot contexts. */
    public static void clearAll() {
        CTX.clear();
    }
}
