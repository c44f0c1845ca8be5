// Stand-in for Minecraft's CompoundTag: named values saved with an entity.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    /** putUUID */
    public void m_128362_(String key, UUID id) {
        values.put(key, id);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    /** putFloat */
    public void m_128350_(String key, float v) {
        values.put(key, v);
    }

    /** getFloat: 0 when absent or not a number */
    public float m_128457_(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0f;
    }

    /** putString */
    public void m_128359_(String key, String v) {
        values.put(key, v);
    }

    /** getString: "" when absent */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    /** remove */
    public void m_128473_(String key) {
        values.remove(key);
    }

    /** copy */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        // Only nested CompoundTags are copied and other values are shared with the original,
        // whereas Minecraft copies every tag.
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.m_6426_() : v));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
