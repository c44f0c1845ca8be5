// Stand-in for Minecraft's SynchedEntityData: an entity's synced values (one shared world, so nothing is sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<EntityDataAccessor<?>, Object> values = new IdentityHashMap<>();

    /** defineId: ids are numbered per class. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        // Counts from 1 for each class on its own, whereas Minecraft starts at 0, continues after
        // the superclass's ids and rejects ids past 254.
        int id = NEXT_ID.merge(owner, 1, Integer::sum);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data accessor " + key.id());
        return (T) values.get(key);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key, value);
    }
}
