// Stand-in for Minecraft's EntityTypeTest: picks the entities of one class.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);

    /** forClass */
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return e -> cls.isInstance(e) ? cls.cast(e) : null;
    }
}
