// Stand-in for Forge's DeferredRegister: entries are created and registered when RegisterEvent fires on the mod bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // Forge throws on a duplicate name or on an entry added after RegisterEvent, but this stub
        // checks neither, so a repeated name adds a second entry.
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, supplier);
        return obj;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> {
            if (e.registry() == registry) fill();
        });
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        entries.forEach((obj, supplier) -> {
            T value = supplier.get();
            registry.vanilla().register(obj.getId(), value);
            ((RegistryObject<T>) obj).set(value);
        });
    }
}
