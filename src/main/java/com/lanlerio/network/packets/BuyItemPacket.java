/*
 * Carries a client's purchase request, an item stack and a cost, to the server. On the server's
 * main thread it matches the stack against the shop entries of every floor the player's points
 * unlock. On a match it charges the entry's own Jenny price, gives a copy of the entry's stack and
 * reports the result in chat. After the lookup succeeds, fresh stats are sent back so the client's
 * balance matches the server.
 */
package com.lanlerio.network.packets;

import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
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

    /**
     * Decoding constructor: it must read the stack first and then the int, the same order encode
     * writes them, or every later field is misread.
     */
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

            // The item and price come from the shop entry, on a floor the player has unlocked,
            // whose whole stack (item, tags, count) was sent; the packet's cost is not used.
            ShopItem entry = null;
            // The entry == null guard keeps only the first match. If two unlocked floors list an
            // identical stack, the floor earlier in the list returned by getUnlockedFloors sets
            // the price.
            for (int floor : FloorShopManager.getUnlockedFloors(PlayerStats.getPoints(player))) {
                for (ShopItem item : FloorShopManager.getShopForFloor(floor)) {
                    // Both the stack comparison and the count check must pass. For example, a
                    // request for 3 of an item never matches an entry stocked at 1.
                    if (entry == null && ItemStack.m_150942_(item.getStack(), msg.itemToBuy)
                            && item.getStack().m_41613_() == msg.itemToBuy.m_41613_()) entry = item;
                }
            }
            // Returning here skips the stats sync at the end, so an unmatched request changes
            // nothing on the client except the chat line.
            if (entry == null) {
                player.m_213846_(
                        Component.m_237113_("Item not found in shop.")
                                .m_130938_(style -> style.m_131136_(true).m_178520_(0xFF5555))
                );
                return;
            }
            // The price always comes from the server-side entry, so a client cannot lower what it
            // pays by editing the packet.
            int cost = entry.getJenny();

            int playerJenny = PlayerStats.getJenny(player);
            // Equality is enough to buy. A player holding 50 Jenny can buy a 50-Jenny item and is
            // left with 0.
            if (playerJenny >= cost) {
                // Jenny is deducted before the item is handed over. The stack given is a copy, so
                // the shop's stored stack is never placed in an inventory.
                PlayerStats.removeJenny(player, cost);
                player.m_150109_().m_150079_(entry.getStack().m_41777_());

                player.m_213846_(
                        Component.m_237113_("Purchased item for " + cost + " Jenny.")
                                .m_130938_(style -> style.m_131136_(true).m_178520_(0x00FFAA))
                );
            } else {
                player.m_213846_(
                        Component.m_237113_("Not enough Jenny to buy this!")
                                .m_130938_(style -> style.m_131136_(true).m_178520_(0xFF5555))
                );
            }

            // Sent after both a purchase and a refusal for lack of funds, so the client's cached
            // Jenny is refreshed either way.
            NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
