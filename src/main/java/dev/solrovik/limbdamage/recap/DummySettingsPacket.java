/*
 * Carries a dummy's settings edit from the client to the server and applies it there. encode and
 * decode write and read the same five fields in the same order. handle queues the work and applies
 * the settings only when all of these hold: a sender exists, the sender's open menu is a DummyMenu
 * for the entity id in the packet, the dummy permits that sender to edit, the menu's own check
 * passes for the sender, and the three floats are finite.
 */
package dev.solrovik.limbdamage.recap;

import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.dummy.DummyMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class DummySettingsPacket {

    public final int entityId;
    public final float maxHealth;
    public final float reductionPercent;
    public final float autoHealSeconds;
    public final int deathMode;

    public DummySettingsPacket(
            int entityId, float maxHealth, float reductionPercent,
            float autoHealSeconds, int deathMode) {
        this.entityId = entityId;
        this.maxHealth = maxHealth;
        this.reductionPercent = reductionPercent;
        this.autoHealSeconds = autoHealSeconds;
        this.deathMode = deathMode;
    }

    /**
     * The order written here must match the order decode reads back; the two ints use the read
     * calls paired with these writes.
     */
    public static void encode(DummySettingsPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.writeFloat(p.maxHealth);
        buf.writeFloat(p.reductionPercent);
        buf.writeFloat(p.autoHealSeconds);
        buf.m_130130_(p.deathMode);
    }

    public static DummySettingsPacket decode(FriendlyByteBuf buf) {
        return new DummySettingsPacket(
                buf.m_130242_(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.m_130242_());
    }

    public static void handle(DummySettingsPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The checks and the apply run inside the queued task, while the packet is marked handled
        // at once whether or not they pass.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // Only apply through the sender's open menu for this dummy, with edit rights.
            if (!(sender.f_36096_ instanceof DummyMenu menu)) return;
            if (menu.dummy.m_19879_() != p.entityId) return;
            if (!menu.dummy.canEditSettings(sender)) return;
            if (!menu.m_6875_(sender)) return;
            DummyEntity dummy = menu.dummy;
            // A NaN or infinite value in any float drops the whole update, so no partial settings
            // are applied.
            if (!Float.isFinite(p.maxHealth) || !Float.isFinite(p.reductionPercent)
                    || !Float.isFinite(p.autoHealSeconds)) return;
            dummy.applySettings(p.maxHealth, p.reductionPercent, p.autoHealSeconds, p.deathMode);
        });
        ctx.setPacketHandled(true);
    }
}
