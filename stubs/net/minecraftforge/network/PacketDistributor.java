// Stand-in for Forge's PacketDistributor (net.minecraftforge.network): says who a server packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
            this.distributor = distributor;
            this.input = input;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        /** The target's value (for PLAYER: the ServerPlayer), read when the packet is sent. */
        public Object target() {
            return input.get();
        }
    }
}
