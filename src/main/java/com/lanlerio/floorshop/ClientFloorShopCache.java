/*
 * Holds the client's copy of the floor shop in static maps shared by all callers: item lists keyed
 * by floor number, and purchase counts keyed by item unique ID. setAll and setPurchaseCounts
 * replace their map whole, setItemsForFloor replaces one floor, and incrementPurchaseCount bumps
 * one count locally. hasReachedLimit applies the same limit rules as FloorShopManager to these
 * local counts.
 */
package com.lanlerio.floorshop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientFloorShopCache {
    private static final Map<Integer, List<ShopItem>> ITEMS_PER_FLOOR = new HashMap<>();
    private static final Map<String, Integer> PURCHASE_COUNTS = new HashMap<>();

    public static void clear() {
        ITEMS_PER_FLOOR.clear();
        PURCHASE_COUNTS.clear();
    }

    public static void setAll(Map<Integer, List<ShopItem>> items) {
        ITEMS_PER_FLOOR.clear();
        // Every floor goes through setItemsForFloor, so each stored list is a new list of new
        // ShopItem objects. Floors missing from items are gone after the clear above.
        for (Map.Entry<Integer, List<ShopItem>> e : items.entrySet()) {
            setItemsForFloor(e.getKey(), e.getValue());
        }
    }

    public static void setItemsForFloor(int floor, List<ShopItem> items) {
        List<ShopItem> copy = new ArrayList<>();
        for (ShopItem item : items) {
            copy.add(new ShopItem(
                    item.getStack().m_41777_(),
                    item.getJenny(),
                    item.getRarity(),
                    item.isOneTimePurchase(),
                    item.getPurchaseLimit(),
                    item.getUniqueId()
            ));
        }
        ITEMS_PER_FLOOR.put(floor, copy);
    }

    public static List<ShopItem> getShopForFloor(int floor) {
        // An unknown floor yields an immutable empty list, never null.
        return ITEMS_PER_FLOOR.getOrDefault(floor, Collections.emptyList());
    }

    public static void setPurchaseCounts(Map<String, Integer> counts) {
        PURCHASE_COUNTS.clear();
        // A null map leaves the counts empty.
        if (counts != null) {
            PURCHASE_COUNTS.putAll(counts);
        }
    }

    /**
     * Get purchase count for a specific item using its unique ID
     */
    public static int getPurchaseCount(String itemUniqueId) {
        return PURCHASE_COUNTS.getOrDefault(itemUniqueId, 0);
    }

    /**
     * Get purchase count for a specific item using the ShopItem object
     */
    public static int getPurchaseCount(ShopItem shopItem) {
        return getPurchaseCount(shopItem.getUniqueId());
    }

    /**
     * Check if an item has reached its purchase limit
     */
    public static boolean hasReachedLimit(ShopItem shopItem) {
        int currentCount = getPurchaseCount(shopItem);

        // The one-time flag wins over any limit. For example, a limit of 5 with oneTimePurchase
        // true stops at a count of 1.
        if (shopItem.isOneTimePurchase()) {
            return currentCount >= 1;
        }

        if (shopItem.hasPurchaseLimit()) {
            return currentCount >= shopItem.getPurchaseLimit();
        }

        return false; // Unlimited items never reach limit
    }

    /**
     * Increment purchase count for an item
     */
    public static void incrementPurchaseCount(String itemUniqueId) {
        // The first increment stores 1, and each later one adds 1 to the stored count.
        PURCHASE_COUNTS.merge(itemUniqueId, 1, Integer::sum);
    }
}
