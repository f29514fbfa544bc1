/*
 * Keeps an in-memory registry of crates read from JSON files in the server's
 * config/lanlerio/crates folder, and writes a crate back to its own file. load rebuilds the
 * registry from disk, save and updateCrateCost write one crate, canOpenCrate checks a player's
 * points and Jenny and charges the cost, and roll draws a weighted random loot stack. Registry
 * keys are lowercased crate IDs, which findCrateById matches by lowercasing its argument. The
 * folder is resolved from the current server on each call, so every disk method needs a running
 * server.
 */
package com.lanlerio.crates;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlerio.stats.PlayerStats;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CrateManager {

    /**
     * Lowercased crateId to crate; entries are added and cleared only in load.
     */
    private static final Map<String, CrateData> CRATES = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static List<CrateData> getAllCrates() {
        // Returns a new list, so callers can change it without touching the registry; the crates
        // in it are the same shared objects.
        return new ArrayList<>(CRATES.values());
    }

    private static File getCrateFolder() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return new File(server.m_6237_(), "config/lanlerio/crates");
    }

    private static File getCrateFile(String crateId) {
        // The file name uses the crateId as given, not lowercased, so it can differ in case from
        // the registry key.
        return new File(getCrateFolder(), crateId + ".json");
    }

    public static void loadAll() {
        load();
    }

    public static void load() {
        File folder = getCrateFolder();
        // On first run the folder is created and nothing is read; the registry is left as it was,
        // not cleared.
        if (!folder.exists()) {
            folder.mkdirs();
            return;
        }

        CRATES.clear();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        // listFiles returns null on an I/O error, and by this point the registry has already been
        // cleared.
        if (files == null) return;

        for (File file : files) {
            // Each file has its own try block, so a malformed file is logged and skipped while the
            // others still load; a crate is stored only after all of its loot has parsed.
            try (FileReader reader = new FileReader(file)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                // Keyed by the lowercased crateId: if two files share it in any case, the one
                // listed later replaces the earlier; listing order is not fixed.
                String crateId = obj.get("crateId").getAsString();
                CrateData crate = new CrateData(crateId);

                // requiredPoints and costJenny are optional; when absent they keep the values set
                // by CrateData's constructor.
                if (obj.has("requiredPoints")) crate.setRequiredPoints(obj.get("requiredPoints").getAsInt());
                if (obj.has("costJenny")) crate.setCostJenny(obj.get("costJenny").getAsInt());

                if (obj.has("loot")) {
                    JsonArray lootArray = obj.getAsJsonArray("loot");
                    for (JsonElement element : lootArray) {
                        JsonObject lootObj = element.getAsJsonObject();
                        // weight and item are required in each loot entry; a missing one throws
                        // and the whole crate file is skipped.
                        int weight = lootObj.get("weight").getAsInt();
                        String itemId = lootObj.get("item").getAsString();
                        // nbt is optional; without it an empty compound is parsed.
                        String nbt = lootObj.has("nbt") ? lootObj.get("nbt").getAsString() : "{}";

                        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId)));
                        // nbt is the whole saved stack (id, Count, tag); only its tag is the item's.
                        stack.m_41751_(TagParser.m_129359_(nbt).m_128469_("tag"));

                        crate.addLoot(new CrateLootEntry(weight, stack));
                    }
                }

                CRATES.put(crateId.toLowerCase(), crate);
                System.out.println("[CrateManager] Loaded crate: " + crateId);

            } catch (Exception e) {
                System.err.println("[CrateManager] Failed to load crate file: " + file.getName());
                e.printStackTrace();
            }
        }
    }

    public static void save(CrateData crate) {
        try {
            File folder = getCrateFolder();
            if (!folder.exists()) folder.mkdirs();

            File file = getCrateFile(crate.getCrateId());
            JsonObject obj = new JsonObject();
            obj.addProperty("crateId", crate.getCrateId());
            obj.addProperty("requiredPoints", crate.getRequiredPoints());
            obj.addProperty("costJenny", crate.getCostJenny());

            JsonArray lootArray = new JsonArray();
            for (CrateLootEntry entry : crate.getLoot()) {
                JsonObject lootObj = new JsonObject();
                lootObj.addProperty("weight", entry.getWeight());
                // Stores the item's registry key as a string, the form that load turns back into a
                // ResourceLocation.
                lootObj.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(entry.toStack().m_41720_()).toString());
                // Writes the whole saved stack compound, which load reads back by taking only its
                // tag entry.
                lootObj.addProperty("nbt", entry.toStack().m_41739_(new CompoundTag()).toString());
                lootArray.add(lootObj);
            }

            obj.add("loot", lootArray);

            // FileWriter truncates the existing file, so the crate's previous contents are fully
            // replaced.
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(obj, writer);
            }

        } catch (Exception e) {
            // Failures are only printed; the caller gets no sign that the write failed.
            e.printStackTrace();
        }
    }

    /**
     * A true result means the Jenny cost has already been taken. Points are checked first, so a
     * player short on both sees only the points message. Both checks use strict less-than, so
     * equal values pass. Example: 50 points and 100 Jenny against a crate needing 50 points and
     * costing 30 gives Jenny 70 and true; 40 points gives the points message, false and no charge.
     */
    public static boolean canOpenCrate(ServerPlayer player, CrateData crate) {
        int points = PlayerStats.getPoints(player);
        int jenny = PlayerStats.getJenny(player);

        if (points < crate.getRequiredPoints()) {
            player.m_213846_(Component.m_237113_("You must reach " + crate.getRequiredPoints() + " points to unlock this crate!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
            return false;
        }

        if (jenny < crate.getCostJenny()) {
            player.m_213846_(Component.m_237113_("You don't have enough Jenny to open this crate!")
                    .m_130938_(s -> s.m_178520_(0xFF0000).m_131136_(true)));
            return false;
        }

        PlayerStats.setJenny(player, jenny - crate.getCostJenny());
        return true;
    }

    /**
     * Возвращает предмет из кейса по ID (если есть)
     */
    public static ItemStack roll(String crateId) {
        CrateData crate = findCrateById(crateId);
        // Unknown IDs and crates without loot both give the empty stack.
        if (crate == null || crate.isEmpty()) {
            return ItemStack.f_41583_; // Пустой предмет
        }

        // Example: weights 1 and 3 give a total of 4; a draw of 0 picks the first entry and a draw
        // of 1 to 3 picks the second.
        int totalWeight = crate.getLoot().stream().mapToInt(CrateLootEntry::getWeight).sum();
        int random = new Random().nextInt(totalWeight);
        int cumulative = 0;

        for (CrateLootEntry entry : crate.getLoot()) {
            cumulative += entry.getWeight();
            if (random < cumulative) {
                return entry.toStack(); // Метод из CrateLootEntry
            }
        }

        // Reached only if no cumulative bound exceeds the draw.
        return ItemStack.f_41583_; // Фолбэк
    }

    /**
     * Получить объект кейса по ID
     */
    public static CrateData getCrate(String crateId) {
        // Exact-key lookup; keys are stored lowercased, so only a lowercase ID matches here.
        return CRATES.get(crateId);
    }

    /**
     * Найти кейс по ID строке (в нижнем регистре)
     */
    public static CrateData findCrateById(String crateId) {
        // Keys are lowercased when loaded, so an ID is found in any case.
        return CRATES.get(crateId.toLowerCase());
    }

    /**
     * Обновить параметры стоимости кейса
     */
    public static void updateCrateCost(CrateData crate, int jenny, int points) {
        // Changes the CrateData object held in the registry, so lookups see the new cost at once,
        // and then writes it to disk.
        crate.setCostJenny(jenny);
        crate.setRequiredPoints(points);
        save(crate);
        System.out.println("[CrateManager] Updated cost for crate: " + crate.getCrateId()
                + " | Jenny: " + jenny + " | Points: " + points);
    }
}
