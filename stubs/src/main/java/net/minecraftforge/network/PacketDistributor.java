// Stand-in for Forge's PacketDistributor: which players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /**
     * Only PLAYER exists here, unlike Forge's many targets.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public record PacketTarget(List<ServerPlayer> players) {}

    private PacketDistributor() {}

    public PacketTarget with(Supplier<ServerPlayer> player) {
        return new PacketTarget(List.of(player.get()));
    }
}
