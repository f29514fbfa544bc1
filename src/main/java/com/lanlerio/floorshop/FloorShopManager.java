/*
 * Keeps the server's floor shop stock and each player's purchase counts in memory, and saves both
 * as JSON in a floor_shops folder under a path taken from the current server. Stock edits rewrite
 * only the touched floor's file. Purchase edits rewrite the single player file holding every
 * player's counts. load rebuilds all floors from their files and then reads the player counts.
 * Purchase counts link to stock only through each ShopItem's unique ID, which is why that ID is
 * saved and reloaded. File errors are printed and swallowed, so memory can hold changes that were
 * never written.
 */
package com.lanlerio.floorshop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

public class FloorShopManager {
    private static final Map<Integer, List<ShopItem>> shopItemsPerFloor = new HashMap<>();
    /**
     * The outer key is the player UUID and the inner key is the ShopItem unique ID. The value is
     * how many times that player bought the item.
     */
    private static final Map<UUID, Map<String, Integer>> playerPurchaseCounts = new HashMap<>(); // PLAYER PURCHASE DATA
    /**
     * The same pretty-printing instance writes the floor files and the player file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File getFloorShopFolder() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return new File(server.m_6237_(), "config/lanlerio/floor_shops");
    }

    private static File getFloorFile(int floor) {
        // Floor 3 maps to floor_3.json, and load parses the floor number back out of exactly this
        // pattern.
        return new File(getFloorShopFolder(), "floor_" + floor + ".json");
    }

    private static File getPlayerDataFile() {
        return new File(getFloorShopFolder(), "player_purchases.json");
    }

    public static List<ShopItem> getShopForFloor(int floor) {
        return shopItemsPerFloor.getOrDefault(floor, Collections.emptyList());
    }

    public static void addItem(int floor, ItemStack stack, int rarity, boolean oneTimePurchase, int purchaseLimit) {
        // A fresh random ID is made for each addition. Adding the same stack twice gives two items
        // with separate purchase counts.
        String uniqueId = UUID.randomUUID().toString();
        // The price comes from getPriceFor, which returns 1 for every input. setPrice or
        // setItemPrice change it afterwards.
        shopItemsPerFloor.computeIfAbsent(floor, k -> new ArrayList<>())
                .add(new ShopItem(stack.m_41777_(), getPriceFor(floor, stack), rarity, oneTimePurchase, purchaseLimit, uniqueId));
        save(floor);
    }

    public static boolean removeItemByIndex(int floor, int index) {
        List<ShopItem> list = shopItemsPerFloor.get(floor);
        // An unknown floor or an out-of-range index returns false and writes nothing. Removal
        // shifts later items down one index, and counts stored under the removed ID stay in player
        // data.
        if (list != null && index >= 0 && index < list.size()) {
            list.remove(index);
            save(floor); // Save immediately after removal
            return true;
        }
        return false;
    }

    public static void setPrice(int floor, int price) {
        List<ShopItem> list = shopItemsPerFloor.get(floor);
        if (list != null) {
            // Every item on the floor gets the same price, and negative prices become 0 (for
            // example, -5 becomes 0). An unknown floor does nothing and writes no file.
            int clamped = Math.max(0, price);
            for (ShopItem shopItem : list) {
                shopItem.setJenny(clamped);
            }
            save(floor); // SAVE CHANGES
        }
    }

    public static int getPriceFor(int floor, ItemStack stack) {
        // Both arguments are ignored.
        return 1;
    }

    // PLAYER-SPECIFIC PURCHASE METHODS USING SHOPITEM UNIQUE IDS

    /**
     * Get how many times a player has purchased a specific shop item
     */
    public static int getPlayerPurchaseCount(Player player, ShopItem shopItem) {
        // A player with no record and an item never bought both read as 0.
        return playerPurchaseCounts.getOrDefault(player.m_20148_(), Collections.emptyMap())
                .getOrDefault(shopItem.getUniqueId(), 0);
    }

    /**
     * Mark a player as having purchased a specific shop item
     */
    public static void markPlayerPurchase(Player player, ShopItem shopItem) {
        // A player's inner map is created on their first purchase. Every purchase then rewrites
        // the whole player file.
        playerPurchaseCounts.computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
                .merge(shopItem.getUniqueId(), 1, Integer::sum);
        savePlayerData();
    }

