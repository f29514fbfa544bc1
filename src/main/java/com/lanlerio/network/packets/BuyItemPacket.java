package com.lanlerio.network.packets;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.stats.PlayerStats;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class BuyItemPacket {
    private final ItemStack itemToBuy;
    private final int cost;

    public BuyItemPacket(ItemStack itemToBuy, int cost) {
        this.itemToBuy = itemToBuy;
        this.cost = cost;
    }

    public BuyItemPacket(FriendlyByteBuf buf) {
        this.itemToBuy = buf.m_130267_();
        this.cost = buf.readInt();
    }

    public static void encode(BuyItemPacket msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.itemToBuy);
        buf.writeInt(msg.cost);
    }

    public static void handle(BuyItemPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            int playerJenny = PlayerStats.getJenny(player);
            if (playerJenny >= msg.cost) {
                PlayerStats.removeJenny(player, msg.cost);
                player.m_150109_().m_150079_(msg.itemToBuy.m_41777_());

                player.m_213846_(
                        Component.m_237113_("Purchased item for " + msg.cost + " Jenny.")
                                .m_130938_(style -> style.m_131136_(true).m_178520_(0x00FFAA))
                );
            } else {
                player.m_213846_(
                        Component.m_237113_("Not enough Jenny to buy this!")
                                .m_130938_(style -> style.m_131136_(true).m_178520_(0xFF5555))
                );
            }

            NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
