/*
 * Server-to-client snapshot of the shop: the items for each unlocked floor and the player's
 * purchase count per item. Encode and decode share one fixed layout. It is the floor count, then
 * for each floor its number, item count and the fields of each item, then the count table. The
 * handler swaps both maps into ClientFloorShopCache on the main thread.
 */
package com.lanlerio.network.packets;

import com.lanlerio.floorshop.ClientFloorShopCache;
import com.lanlerio.floorshop.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SyncFloorShopPacket {

    private final Map<Integer, List<ShopItem>> itemsPerFloor;
    private final Map<String, Integer> purchaseCounts; // Track player's purchases per item

    public SyncFloorShopPacket(Map<Integer, List<ShopItem>> itemsPerFloor, Map<String, Integer> purchaseCounts) {
        this.itemsPerFloor = itemsPerFloor;
        // A null count map becomes an empty one, so encode can always call size and iterate.
        this.purchaseCounts = purchaseCounts != null ? purchaseCounts : new HashMap<>();
    }

    // Constructor without purchase counts
    public SyncFloorShopPacket(Map<Integer, List<ShopItem>> itemsPerFloor) {
        this(itemsPerFloor, new HashMap<>());
    }

    // ==== Encoding ====
    public static void encode(SyncFloorShopPacket msg, FriendlyByteBuf buf) {
        // The count written here tells decode how many floor groups follow.
        buf.m_130130_(msg.itemsPerFloor.size());

        // HashMap iteration order is arbitrary. That does no harm because each group carries its
        // own floor number, and decode keys by that number, not by position.
        for (var entry : msg.itemsPerFloor.entrySet()) {
            int floor = entry.getKey();
            List<ShopItem> list = entry.getValue();

            buf.m_130130_(floor);
            buf.m_130130_(list.size());

            // The per-item field order here must match the read order in decode exactly; adding a
            // field means changing both places.
            for (ShopItem item : list) {
                buf.m_130055_(item.getStack());
                buf.m_130130_(item.getJenny());
                buf.m_130130_(item.getRarity());
                buf.writeBoolean(item.isOneTimePurchase());
                buf.m_130130_(item.getPurchaseLimit());
                buf.m_130070_(item.getUniqueId());
            }
        }

        // Encode purchase counts
        buf.m_130130_(msg.purchaseCounts.size());
        for (var entry : msg.purchaseCounts.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130130_(entry.getValue());
        }
    }

    // ==== Decoding ====
    public static SyncFloorShopPacket decode(FriendlyByteBuf buf) {
        // All counts are read back the same way they were written in encode.
        int floorCount = buf.m_130242_();
        Map<Integer, List<ShopItem>> map = new HashMap<>();

        for (int i = 0; i < floorCount; i++) {
            int floor = buf.m_130242_();
            int itemCount = buf.m_130242_();

            List<ShopItem> list = new ArrayList<>();
            // For example, a floor written with 2 items consumes exactly 2 groups of six fields
            // before the next floor number is read.
            for (int j = 0; j < itemCount; j++) {
                ItemStack stack = buf.m_130267_();
                int jenny = buf.m_130242_();
                int rarity = buf.m_130242_();
                boolean oneTimePurchase = buf.readBoolean();
                int purchaseLimit = buf.m_130242_();
                String uniqueId = buf.m_130277_();
                list.add(new ShopItem(stack, jenny, rarity, oneTimePurchase, purchaseLimit, uniqueId));
            }
            map.put(floor, list);
        }

        // Decode purchase counts
        int countSize = buf.m_130242_();
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < countSize; i++) {
            String uniqueId = buf.m_130277_();
            int count = buf.m_130242_();
            counts.put(uniqueId, count);
        }

        return new SyncFloorShopPacket(map, counts);
    }

    // ==== Handler ====
    public static void handle(SyncFloorShopPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Both cache setters run in the same queued task, so the items and the counts are
            // installed together.
            ClientFloorShopCache.setAll(msg.itemsPerFloor);
            ClientFloorShopCache.setPurchaseCounts(msg.purchaseCounts);
        });
        ctx.get().setPacketHandled(true);
    }
}
