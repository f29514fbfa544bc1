/*
 * Handles a client's request to warp to a floor. The server compares the player's points with a
 * fixed threshold for that floor and fetches the saved warp point. It then teleports the player to
 * the centre of that block in the stored dimension. Each refusal (too few points, or no warp set)
 * goes back as a QueueNotificationPacket, not a chat line.
 */
package com.lanlerio.network.packets;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.stats.PlayerStats;
import com.lanlerio.warp.WarpConfig;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class FloorWarpPacket {

    private final int floor;

    public FloorWarpPacket(int floor) {
        this.floor = floor;
    }

    // --- Codec ---
    public static void encode(FloorWarpPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.floor);
    }

    public static FloorWarpPacket decode(FriendlyByteBuf buf) {
        return new FloorWarpPacket(buf.readInt());
    }

    // --- Handler ---
    public static void handle(FloorWarpPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // For example, a player with 150 points who asks for floor 4 (200 required) gets
            // "Locked: needs 200 points (you have 150)" and is not moved.
            int required = requiredPoints(msg.floor);
            int have = PlayerStats.getPoints(player);
            if (have < required) {
                NetworkHandler.sendToClient(
                        new QueueNotificationPacket("Locked: needs " + required + " points (you have " + have + ")"),
                        player
                );
                return;
            }

            MinecraftServer server = player.f_8924_;
            // A null result means no warp point is stored for this floor number.
            WarpConfig.WarpPoint wp = WarpConfig.getWarp(server, msg.floor);
            if (wp == null) {
                NetworkHandler.sendToClient(new QueueNotificationPacket("No warp set for floor " + msg.floor), player);
                return;
            }

            // Resolve target level/dimension, falling back to the player's current level
            ResourceLocation dimRL = wp.dimension();
            // Builds a dimension key from the stored location. The server's level lookup can come
            // back null, which triggers the fallback below.
            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimRL);
            ServerLevel target = server.m_129880_(dimKey);
            if (target == null) target = player.m_284548_();

            // Center on +X,+Z
            BlockPos p = wp.pos();
            // Adding 0.5 to X and Z puts the player in the middle of the block, while Y stays as
            // stored. A warp at (10, 64, -3) targets (10.5, 64, -2.5).
            double x = p.m_123341_() + 0.5;
            double y = p.m_123342_();
            double z = p.m_123343_() + 0.5;

            player.m_8999_(target, x, y, z, player.m_146908_(), player.m_146909_());
        });
        ctx.setPacketHandled(true);
    }

    // Points required to warp to each floor; unknown floors are always locked
    private static int requiredPoints(int floor) {
        // Only even floors 2 to 8 have thresholds, rising by 100 per step.
        return switch (floor) {
            case 2  -> 100;
            case 4  -> 200;
            case 6  -> 300;
            case 8  -> 400;
            default -> Integer.MAX_VALUE;
        };
    }
}
