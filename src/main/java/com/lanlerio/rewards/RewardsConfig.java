/*
 * Keeps two per-win reward amounts in static fields and mirrors them to rewards.json under
 * config/lanlerio inside the directory given by server.m_6237_(). Each public getter and setter
 * calls load first. load reads the file only on its first call; later calls return at once, even
 * when given another server. A missing file is created from the current values. Setters clamp the
 * value to zero or more and then rewrite the whole file.
 */
package com.lanlerio.rewards;

import com.google.gson.GsonBuilder;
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

import net.minecraft.server.MinecraftServer;

/** JSON config for rewards (points and Jenny), stored in config/lanlerio/rewards.json */
public final class RewardsConfig {
    private RewardsConfig() {}

    /**
     * These defaults stay in use when the file is missing or lacks a key.
     */
    private static int pointsPerWin = 5;
    private static int jennyPerWin = 25; // amount of Jenny given on win
    /**
     * Set after the first load attempt whether or not it succeeded, so a broken file is not read
     * again and any values already read stay in use.
     */
    private static boolean loaded = false;

    private static File file(MinecraftServer server) {
        File dir = new File(server.m_6237_(), "config/lanlerio");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, "rewards.json");
    }

    public static void load(MinecraftServer server) {
        if (loaded) return;
        File f = file(server);
        if (!f.exists()) {
            save(server);
            loaded = true;
            return;
        }
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            // Example: a file holding only points_per_win 10 sets points to 10 and leaves jenny at
            // its default of 25.
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            if (root.has("points_per_win")) pointsPerWin = root.get("points_per_win").getAsInt();
            if (root.has("jenny_per_win")) jennyPerWin = root.get("jenny_per_win").getAsInt();
        } catch (Exception e) {
            System.err.println("[LanleRio] Failed to load rewards.json");
            e.printStackTrace();
        }
        loaded = true;
    }

    public static void save(MinecraftServer server) {
        File f = file(server);
        JsonObject root = new JsonObject();
        root.addProperty("points_per_win", pointsPerWin);
        root.addProperty("jenny_per_win", jennyPerWin);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
        } catch (Exception e) {
            System.err.println("[LanleRio] Failed to save rewards.json");
            e.printStackTrace();
        }
    }

    // Points per win
    public static int pointsPerWin(MinecraftServer server) {
        load(server);
        return pointsPerWin;
    }

    // Jenny per win
    public static int jennyPerWin(MinecraftServer server) {
        load(server);
        return jennyPerWin;
    }

    public static void setPointsPerWin(MinecraftServer server, int v) {
        load(server);
        pointsPerWin = Math.max(0, v);
        save(server);
    }

    // set Jenny per win
    public static void setJennyPerWin(MinecraftServer server, int v) {
        load(server);
        jennyPerWin = Math.max(0, v);
        save(server);
    }
}
