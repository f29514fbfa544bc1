// Stand-in for Forge's NetworkEvent (net.minecraftforge.network): its Context is what packet handlers receive.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {

    public static class Context {
        private final ServerPlayer sender;

        /** sender: the player who sent it (server side), or null for a packet received by the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** The handler already runs on the receiving side's main thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
