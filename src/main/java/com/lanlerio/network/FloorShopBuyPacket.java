/*
 * Handles a client's request to buy one floor-shop entry, which is named by a floor number and an
 * exact item stack. On the server the floor must be among those unlocked by the player's points.
 * The handler then finds the first shop entry with an identical stack and count, refuses it if its
 * purchase limit is reached, and charges that entry's Jenny price. The price and the item handed
 * out come from the server's entry; the sent stack only selects the entry. Outcomes are reported
 * with m_5661_ messages, and stats are resynced after a purchase or a limit refusal.
 */
package com.lanlerio.network;

import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
import com.lanlerio.network.packets.SyncStatsPacket;
import com.lanlerio.stats.PlayerStats;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class FloorShopBuyPacket {
    private final int floor;
    /**
     * This stack is only matched against shop entries; the player never receives it.
     */
    private final ItemStack stack;

    public FloorShopBuyPacket(int floor, ItemStack stack) {
        this.floor = floor;
        this.stack = stack;
    }

    public static void encode(FloorShopBuyPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.floor);
        buf.m_130055_(msg.stack);
    }

    public static FloorShopBuyPacket decode(FriendlyByteBuf buf) {
        int floor = buf.readInt();
        ItemStack stack = buf.m_130267_();
        return new FloorShopBuyPacket(floor, stack);
    }

    public static void handle(FloorShopBuyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // 1. Look up unlocked floors (based on points) and Jenny
            int playerPoints = PlayerStats.getPoints(player);
            
            // The floor is boxed for contains, which compares with equals, so an int floor matches
            // an Integer in the list.
            List<Integer> unlockedFloors = FloorShopManager.getUnlockedFloors(playerPoints);
            int playerJenny = PlayerStats.getJenny(player);

            // 2. Check Floor requirement 
            if (!unlockedFloors.contains(msg.floor)) {
                player.m_5661_(Component.m_237113_("You haven't unlocked this shop yet.")
                        .m_130938_(style -> style.m_178520_(0xFFAA00).m_131136_(true)), true);
                return;
            }

            List<ShopItem> items = FloorShopManager.getShopForFloor(msg.floor);
            // The first matching entry decides the outcome, because of the return after it; later
            // duplicates are never reached.
            for (ShopItem item : items) {
                // The entry whose whole stack (item, tags, count) was sent, not just its item.
                if (ItemStack.m_150942_(item.getStack(), msg.stack) && item.getStack().m_41613_() == msg.stack.m_41613_()) {
                    // The price comes from the server's entry. The limit is checked before the
                    // balance, so a player at the limit gets the limit message even with enough
                    // Jenny.
                    int price = item.getJenny();

                    // 3. Check Limit Reached
                    if (FloorShopManager.hasReachedLimit(player, item)) {
                        player.m_5661_(Component.m_237113_("You cannot purchase this item again! (Limit Reached)")
                                .m_130938_(style -> style.m_178520_(0xFF4444).m_131136_(true)), true);
                        // Resync to ensure client UI is accurate
                        NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
                        return;
                    }

                    // 4. Check Jenny balance
                    if (playerJenny >= price) {
                        // 5. Success! Deduct Jenny, add Item, and mark Purchase
                        PlayerStats.removeJenny(player, price);
                        // A copy is handed out so that the shop entry's own stack is not given
                        // away or altered by the inventory add.
                        ItemStack bought = item.getStack().m_41777_();
                        if (!player.m_150109_().m_36054_(bought)) {
                            // Inventory full - drop what did not fit
                            player.m_36176_(bought, false);
                        }
                        // The purchase is recorded whether the item went into the inventory or was
                        // dropped.
                        FloorShopManager.markPlayerPurchase(player, item);

                        player.m_5661_(Component.m_237113_("Purchased ")
                                .m_7220_(Component.m_237113_(item.getStack().m_41611_().getString())
                                        .m_130938_(style -> style.m_178520_(getRarityColor(item.getRarity())).m_131136_(true)))
                                .m_7220_(Component.m_237113_(" for " + price + " Jenny")
                                        .m_130938_(style -> style.m_178520_(0xFFD700))), true);

                        // Sync updated Jenny back to GUI
                        NetworkHandler.sendToClient(SyncStatsPacket.from(player), player);
                    } else {
                        // This branch is reached when the balance read before the loop is below
                        // the price. Equality passes, so 30 Jenny buys a 30 Jenny item and leaves
                        // 0. No stats sync is sent on this path.
                        player.m_5661_(Component.m_237113_("You don't have enough Jenny!")
                                .m_130938_(style -> style.m_178520_(0xFF0000).m_131136_(true)), true);
                    }
                    return;
                }
            }
            
            // This is reached only when no entry on that floor matches, including when the floor's
            // shop list is empty.
            player.m_5661_(Component.m_237113_("Item not found in shop.")
                    .m_130938_(style -> style.m_178520_(0xFFAA00).m_131136_(true)), true);
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Maps a rarity number to the colour of the item name. For example 3 gives 0xAA00AA, and any
     * value outside 1 to 4, such as 0, falls to white.
     */
    private static int getRarityColor(int rarity) {
        return switch (rarity) {
            case 1 -> 0x55FF55; // Green
            case 2 -> 0x5555FF; // Blue
            case 3 -> 0xAA00AA; // Purple
            case 4 -> 0xFFAA00; // Orange
            default -> 0xFFFFFF; // White
        };
    }
}
