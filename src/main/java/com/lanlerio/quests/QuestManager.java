/*
 * Static registry of quest definitions keyed by id and shared by all callers, filled from one JSON
 * file per quest in a config/lanlerio/quests folder under a directory taken from the server.
 * loadQuests clears the registry and parses each .json file through fromJson, while
 * saveQuestToFile and deleteQuestFile write or remove id.json in the toJson layout. setQuest
 * changes only memory, so an edit survives a reload only after saveQuestToFile. removeQuest drops
 * both the entry and its file.
 */
package com.lanlerio.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class QuestManager {
    /**
     * Keyed by QuestData.getId(), so a later put with the same id replaces the earlier definition.
     */
    private static final Map<String, QuestData> QUESTS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void clear() {
        QUESTS.clear();
    }

    public static Collection<QuestData> getAllQuests() {
        // A read-only view over the live map, so it reflects later loads and removals but cannot
        // be used to change the registry.
        return Collections.unmodifiableCollection(QUESTS.values());
    }

    public static QuestData getQuestById(String id) {
        // Returns null for unknown ids, and PlayerQuestData treats a null here as a quest that
        // cannot progress, expire or be claimed.
        return QUESTS.get(id);
    }

    public static void setQuest(QuestData q) {
        QUESTS.put(q.getId(), q);
    }

    public static boolean removeQuest(MinecraftServer server, String id) {
        // The file is deleted even when no quest with this id was loaded; the return value only
        // reports whether memory held one.
        QuestData removed = QUESTS.remove(id);
        deleteQuestFile(server, id);
        return removed != null;
    }


    public static void reload(MinecraftServer server) {
        // Behaves exactly like loadQuests, including clearing the registry first.
        loadQuests(server);
    }

    public static JsonObject toJson(QuestData q) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", q.getId());
        obj.addProperty("title", q.getTitle());
        obj.addProperty("description", q.getDescription());
        obj.addProperty("category", q.getCategory());
        obj.addProperty("goalType", q.getGoalType());
        obj.addProperty("goalTarget", q.getGoalTarget());
        obj.addProperty("goalAmount", q.getGoalAmount());

        obj.addProperty("timeLimitMs", q.getTimeLimitMs());
        obj.addProperty("hiddenUntilAssigned", q.isHiddenUntilAssigned());
        obj.addProperty("repeatable", q.isRepeatable());

        JsonArray rewards = new JsonArray();
        for (QuestData.Reward r : q.getRewards()) {
            JsonObject ro = new JsonObject();
            ro.addProperty("type", r.getType());
            ro.addProperty("amount", r.getAmount());
            // The item id is written for every reward type alongside amount and count, so one JSON
            // shape fits all types.
            ro.addProperty("id", r.getItemId());
            ro.addProperty("count", r.getCount());
            // The nbt and command keys are left out when blank, and fromJson restores a missing
            // nbt as "" and a missing command as null.
            if (r.getNbt() != null && !r.getNbt().isEmpty()) {
                ro.addProperty("nbt", r.getNbt());
            }
            if (r.getCommand() != null && !r.getCommand().isEmpty()) {
                ro.addProperty("command", r.getCommand());
            }
            rewards.add(ro);
        }
        obj.add("rewards", rewards);
        return obj;
    }


    public static QuestData fromJson(JsonObject obj) {
        try {
            // id, title, description, goalType, goalTarget and goalAmount are required, and a
            // missing one throws, which ends in the null return below.
            String id = obj.get("id").getAsString();
            String title = obj.get("title").getAsString();
            String description = obj.get("description").getAsString();
            // Optional fields take defaults: category "daily", timeLimitMs 0, both flags false,
            // and for rewards amount 0, id "" and count 1.
            String category = obj.has("category") ? obj.get("category").getAsString() : "daily";
            String goalType = obj.get("goalType").getAsString();
            String goalTarget = obj.get("goalTarget").getAsString();
            int goalAmount = obj.get("goalAmount").getAsInt();

            long timeLimitMs = obj.has("timeLimitMs") ? obj.get("timeLimitMs").getAsLong() : 0L;
            boolean hiddenUntilAssigned = obj.has("hiddenUntilAssigned") && obj.get("hiddenUntilAssigned").getAsBoolean();
            boolean repeatable = obj.has("repeatable") && obj.get("repeatable").getAsBoolean();

            QuestData q = new QuestData(id, title, description, category,
                    goalType, goalTarget, goalAmount, timeLimitMs, hiddenUntilAssigned, repeatable);

            if (obj.has("rewards")) {
                for (JsonElement e : obj.getAsJsonArray("rewards")) {
                    JsonObject r = e.getAsJsonObject();
                    String type = r.get("type").getAsString();
                    int amount = r.has("amount") ? r.get("amount").getAsInt() : 0;
                    String itemId = r.has("id") ? r.get("id").getAsString() : "";
                    int count = r.has("count") ? r.get("count").getAsInt() : 1;
                    String nbt = r.has("nbt") ? r.get("nbt").getAsString() : "";
                    String command = r.has("command") ? r.get("command").getAsString() : null;
                    q.addReward(new QuestData.Reward(type, amount, itemId, count, nbt, command));
                }
            }
            return q;
        } catch (Exception ex) {
            // Any parse error yields a log line and null, and loadQuests skips a null result
            // without stopping the load.
            System.err.println("[LanleRio][Quests] Invalid quest JSON: " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }








    // =========================
    //       FILE HANDLING
    // =========================

    private static File getQuestFolder(MinecraftServer server) {
        File f = new File(server.m_6237_(), "config/lanlerio/quests");
        // Creates the folder on first use, so saves and loads can rely on it existing.
        if (!f.exists()) f.mkdirs();
        return f;
    }

    public static void loadQuests(MinecraftServer server) {
        // Clearing before reading makes quests whose files were removed disappear, and if the
        // listing fails the registry stays empty.
        clear();
        File folder = getQuestFolder(server);
        // Only names ending in ".json" are read, and the listing order is not defined, so when two
        // files share a quest id the one kept cannot be predicted.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return;

        for (File file : files) {
            try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                QuestData q = fromJson(obj);
                if (q != null) setQuest(q);
            } catch (Exception e) {
                // A bad file is logged and skipped, and the other files still load.
                System.err.println("[LanleRio][Quests] Failed reading " + file.getName());
                e.printStackTrace();
            }
        }
        System.out.println("[LanleRio][Quests] Loaded " + QUESTS.size() + " quest(s).");
    }

    public static void saveQuestToFile(MinecraftServer server, QuestData q) {
        File folder = getQuestFolder(server);
        // The file name is the quest id plus ".json", and any existing file with that name is
        // overwritten.
        File out = new File(folder, q.getId() + ".json");
        try (FileWriter writer = new FileWriter(out, StandardCharsets.UTF_8)) {
            GSON.toJson(toJson(q), writer);
        } catch (IOException e) {
            System.err.println("[LanleRio][Quests] Failed writing " + out.getName());
            e.printStackTrace();
        }
    }

    public static void deleteQuestFile(MinecraftServer server, String id) {
        File out = new File(getQuestFolder(server), id + ".json");
        if (out.exists()) {
            out.delete();
        }
    }
}