    /**
     * Check if a player has reached the purchase limit for a specific shop item
     */
    public static boolean hasReachedLimit(Player player, ShopItem shopItem) {
        int currentCount = getPlayerPurchaseCount(player, shopItem);

        // If one-time purchase, limit is 1
        if (shopItem.isOneTimePurchase()) {
            return currentCount >= 1;
        }

        // If has specific purchase limit, use that
        if (shopItem.hasPurchaseLimit()) {
            return currentCount >= shopItem.getPurchaseLimit();
        }

        // No limit
        return false;
    }

    /**
     * Reset a specific player's purchase count for a shop item
     */
    public static void resetPlayerPurchase(Player player, ShopItem shopItem) {
        Map<String, Integer> playerCounts = playerPurchaseCounts.get(player.m_20148_());
        // A player with no record is left alone and nothing is saved.
        if (playerCounts != null) {
            playerCounts.remove(shopItem.getUniqueId());
            savePlayerData();
        }
    }

    /**
     * Reset a player's purchase count for an item by floor and slot index
     */
    public static boolean resetPlayerPurchaseByIndex(Player player, int floor, int slotIndex) {
        List<ShopItem> items = shopItemsPerFloor.get(floor);
        // An out-of-range index or an unknown floor returns false without touching any counts.
        if (items != null && slotIndex >= 0 && slotIndex < items.size()) {
            ShopItem shopItem = items.get(slotIndex);
            resetPlayerPurchase(player, shopItem);
            return true;
        }
        return false;
    }

    /**
     * Reset all purchase data for a player on a specific floor
     */
    public static void resetAllPlayerPurchasesForFloor(Player player, int floor) {
        List<ShopItem> items = shopItemsPerFloor.get(floor);
        // Only items currently listed on the floor are cleared. Counts under IDs that are no
        // longer listed stay.
        if (items == null) return;

        Map<String, Integer> playerCounts = playerPurchaseCounts.get(player.m_20148_());
        if (playerCounts == null) return;

        // Remove purchase data for all items on this floor
        for (ShopItem item : items) {
            playerCounts.remove(item.getUniqueId());
        }

        savePlayerData();
    }

    /**
     * Reset ALL purchase data for a player across all floors
     */
    public static void resetAllPlayerPurchases(Player player) {
        playerPurchaseCounts.remove(player.m_20148_());
        savePlayerData();
    }

