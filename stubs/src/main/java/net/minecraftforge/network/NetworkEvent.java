// Stand-in for Forge's NetworkEvent.Context: who sent a packet; work queued with enqueueWork runs after the handler.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent a client-to-server packet; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Unlike Forge, this returns no CompletableFuture, and work runs only when runQueuedWork
         * is called.
         */
        public void enqueueWork(Runnable task) {
            work.add(task);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        public boolean handled() {
            return handled;
        }

        /** Runs the queued work on the game thread (called once the handler returned). */
        public void runQueuedWork() {
            for (Runnable r : work) r.run();
            work.clear();
        }
    }
}
