/*
 * Keeps a queue of pending dummy re-spawns. schedule snapshots a dummy's saved tag, position, yaw,
 * owner and max health into a Job due a configured number of server ticks later. At the end of
 * each server tick, onServerTick drains every due Job and either spawns a new DummyEntity from it
 * or, while the spawn position isn't loaded, queues a retry. JOBS is the shared state; adding to
 * it, draining it and clearing it all happen under a lock on the list.
 */
package dev.solrovik.limbdamage.dummy;

import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.util.Safe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Re-spawns {@link DummyEntity}s after the configured delay. */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class DummyRespawns {
    /**
     * Cap on one-second retries while the spawn area is unloaded: 120 retries give up about two
     * minutes after the due tick, and then the job is dropped.
     */
    private static final int MAX_TRIES = 120;

    /**
     * Immutable snapshot of one pending re-spawn; dueTick is a server tick count and tries counts
     * retries so far, so a retry builds a new Job instead of changing this one.
     */
    private record Job(ResourceKey<Level> dimension,
            double x, double y, double z, float yaw, UUID owner, float maxHealth, int dueTick, int tries,
            CompoundTag state) {}

    private static final List<Job> JOBS = new ArrayList<>();

    private DummyRespawns() {}

    /** Queues a dummy for re-spawn after the configured delay. */
    static void schedule(DummyEntity dummy) {
        if (!(dummy.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Seconds become ticks at 20 per second, truncated: a 2.5 s delay makes the job due 50
        // ticks after the current tick.
        int due = level.m_7654_().m_129921_()
                + (int) (LimbConfig.DUMMY_RESPAWN_DELAY_SECONDS.get() * 20.0);
        CompoundTag state = new CompoundTag();
        // The dummy is saved into the fresh tag now, so spawn can later restore everything except
        // the keys it strips.
        dummy.m_20240_(state);
        synchronized (JOBS) {
            JOBS.add(new Job(level.m_46472_(), dummy.m_20185_(), dummy.m_20186_(), dummy.m_20189_(), dummy.m_146908_(),
                    dummy.getOwnerUuid().orElse(null), dummy.m_21233_(), due, 0, state));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || JOBS.isEmpty()) {
            return;
        }
        Safe.run("dummy respawn", () -> {
            int now = event.getServer().m_129921_();
            List<Job> retry = new ArrayList<>();
            synchronized (JOBS) {
                List<Job> due = new ArrayList<>();
                // Due jobs are taken out of JOBS before any is handled, so each one leaves the
                // queue once and returns only as a retry.
                JOBS.removeIf(job -> {
                    if (now >= job.dueTick()) {
                        due.add(job);
                        return true;
                    }
                    return false;
                });
                for (Job job : due) {
                    ServerLevel level = event.getServer().m_129880_(job.dimension());
                    if (level == null) {
                        // dimension gone — drop the job for good
                        continue;
                    }
                    if (!level.m_46749_(BlockPos.m_274561_(job.x(), job.y(), job.z()))) {
                        // spawn area not loaded yet: retry a second later, up to MAX_TRIES times
                        if (job.tries() < MAX_TRIES) {
                            retry.add(new Job(job.dimension(), job.x(), job.y(), job.z(), job.yaw(), job.owner(),
                                    job.maxHealth(), now + 20, job.tries() + 1, job.state()));
                        }
                        continue;
                    }
                    spawn(level, job);
                }
                // Retries are added only after the loop so they are not handled again this tick;
                // each one is due at now + 20.
                JOBS.addAll(retry);
            }
        });
    }

    private static void spawn(ServerLevel level, Job job) {
        DummyEntity dummy = ModEntities.DUMMY.get().m_20615_(level);
        if (dummy == null) {
            return;
        }
        // drop the saved identity, health, motion and position; position and owner are set below
        CompoundTag state = job.state().m_6426_();
        for (String key : new String[] {"UUID", "Health", "DeathTime", "HurtTime", "HurtByTimestamp",
                "Pos", "Motion", "Rotation", "Fire"}) {
            state.m_128473_(key);
        }
        // Every saved key not removed above is loaded into the new entity before the job's
        // position, yaw, owner and max health are applied.
        dummy.m_20258_(state);
        dummy.f_20919_ = 0;
        dummy.m_7678_(job.x(), job.y(), job.z(), job.yaw(), 0);
        dummy.m_5618_(job.yaw());
        dummy.m_5616_(job.yaw());
        dummy.setOwnerUuid(job.owner());
        dummy.configureHealth(job.maxHealth());
        level.m_7967_(dummy);
    }

    /** Drops all pending re-spawns. */
    public static void clearAll() {
        synchronized (JOBS) {
            JOBS.clear();
        }
    }
}
