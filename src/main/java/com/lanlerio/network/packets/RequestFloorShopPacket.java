/*
 * Payload-free request from the client for shop data. The server takes the sender's points, asks
 * FloorShopManager which floors they unlock, and copies each floor's items. It also counts the
 * sender's purchases for every listed item. Both results go back in a single SyncFloorShopPacket,
 * which the client stores in its cache.
 */
package com.lanlerio.network.packets;

import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestFloorShopPacket {

    // Marker packet (no payload)
    public static void encode(RequestFloorShopPacket msg, FriendlyByteBuf buf) {}

    public static RequestFloorShopPacket decode(FriendlyByteBuf buf) {
        return new RequestFloorShopPacket();
    }

    public static void handle(RequestFloorShopPacket msg, Supplier<NetworkEvent.Context> ctx) {

        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Player points
            int points = PlayerStats.getPoints(player);

            // Floors the player can access
            List<Integer> unlocked = FloorShopManager.getUnlockedFloors(points);

            // Build map with copied ShopItems
            Map<Integer, List<ShopItem>> data = new HashMap<>();
            // Only items with a positive count are stored, so an absent unique id means the player
            // has not bought it.
            Map<String, Integer> purchaseCounts = new HashMap<>();
            
            for (int floor : unlocked) {
                // Floors that are still locked are never read, so the client receives nothing
                // about them.
                List<ShopItem> original = FloorShopManager.getShopForFloor(floor);
                List<ShopItem> copy = new ArrayList<>();
                for (ShopItem item : original) {
                    // Each ShopItem is rebuilt around a copied stack, so the packet never shares
                    // stack objects with the manager's lists.
                    copy.add(new ShopItem(
                            item.getStack().m_41777_(),
                            item.getJenny(),
                            item.getRarity(),
                            item.isOneTimePurchase(),
                            item.getPurchaseLimit(),
                            item.getUniqueId()
                    ));
                    
                    // Get player's purchase count for this item
                    int purchaseCount = FloorShopManager.getPlayerPurchaseCount(player, item);
                    if (purchaseCount > 0) {
                        // Keyed by unique id, so an item listed on two floors ends up with a
                        // single entry.
                        purchaseCounts.put(item.getUniqueId(), purchaseCount);
                    }
                }
                // Every unlocked floor gets a key, even if its list is empty.
                data.put(floor, copy);
            }

            // Send shop data + purchase counts
            NetworkHandler.sendToClient(new SyncFloorShopPacket(data, purchaseCounts), player);
        });

        ctx.get().setPacketHandled(true);
    }
}
