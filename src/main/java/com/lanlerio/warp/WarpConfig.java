/*
 * Keeps one warp point (a dimension id and a block position) per floor number in a static map and
 * persists it as pretty-printed JSON in warps.json under the server directory's config/lanlerio
 * folder. Every public accessor calls load first, and load reads the file only once, because the
 * loaded flag is never reset; if the file is missing, load writes an empty floorWarps list
 * instead. After that, reads are served from memory, and each change rewrites the whole file
 * through save. Both load and save only log their failures, so callers never see an exception.
 */
package com.lanlerio.warp;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/**
 * Persists per-floor warp points to {@code <serverDir>/config/lanlerio/warps.json}.
 *
 * <p>Shape:
 * <pre>
 * {
 *   "floorWarps": [
 *     { "floor": 1, "dimension": "minecraft:overworld", "pos": { "x": 5, "y": 64, "z": -3 } },
 *     { "floor": 2, "dimension": "minecraft:overworld", "pos": { "x": 42, "y": 64, "z": 100 } }
 *   ]
 * }
 * </pre>
 *
 * <p>Loads lazily on first access; later calls reuse the loaded map.
 */
public final class WarpConfig {

    private WarpConfig() {}

    /**
     * One saved destination; dimension is kept as a ResourceLocation so it can be written and read
     * back as a string.
     */
    public record WarpPoint(ResourceLocation dimension, BlockPos pos) {}

    /**
     * Keyed by floor number, so a floor holds at most one warp and setting it again replaces the
     * old one.
     */
    private static final Map<Integer, WarpPoint> FLOOR_WARPS = new HashMap<>();
    /**
     * Once true, load returns at once, so edits made to warps.json on disk are not picked up
     * again.
     */
    private static boolean loaded = false;

    /**
     * Creates the folder on every call, before any read or write, and ignores whether mkdirs
     * succeeded.
     */
    private static File file(MinecraftServer server) {
        File dir = new File(server.m_6237_(), "config/lanlerio");
        dir.mkdirs();
        return new File(dir, "warps.json");
    }

    public static void load(MinecraftServer server) {
        if (loaded) return;
        File f = file(server);
        // Emptied before reading, so the map holds only what this read finds.
        FLOOR_WARPS.clear();
        if (!f.exists()) {
            // Writes the map, which was just cleared, so a first start leaves a file with an empty
            // floorWarps array.
            save(server);
            loaded = true;
            return;
        }
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // A root without a floorWarps array yields null here and loads no warps, without any
            // error.
            JsonArray arr = root.getAsJsonArray("floorWarps");
            if (arr != null) {
                for (JsonElement el : arr) {
                    // A malformed entry is skipped, and the entries after it still load.
                    try {
                        JsonObject o = el.getAsJsonObject();
                        int floor = o.get("floor").getAsInt();
                        ResourceLocation dim = new ResourceLocation(o.get("dimension").getAsString());
                        JsonObject p = o.getAsJsonObject("pos");
                        BlockPos pos = new BlockPos(
                                p.get("x").getAsInt(),
                                p.get("y").getAsInt(),
                                p.get("z").getAsInt());
                        // If two entries share a floor, the one later in the file wins.
                        FLOOR_WARPS.put(floor, new WarpPoint(dim, pos));
                    } catch (Exception e) {
                        System.err.println("[LanleRio] Skipped a malformed entry in warps.json");
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A file that does not parse loads no warps. Loaded is still set, so there is no
            // retry, and the next save rewrites the file from what is in memory.
            System.err.println("[LanleRio] Failed to load warps.json");
            e.printStackTrace();
        }
        loaded = true;
    }

    /**
     * Writes every warp held in memory, replacing the file's contents; a write failure is only
     * logged and the in-memory change stays.
     */
    public static void save(MinecraftServer server) {
        File f = file(server);
        JsonObject root = new JsonObject();
        JsonArray arr = new JsonArray();
        List<Integer> keys = new ArrayList<>(FLOOR_WARPS.keySet());
        // Sorting makes the output follow floor order, so floors set as 3, 1, 2 are written as 1,
        // 2, 3.
        Collections.sort(keys);
        for (int floor : keys) {
            WarpPoint wp = FLOOR_WARPS.get(floor);
            JsonObject o = new JsonObject();
            o.addProperty("floor", floor);
            o.addProperty("dimension", wp.dimension().toString());
            JsonObject pos = new JsonObject();
            pos.addProperty("x", wp.pos().m_123341_());
            pos.addProperty("y", wp.pos().m_123342_());
            pos.addProperty("z", wp.pos().m_123343_());
            o.add("pos", pos);
            arr.add(o);
        }
        root.add("floorWarps", arr);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
        } catch (Exception e) {
            System.err.println("[LanleRio] Failed to save warps.json");
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a floor that has no warp.
     */
    public static WarpPoint getWarp(MinecraftServer server, int floor) {
        load(server);
        return FLOOR_WARPS.get(floor);
    }

    /**
     * Saves right after each put, so every change is on disk as soon as this returns, unless the
     * write fails.
     */
    public static void setWarp(MinecraftServer server, int floor, ResourceLocation dimension, BlockPos pos) {
        load(server);
        FLOOR_WARPS.put(floor, new WarpPoint(dimension, pos));
        save(server);
    }

    /**
     * Rewrites the file only when the floor had a warp, and tells the caller which case happened.
     */
    public static boolean clearWarp(MinecraftServer server, int floor) {
        load(server);
        boolean removed = FLOOR_WARPS.remove(floor) != null;
        if (removed) save(server);
        return removed;
    }

    /**
     * Returns an unmodifiable view of the floor to warp point map.
     */
    public static Map<Integer, WarpPoint> listWarps(MinecraftServer server) {
        load(server);
        // This is a view, not a copy, so later setWarp or clearWarp calls show through in a map
        // the caller already holds.
        return Collections.unmodifiableMap(FLOOR_WARPS);
    }
}
