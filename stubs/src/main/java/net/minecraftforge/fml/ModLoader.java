// Stand-in for FML's loader: finds @Mod and @Mod.EventBusSubscriber classes on the class path, constructs the mods and
// posts the loading events (registries, attributes, common and client setup) in order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.api.distmarker.Dist;

public final class ModLoader {
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static final Set<String> MOD_IDS = new LinkedHashSet<>();

    private ModLoader() {}

    public static Set<String> modIds() {
        return Collections.unmodifiableSet(MOD_IDS);
    }

    /** Loads every mod found on the class path; later calls do nothing. */
    public static synchronized void load() {
        if (!MOD_IDS.isEmpty()) return;
        // The game's own content is registered before any mod loads.
        Objects.requireNonNull(MobEffects.f_19605_);
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(EntityType.PLAYER);
        List<Class<?>> classes = scan();
        for (Class<?> cls : classes) {
            // Mods are found by their @Mod annotation alone, whereas FML first reads each mod's
            // mods.toml and matches the entry class to the id declared there.
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod == null) continue;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            FMLJavaModLoadingContext.setCurrent(context);
            try {
                cls.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + mod.value() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            MOD_IDS.add(mod.value());
            MOD_BUSES.add(context.getModEventBus());
            for (Class<?> sub : classes) {
                Mod.EventBusSubscriber s = sub.getAnnotation(Mod.EventBusSubscriber.class);
                if (s == null || !s.modid().equals(mod.value()) || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(sub);
            }
            FMLJavaModLoadingContext.setCurrent(null);
        }
        // Only these three registries get a RegisterEvent, whereas Forge posts one for every
        // registry and also fires further loading events not posted here.
        postToMods(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        postToMods(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        postToMods(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        postToMods(new EntityAttributeCreationEvent());
        postToMods(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            postToMods(new FMLClientSetupEvent());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
            postToMods(new RegisterGuiOverlaysEvent());
        }
    }

    private static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES) bus.post(event);
        if (event instanceof ParallelDispatchEvent p) p.runQueuedWork();
    }

    /** The classes in the class path's directories (libraries come as jars and hold no mods). */
    private static List<Class<?>> scan() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(""))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> out = new ArrayList<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                    name = name.substring(0, name.length() - ".class".length());
                    try {
                        Class<?> cls = Class.forName(name, false, loader);
                        if (cls.isAnnotationPresent(Mod.class) || cls.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                            out.add(cls);
                        }
                    } catch (Throwable ignored) {
                        // a class that can't load holds no mod
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