    public static void save(int floor) {
        try {
            File folder = getFloorShopFolder();
            if (!folder.exists()) folder.mkdirs();

            File file = getFloorFile(floor);
            // A floor with no list writes an empty JSON array, overwriting any earlier file for
            // that floor.
            List<ShopItem> items = shopItemsPerFloor.getOrDefault(floor, new ArrayList<>());

            JsonArray jsonArray = new JsonArray();
            for (ShopItem item : items) {
                JsonObject obj = new JsonObject();
                // The registry key of the stack's item is stored under "item" so that load can
                // look the item back up.
                obj.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(item.getStack().m_41720_()).toString());

                // SAVE NBT DATA
                CompoundTag tag = new CompoundTag();
                item.getStack().m_41739_(tag);
                // The compound is stored as its text form, which load turns back into a tag with
                // TagParser.
                obj.addProperty("nbt", tag.toString());

                obj.addProperty("price", item.getJenny());
                obj.addProperty("rarity", item.getRarity());
                obj.addProperty("oneTimePurchase", item.isOneTimePurchase());
                obj.addProperty("purchaseLimit", item.getPurchaseLimit());
                // Saving the ID keeps purchase counts tied to this item across restarts.
                obj.addProperty("uniqueId", item.getUniqueId()); // SAVE UNIQUE ID
                jsonArray.add(obj);
            }

            // FileWriter replaces the file's whole contents, so the JSON holds only the current
            // list.
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(jsonArray, writer);
            }

        } catch (Exception e) {
            // The in-memory change that came before the save remains even when writing fails.
            e.printStackTrace();
        }
    }

    public static boolean setItemPrice(int floor, int index, int price) {
        List<ShopItem> list = shopItemsPerFloor.get(floor);
        if (list != null && index >= 0 && index < list.size()) {
            // Negative prices become 0. An index outside the list returns false and writes
            // nothing.
            int clamped = Math.max(0, price);
            ShopItem item = list.get(index);
            item.setJenny(clamped);
            save(floor); // SAVE CHANGES IMMEDIATELY
            return true;
        }
        return false;
    }

    public static void load() {
        File folder = getFloorShopFolder();
        // Without the folder, the current stock and purchase counts are left untouched and player
        // data is not read.
        if (!folder.exists()) return;

        // Clearing after the folder check means floors whose files have gone drop out of memory.
        shopItemsPerFloor.clear();

        File[] files = folder.listFiles((dir, name) -> name.startsWith("floor_") && name.endsWith(".json"));
        if (files == null) return;

        for (File file : files) {
            try (FileReader reader = new FileReader(file)) {
                // A file whose top level is not a JSON array throws here, and the outer catch
                // skips that whole file.
                JsonArray jsonArray = JsonParser.parseReader(reader).getAsJsonArray();
                // floor_2.json gives 2. A name such as floor_x.json throws, so that file is
                // skipped.
                int floor = Integer.parseInt(file.getName().replace("floor_", "").replace(".json", ""));
                List<ShopItem> itemList = new ArrayList<>();

                for (JsonElement element : jsonArray) {
                    // An entry that lacks a key or fails to parse is skipped, and the rest of
                    // the floor still loads.
                    try {
                        JsonObject obj = element.getAsJsonObject();

                        String itemID = obj.get("item").getAsString();
                        int price = obj.get("price").getAsInt();
                        // Missing optional keys default to rarity 0, not one-time, and limit -1,
                        // which means no limit.
                        int rarity = obj.has("rarity") ? obj.get("rarity").getAsInt() : 0;
                        boolean oneTime = obj.has("oneTimePurchase") && obj.get("oneTimePurchase").getAsBoolean();
                        int limit = obj.has("purchaseLimit") ? obj.get("purchaseLimit").getAsInt() : -1;
                        // An entry without an ID gets a new random one on each load, and the file
                        // is not rewritten here. Counts recorded against an earlier ID therefore
                        // won't match it.
                        String uniqueId = obj.has("uniqueId") ? obj.get("uniqueId").getAsString() : UUID.randomUUID().toString(); // LOAD UNIQUE ID

                        // A count of 1 stands only when no nbt was saved.
                        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemID)));

                        // LOAD NBT DATA
                        if (obj.has("nbt")) {
                            try {
                                CompoundTag tag = TagParser.m_129359_(obj.get("nbt").getAsString());
                                // The saved compound is the whole stack (id, Count, tag). A parse
                                // failure keeps the plain stack.
                                stack = ItemStack.m_41712_(tag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        itemList.add(new ShopItem(stack, price, rarity, oneTime, limit, uniqueId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The floor is stored even if every entry failed, so it then shows as empty.
                shopItemsPerFloor.put(floor, itemList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // LOAD PLAYER PURCHASE DATA
        loadPlayerData();
    }

    private static void savePlayerData() {
        try {
            File folder = getFloorShopFolder();
            if (!folder.exists()) folder.mkdirs();

            File file = getPlayerDataFile();
            try (FileWriter writer = new FileWriter(file)) {
                // Every player's counts are written together, keyed by UUID string.
                GSON.toJson(playerPurchaseCounts, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadPlayerData() {
        File file = getPlayerDataFile();
        // With no player file, the counts already in memory stay as they are.
        if (!file.exists()) return;

        try (FileReader reader = new FileReader(file)) {
            // The TypeToken keeps the generic types, so keys come back as UUID and counts as
            // Integer.
            Type type = new TypeToken<Map<UUID, Map<String, Integer>>>(){}.getType();
            Map<UUID, Map<String, Integer>> data = GSON.fromJson(reader, type);
            // Empty file content parses to null and leaves the existing counts in place.
            if (data != null) {
                playerPurchaseCounts.clear();
                playerPurchaseCounts.putAll(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Integer> getUnlockedFloors(int points) {
        List<Integer> floors = new ArrayList<>();
        // Each threshold adds one floor. For example, 150 points gives [1, 2], 300 or more gives
        // [1, 2, 3, 4], and negative points give an empty list.
        if (points >= 0) floors.add(1);
        if (points >= 100) floors.add(2);
        if (points >= 200) floors.add(3);
        if (points >= 300) floors.add(4);
        return floors;
    }
}
