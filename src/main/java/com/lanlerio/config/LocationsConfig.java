/*
 * Keeps a hub point, a win-return point, a death-return point, a list of arena definitions and a
 * list of menu zones as static state, and saves them to a JSON file in a config/lanlerio folder.
 * load reads that file into the fields; when the file does not exist it writes the current values
 * out instead. save turns the fields back into JSON. Until load runs, the getters return the
 * built-in values. Points and arenas keep their dimension through save and load. Menu zones go
 * through normalizeZone on setMenuZones, load and save, so zones stored by those paths have
 * ordered corners and a fixed vertical span.
 */
package com.lanlerio.config;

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
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public final class LocationsConfig {
    private LocationsConfig() {}

    // ---------- Data records ----------
    public record ArenaDef(ResourceLocation dimension, BlockPos pos1, BlockPos pos2, boolean supports2v2) {}
    /**
     * After normalizeZone, min holds the smaller corner values and max the larger ones, with min's
     * Y at 0 and max's Y at 256.
     */
    public record MenuZone(ResourceLocation dimension, BlockPos min, BlockPos max) {}

    // 3D position + dimension record used by config getters/setters
    public record LocationPoint(ResourceLocation dimension, BlockPos pos) {}

    // ---------- Store (3D) ----------
    private static LocationPoint hub =
            new LocationPoint(new ResourceLocation("minecraft", "overworld"), new BlockPos(0, 80, 0));
    private static LocationPoint returnOnWin =
            new LocationPoint(new ResourceLocation("minecraft", "overworld"), new BlockPos(0, 80, 0));
    private static LocationPoint returnOnDeath =
            new LocationPoint(new ResourceLocation("minecraft", "overworld"), new BlockPos(0, 80, 0));

    /**
     * Both lists are final and are refilled in place by the setters and by load, so a list
     * obtained earlier from getArenas or getMenuZones sees later changes. A caller that modifies
     * that list also changes what save writes.
     */
    private static final List<ArenaDef> arenas = new ArrayList<>();
    private static final List<MenuZone> menuZones = new ArrayList<>();

    // ---------- Getters ----------
    public static BlockPos getHub() { return hub.pos(); }
    public static ResourceLocation getHubDimension() { return hub.dimension(); }

    // Direct access to the 3D location object
    public static LocationPoint getHubLocation() { return hub; }
    public static BlockPos getReturnOnWin() { return returnOnWin.pos(); }
    public static ResourceLocation getReturnOnWinDimension() { return returnOnWin.dimension(); }
    public static LocationPoint getReturnOnWinLocation() { return returnOnWin; }
    public static BlockPos getReturnOnDeath() { return returnOnDeath.pos(); }
    public static ResourceLocation getReturnOnDeathDimension() { return returnOnDeath.dimension(); }
    public static LocationPoint getReturnOnDeathLocation() { return returnOnDeath; }

    public static List<ArenaDef> getArenas() { return arenas; }
    public static List<MenuZone> getMenuZones() { return menuZones; }

    // ---------- Setters (dimension optional) ----------
    // Set position only (keeps existing dimension)
    public static void setHub(BlockPos p) { hub = new LocationPoint(hub.dimension(), p); }
    // Set both dimension + position
    public static void setHub(ResourceLocation dimension, BlockPos p) { hub = new LocationPoint(dimension, p); }

    public static void setReturnOnWin(BlockPos p) { returnOnWin = new LocationPoint(returnOnWin.dimension(), p); }
    public static void setReturnOnWin(ResourceLocation dimension, BlockPos p) { returnOnWin = new LocationPoint(dimension, p); }

    public static void setReturnOnDeath(BlockPos p) { returnOnDeath = new LocationPoint(returnOnDeath.dimension(), p); }
    public static void setReturnOnDeath(ResourceLocation dimension, BlockPos p) { returnOnDeath = new LocationPoint(dimension, p); }

    /**
     * Arena definitions are stored exactly as given, while each menu zone is normalized before it
     * is stored.
     */
    public static void setArenas(List<ArenaDef> defs) { arenas.clear(); arenas.addAll(defs); }
    public static void setMenuZones(List<MenuZone> zones) {
        menuZones.clear();
        for (MenuZone z : zones) menuZones.add(normalizeZone(z));
    }

    // ---------- Persistence ----------
    private static File file(MinecraftServer server) {
        // The result of mkdirs is ignored, so a folder that cannot be created only shows up later,
        // as a read or write failure.
        File dir = new File(server.m_6237_(), "config/lanlerio");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, "locations.json");
    }

    public static void load(MinecraftServer server) {
        File f = file(server);
        // On first run this writes the built-in points and empty lists, so there is a file to
        // edit. Nothing is parsed in that case.
        if (!f.exists()) { save(server); return; }
        // Any error is caught below, but fields assigned before it keep their new values. A
        // malformed arena or menu zone entry is skipped on its own and the rest still load.
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            // A top-level value that is not an object throws here and is caught below, before any
            // field has changed.
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();

            // points (with dimension)
            hub = readLocationPoint(root.getAsJsonObject("hub"), hub);
            // Each point's current value is passed as the fallback, so an absent "hub",
            // "returnOnWin" or "returnOnDeath" object leaves that point as it was.
            returnOnWin = readLocationPoint(root.getAsJsonObject("returnOnWin"), returnOnWin);
            returnOnDeath = readLocationPoint(root.getAsJsonObject("returnOnDeath"), returnOnDeath);

            // arenas
            arenas.clear();
            // The list was cleared just above, so a file without an "arenas" array loads with no
            // arenas rather than keeping the previous ones.
            JsonArray arenaArray = root.getAsJsonArray("arenas");
            if (arenaArray != null) {
                for (JsonElement el : arenaArray) {
                    // A malformed entry is skipped, so the entries after it still load.
                    try {
                        JsonObject o = el.getAsJsonObject();
                        // A missing "dimension" falls back to minecraft:overworld.
                        ResourceLocation dim = o.has("dimension") ? new ResourceLocation(o.get("dimension").getAsString()) : new ResourceLocation("minecraft","overworld");
                        // A missing pos1 or pos2 becomes (0, 80, 0). A pos object that is present
                        // but lacks x, y or z throws inside readPos, which skips this arena.
                        BlockPos p1 = readPos(o.getAsJsonObject("pos1"), new BlockPos(0, 80, 0));
                        BlockPos p2 = readPos(o.getAsJsonObject("pos2"), new BlockPos(0, 80, 0));
                        // supports2v2 is false unless the key is present and true.
                        boolean supports = o.has("supports2v2") && o.get("supports2v2").getAsBoolean();
                        arenas.add(new ArenaDef(dim, p1, p2, supports));
                    } catch (Exception e) {
                        System.err.println("[LanleRio] Skipped a malformed arena in locations.json: " + el);
                    }
                }
            }

            // menu zones
            menuZones.clear();
            // As with arenas, a missing "menuZones" array leaves the list empty.
            JsonArray mz = root.getAsJsonArray("menuZones");
            if (mz != null) {
                for (JsonElement el : mz) {
                    try {
                        JsonObject o = el.getAsJsonObject();
                        // A zone without "dimension" throws here, which skips that zone only.
                        ResourceLocation dim = new ResourceLocation(o.get("dimension").getAsString());
                        // A missing min or max becomes the origin. The Y values read here are then
                        // replaced by normalizeZone.
                        BlockPos min = readPos(o.getAsJsonObject("min"), new BlockPos(0,0,0));
                        BlockPos max = readPos(o.getAsJsonObject("max"), new BlockPos(0,0,0));
                        MenuZone normalized = normalizeZone(new MenuZone(dim, min, max));
                        menuZones.add(normalized);
                    } catch (Exception e) {
                        System.err.println("[LanleRio] Skipped a malformed menu zone in locations.json: " + el);
                    }
                }
            }

        } catch (Exception e) {
            // Errors are only logged, so the server keeps running with whatever values were set
            // before the failure.
            System.err.println("[LanleRio] Failed to load locations.json");
            e.printStackTrace();
        }
    }

    public static void save(MinecraftServer server) {
        File f = file(server);
        // The JSON is rebuilt entirely from the in-memory fields, so any hand edits to the file
        // since the last load are overwritten.
        JsonObject root = new JsonObject();

        // points (3D)
        root.add("hub", writeLocationPoint(hub));
        root.add("returnOnWin", writeLocationPoint(returnOnWin));
        root.add("returnOnDeath", writeLocationPoint(returnOnDeath));

        // Every arena is written with all four keys, so load reads them back without using its
        // defaults.
        JsonArray arenaArray = new JsonArray();
        for (ArenaDef d : arenas) {
            JsonObject o = new JsonObject();
            o.addProperty("dimension", d.dimension().toString());
            o.add("pos1", writePos(d.pos1()));
            o.add("pos2", writePos(d.pos2()));
            o.addProperty("supports2v2", d.supports2v2());
            arenaArray.add(o);
        }
        root.add("arenas", arenaArray);

        JsonArray mz = new JsonArray();
        for (MenuZone z : menuZones) {
            // Normalizing is idempotent: a zone that is already normalized, as zones from
            // setMenuZones and load are, comes out unchanged.
            MenuZone nz = normalizeZone(z);
            JsonObject o = new JsonObject();
            o.addProperty("dimension", nz.dimension().toString());
            o.add("min", writePos(nz.min()));
            o.add("max", writePos(nz.max()));
            mz.add(o);
        }
        root.add("menuZones", mz);

        // The file is replaced with pretty-printed UTF-8. A write failure is logged rather than
        // thrown to the caller.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
        } catch (Exception e) {
            System.err.println("[LanleRio] Failed to save locations.json");
            e.printStackTrace();
        }
    }

    // ---------- Helpers ----------
    private static BlockPos readPos(JsonObject o, BlockPos def) {
        if (o == null) return def;
        // All three keys are required once the object exists; a missing key throws, and the caller
        // decides whether to skip or abort.
        return new BlockPos(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt());
    }
    private static JsonObject writePos(BlockPos p) {
        JsonObject o = new JsonObject();
        o.addProperty("x", p.m_123341_());
        o.addProperty("y", p.m_123342_());
        o.addProperty("z", p.m_123343_());
        return o;
    }

    // read/write LocationPoint with dimension
    private static LocationPoint readLocationPoint(JsonObject o, LocationPoint def) {
        // Each key is optional. For example, {"y": 100} with a default of overworld at (0, 80, 0)
        // gives overworld at (0, 100, 0).
        if (o == null) return def;
        ResourceLocation dim;
        if (o.has("dimension")) dim = new ResourceLocation(o.get("dimension").getAsString());
        else dim = def.dimension();
        BlockPos pos = new BlockPos(
                o.has("x") ? o.get("x").getAsInt() : def.pos().m_123341_(),
                o.has("y") ? o.get("y").getAsInt() : def.pos().m_123342_(),
                o.has("z") ? o.get("z").getAsInt() : def.pos().m_123343_()
        );
        return new LocationPoint(dim, pos);
    }
    /**
     * Points are written flat, with dimension, x, y and z in one object, which is the layout
     * readLocationPoint expects.
     */
    private static JsonObject writeLocationPoint(LocationPoint lp) {
        JsonObject o = new JsonObject();
        o.addProperty("dimension", lp.dimension().toString());
        o.addProperty("x", lp.pos().m_123341_());
        o.addProperty("y", lp.pos().m_123342_());
        o.addProperty("z", lp.pos().m_123343_());
        return o;
    }

    // Orders X/Z corners and spans the zone over the full Y range 0..256
    private static MenuZone normalizeZone(MenuZone z) {
        BlockPos min = z.min(); BlockPos max = z.max();
        // For corners whose m_123341_ values are 10 and -5, minX becomes -5 and maxX becomes 10;
        // the m_123343_ values are ordered the same way.
        int minX = Math.min(min.m_123341_(), max.m_123341_());
        int maxX = Math.max(min.m_123341_(), max.m_123341_());
        int minZ = Math.min(min.m_123343_(), max.m_123343_());
        int maxZ = Math.max(min.m_123343_(), max.m_123343_());
        // Both input Y values are discarded. Every zone spans 0 to 256, whatever heights its
        // corners had.
        int normMinY = 0; int normMaxY = 256;
        BlockPos nmin = new BlockPos(minX, normMinY, minZ);
        BlockPos nmax = new BlockPos(maxX, normMaxY, maxZ);
        return new MenuZone(z.dimension(), nmin, nmax);
    }
}
