/*
 * Sets up the recap channel, registers its two message types and sends recap packets to a single
 * player whose client has the channel.
 */
package dev.solrovik.limbdamage.recap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * SimpleChannel registration. Both sides accept a matching protocol or a missing channel, so packets are
 * only sent to clients that have the channel.
 */
public final class RecapNetwork {

    /**
     * acceptMissingOr refuses peers that report a different protocol string, so this has to change
     * whenever a packet layout changes.
     */
    private static final String PROTOCOL = "6";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("limbdamage", "recap"),
            () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL));

    private RecapNetwork() {}

    public static void register() {
        // Discriminators 0 and 1 tag each message type on the wire, so server and client need the
        // same registration.
        CHANNEL.registerMessage(0, RecapPacket.class, RecapPacket::encode, RecapPacket::decode, RecapPacket::handle);
        CHANNEL.registerMessage(1, DummySettingsPacket.class, DummySettingsPacket::encode,
                DummySettingsPacket::decode, DummySettingsPacket::handle);
    }

    public static void sendTo(ServerPlayer player, RecapPacket packet) {
        // Clients without the channel, which acceptMissingOr still lets connect, get nothing
        // instead of a packet they cannot read.
        if (player.f_8906_ != null && CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
