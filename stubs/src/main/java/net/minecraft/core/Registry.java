// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Has no frozen state, unlike Minecraft's registries, which reject registrations once frozen.
 */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Collection<T> values() {
        return byId.values();
    }
}
