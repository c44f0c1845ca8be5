// Stand-in for Forge's SimpleChannel: messages are encoded to bytes and decoded again before the handler runs (loopback).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Console;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(id, encoder, decoder, handler));
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.hasChannel(name);
    }

    /** To players: each gets its own decoded copy; only the local client handles it, the others are reported. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            byte[] bytes = encode(message);
            String what = message.getClass().getSimpleName() + " (" + bytes.length + " bytes)";
            if (player.isLocal()) {
                Console.out("[net] client got " + what);
                // The handler runs at once on the sending thread with a null sender, while Forge
                // delivers the packet over the connection and calls the handler on the network
                // thread.
                handle(message, bytes, null);
            } else {
                // Remote players' copies are decoded but never handled here, while in Forge each
                // client runs the handler.
                decode(message, bytes);
                Console.out("[net] sent " + what + " to " + player.label());
            }
        }
    }

    /** From the local client to the server, with the local player as sender. */
    public <M> void sendToServer(M message) {
        byte[] bytes = encode(message);
        // The local client player is cast to a server player as the sender, while Forge takes the
        // sender from the server side of the connection.
        ServerPlayer sender = (ServerPlayer) Minecraft.m_91087_().f_91074_;
        Console.out("[net] server got " + message.getClass().getSimpleName() + " from " + sender.label());
        handle(message, bytes, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> message(M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        return m;
    }

    private <M> byte[] encode(M message) {
        Message<M> m = message(message);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        return buf.toBytes();
    }

    private <M> M decode(M message, byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        buf.m_130242_();
        return message(message).decoder().apply(buf);
    }

    private <M> void handle(M message, byte[] bytes, ServerPlayer sender) {
        M decoded = decode(message, bytes);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        message(message).handler().accept(decoded, () -> ctx);
        ctx.runQueuedWork();
    }
}
