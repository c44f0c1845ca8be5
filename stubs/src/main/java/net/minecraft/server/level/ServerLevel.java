// Stand-in for Minecraft's ServerLevel: adds, ticks and removes entities; counts game time.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.client.main.Console;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Duplicates are found by object identity here; Minecraft refuses any entity whose UUID is
        // already in the level, and Forge also posts EntityJoinLevelEvent, which is not posted
        // here.
        if (entities.contains(entity)) return false;
        entities.add(entity);
        if (!(entity instanceof ServerPlayer)) {
            Console.out(String.format(Locale.ROOT, "[host] added %s #%d (%s) at %.2f %.2f %.2f", entity.m_6095_(),
                    entity.m_19879_(), entity.m_7755_().getString(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        }
        return true;
    }

    /** getEntities of a class matching a test */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    /** One tick: game time, then every entity (players with their tick events). */
    public void tick() {
        // The player tick events are posted from the level; in Forge they fire inside Player.tick
        // itself.
        gameTime++;
        for (Entity e : entities()) {
            if (e.isRemoved() || !entities.contains(e)) continue;
            if (e instanceof ServerPlayer p) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } else {
                e.m_8119_();
            }
        }
    }
}
