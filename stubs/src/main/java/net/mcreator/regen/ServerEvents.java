// Stand-in for the regeneration-tweak mod's server events: a hurt player heals 1 a second from 5 s after the last damage.
package net.mcreator.regen;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "regen")
public class ServerEvents {
    /** player → game tick of the last damage taken */
    public static final Map<UUID, Long> lastDamageTick = new ConcurrentHashMap<>();
    private static final long DELAY_TICKS = 100;

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) lastDamageTick.put(p.m_20148_(), p.m_9236_().m_46467_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        long now = p.m_9236_().m_46467_();
        Long last = lastDamageTick.get(p.m_20148_());
        if (last != null && now - last >= DELAY_TICKS && now % 20 == 0 && p.m_21223_() < p.m_21233_()) {
            p.m_5634_(1.0F);
        }
    }
}
