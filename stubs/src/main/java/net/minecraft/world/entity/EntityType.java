// Stand-in for Minecraft's EntityType: factory, default size and registry id; also the plain vanilla-like types.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, 0.5F, 0.5F);
    /**
     * These mobs are all PlainMob instances, with none of their own Minecraft classes or
     * behaviour.
     */
    public static final EntityType<PlainMob> ZOMBIE = vanilla("zombie", PlainMob::new, 0.6F, 1.95F);
    public static final EntityType<PlainMob> SKELETON = vanilla("skeleton", PlainMob::new, 0.6F, 1.99F);
    public static final EntityType<PlainMob> VILLAGER = vanilla("villager", PlainMob::new, 0.6F, 1.95F);
    public static final EntityType<PlainMob> IRON_GOLEM = vanilla("iron_golem", PlainMob::new, 1.4F, 2.7F);
    public static final EntityType<PlainMob> CREEPER = vanilla("creeper", PlainMob::new, 0.6F, 1.7F);
    public static final EntityType<PlainMob> SPIDER = vanilla("spider", PlainMob::new, 1.4F, 0.9F);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> f, float w, float h) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(name), new EntityType<>(f, new EntityDimensions(w, h)));
    }

    /** create: a new entity of this type in the level (not yet added). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDimensions: the type's default size */
    public EntityDimensions m_20680_() {
        return dimensions;
    }

    /** The translated name ("entity.<namespace>.<path>"), or the id's path made readable. */
    public String description() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        if (id == null) return "entity";
        return Language.m_128107_().translate("entity." + id.m_135827_() + "." + id.m_135815_(), id.m_135815_());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this));
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped; Minecraft's builder passes it on to the built type.
            return new Builder<>(factory);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = new EntityDimensions(width, height);
            return this;
        }

        /** clientTrackingRange (one shared world: nothing to track) */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, dimensions);
        }
    }
}
