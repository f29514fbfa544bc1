// Stand-in for Minecraft's GameProfileCache (net.minecraft.server.players): known name/UUID pairs, kept in usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;
    /**
     * Every entry is kept and saved here, while Minecraft writes at most the thousand most
     * recently used profiles.
     */
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(File file) {
        this.file = file;
        load();
    }

    // get by UUID
    public synchronized Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    // add: remembers the profile and saves the file
    public synchronized void add(GameProfile profile) {
        byId.values().removeIf(p -> p.getName().equalsIgnoreCase(profile.getName()));
        byId.remove(profile.getId());
        byId.put(profile.getId(), profile);
        save();
    }

    private void load() {
        if (!file.isFile()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonArray()) return;
            for (JsonElement e : root.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                if (!o.has("name") || !o.has("uuid")) continue;
                try {
                    UUID id = UUID.fromString(o.get("uuid").getAsString());
                    byId.put(id, new GameProfile(id, o.get("name").getAsString()));
                } catch (IllegalArgumentException ignored) {
                    // skip a broken entry
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[server] Failed to load profile cache " + file + ": " + e);
        }
    }

    private void save() {
        JsonArray array = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            // Only name and uuid are written per entry, while Minecraft's usercache.json also
            // carries an expiresOn date for each.
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            array.add(o);
        }
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }
        } catch (IOException e) {
            System.err.println("[server] Failed to save profile cache " + file + ": " + e);
        }
    }
}
