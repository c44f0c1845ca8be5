/*
 * Carries a death recap or a dealt-damage toast from server to client: max health, one float per
 * Limb, a total row count, two flags and the row list. encode and decode write and read the same
 * fields in the same order, so a change to one needs the same change to the other. handle queues
 * the decoded packet for RecapClient and runs it on the client side only.
 */
package dev.solrovik.limbdamage.recap;

import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.recap.client.RecapClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client death-recap payload. Stateless wrapper - the client applies it immediately, the network layer
 * owns transport.
 */
public final class RecapPacket {

    /**
     * MAX_ROWS caps death-recap rows on the server; MAX_REPORT_ROWS caps how many rows decode
     * reads.
     */
    public static final int MAX_ROWS = 6;
    public static final int MAX_REPORT_ROWS = 64;

    public final float maxHealth;
    public final float[] parts;
    public final int total;
    public final List<RowData> rows;
    public final boolean report;
    /** True for a dealt-damage toast rather than a death recap. */
    public final boolean dealt;

    /**
     * This shorter constructor always builds a packet with dealt false.
     */
    public RecapPacket(float maxHealth, float[] parts, int total, List<RowData> rows, boolean report) {
        this(maxHealth, parts, total, rows, report, false);
    }

    public RecapPacket(float maxHealth, float[] parts, int total, List<RowData> rows, boolean report, boolean dealt) {
        this.dealt = dealt;
        this.maxHealth = maxHealth;
        this.parts = parts;
        this.total = total;
        this.rows = rows;
        this.report = report;
    }

    /**
     * A resolved recap line. {@code player} marks a player source; {@code self} marks the victim's own
     * self-damage.
     */
    public record RowData(String name, boolean player, boolean self, ItemStack weapon, float damage, int hits,
                          String tag, boolean tagStrong) {}

    public static void encode(RecapPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.maxHealth);
        // Exactly Limb.values().length floats are written, so parts needs at least that many
        // entries or encoding throws.
        for (int i = 0; i < Limb.values().length; i++) buf.writeFloat(msg.parts[i]);
        buf.m_130130_(msg.total);
        buf.writeBoolean(msg.report);
        buf.writeBoolean(msg.dealt);
        buf.m_130130_(msg.rows.size());
        for (RowData r : msg.rows) {
            // The 128 and 32 length limits match the ones decode passes, and both sides have to
            // change together.
            buf.m_130072_(r.name(), 128);
            buf.writeBoolean(r.player());
            buf.writeBoolean(r.self());
            buf.m_130055_(r.weapon());
            buf.writeFloat(r.damage());
            buf.m_130130_(r.hits());
            buf.m_130072_(r.tag(), 32);
            buf.writeBoolean(r.tagStrong());
        }
    }

    public static RecapPacket decode(FriendlyByteBuf buf) {
        float maxHealth = buf.readFloat();
        float[] parts = new float[Limb.values().length];
        for (int i = 0; i < parts.length; i++) parts[i] = buf.readFloat();
        int total = buf.m_130242_();
        boolean report = buf.readBoolean();
        boolean dealt = buf.readBoolean();
        // A count above 64 is cut to 64, so a stream claiming 100 rows yields a list of 64.
        int n = Math.min(buf.m_130242_(), MAX_REPORT_ROWS);
        List<RowData> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates these arguments left to right, which keeps the reads in the order
            // encode wrote the fields.
            rows.add(new RowData(buf.m_130136_(128), buf.readBoolean(), buf.readBoolean(),
                    buf.m_130267_(), buf.readFloat(), buf.m_130242_(),
                    buf.m_130136_(32), buf.readBoolean()));
        }
        return new RecapPacket(maxHealth, parts, total, rows, report, dealt);
    }

    public static void handle(RecapPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work runs on the queued thread, and DistExecutor keeps the RecapClient call from
        // running anywhere but the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                RecapClient.accept(msg)));
        ctx.setPacketHandled(true);
    }
}
