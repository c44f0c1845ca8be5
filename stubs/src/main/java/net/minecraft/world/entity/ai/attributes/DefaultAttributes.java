// Stand-in for Minecraft's DefaultAttributes: each living type's attribute set (filled by EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only these two vanilla types get their own set; Minecraft registers every living type.
        put(EntityType.IRON_GOLEM, 100);
        put(EntityType.SPIDER, 16);
    }

    private DefaultAttributes() {}

    private static void put(EntityType<?> type, double health) {
        SUPPLIERS.put(type, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, health).m_22265_());
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The type's set; types without one get max health 20. */
    public static AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.getOrDefault(type, new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22265_());
    }
}
