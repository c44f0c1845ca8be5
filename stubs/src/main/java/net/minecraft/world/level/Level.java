// Stand-in for Minecraft's Level: its entities and game time. One shared world serves server and client here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(new ResourceLocation("overworld"));
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isLoaded: inside the world's height and border */
    public boolean m_46749_(BlockPos pos) {
        // Minecraft's isLoaded also needs the chunk at that position to be loaded, whereas here
        // any position inside this fixed range counts.
        return pos.y() >= -64 && pos.y() < 320 && Math.abs(pos.x()) < 30_000_000 && Math.abs(pos.z()) < 30_000_000;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** The live entities, players included. */
    public List<Entity> entities() {
        return new ArrayList<>(entities);
    }

    /** getEntity by numeric id */
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
