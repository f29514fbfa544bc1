package com.lanlerio.floorshop;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * Only the price can change after construction. The unique id links purchase counts to this entry.
 */
public class ShopItem {
    private final ItemStack stack;
    private int jenny;
    private final int rarity;
    private final boolean oneTimePurchase;
    private final int purchaseLimit; // values <= 0 mean no limit, positive values are a specific limit
    private final String uniqueId; // UNIQUE IDENTIFIER FOR PLAYER TRACKING

    public ShopItem(ItemStack stack, int jenny, int rarity, boolean oneTimePurchase, int purchaseLimit, String uniqueId) {
        this.stack = stack;
        // A negative price is stored as 0, both here and in setJenny.
        this.jenny = Math.max(0, jenny);
        this.rarity = rarity;
        this.oneTimePurchase = oneTimePurchase;
        this.purchaseLimit = purchaseLimit;
        // A null id gets a random one, so two copies built with null never share counts.
        this.uniqueId = uniqueId != null ? uniqueId : UUID.randomUUID().toString();
    }

    public ShopItem(ItemStack stack, int jenny, int rarity, boolean oneTimePurchase) {
        // -1 means no purchase limit.
        this(stack, jenny, rarity, oneTimePurchase, -1, null);
    }

    public ItemStack getStack() {
        return stack;
    }

    public int getJenny() {
        return jenny;
    }

    public void setJenny(int jenny) {
        this.jenny = Math.max(0, jenny);
    }

    public int getRarity() {
        return rarity;
    }

    public boolean isOneTimePurchase() {
        return oneTimePurchase;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Helper method to check if this item has a purchase limit
     */
    public boolean hasPurchaseLimit() {
        // This is false for a one-time item whose limit is not positive, so callers check one-time
        // first.
        return purchaseLimit > 0;
    }

    /**
     * Helper method to check if this item can be purchased unlimited times
     */
    public boolean isUnlimited() {
        // An item is unlimited only when it has no positive limit and is not one-time.
        return purchaseLimit <= 0 && !oneTimePurchase;
    }
}
