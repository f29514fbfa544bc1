// Stand-in for Minecraft's PlayerList (net.minecraft.server.players): online players, login/logout, respawn and player files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // getPlayers (the live list)
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    // getPlayer by UUID
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // Joins a player like an offline-mode login: loads its file, adds it to the list and the profile cache.
    // Posts no events.
    public ServerPlayer login(String name, int permissionLevel) {
        UUID id = offlineUUID(name);
        ServerPlayer old = m_11259_(id);
        if (old != null) remove(old);
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile, permissionLevel);
        // The join position is fixed here, where Minecraft places a new player at the level's
        // spawn and a returning one where the player file left it.
        player.m_6034_(0.5, 64.0, 0.5);
        load(player);
        players.add(player);
        server.m_129927_().add(profile);
        return player;
    }

    // Logs a player out: saves its file and drops it from the list.
    public void remove(ServerPlayer player) {
        save(player);
        players.remove(player);
        player.disconnect();
    }

    // A new player for the same profile after death: empty persistent data and inventory, full health,
    // same permission level, at the overworld spawn. Replaces the old one in the list.
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), old.m_36316_(), old.getPermissionLevel());
        // The respawn point is fixed here, where Minecraft uses the player's own respawn point or
        // the level's shared spawn.
        fresh.m_6034_(0.0, 64.0, 0.0);
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, fresh);
        else players.add(fresh);
        return fresh;
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    private File playerFile(ServerPlayer player) {
        return new File(server.m_129843_(LevelResource.f_78176_).toFile(), player.m_20149_() + ".dat");
    }

    private void load(ServerPlayer player) {
        File file = playerFile(player);
        if (!file.isFile()) return;
        try (InputStream in = new FileInputStream(file)) {
            CompoundTag root = NbtIo.m_128939_(in);
            if (root == null) return;
            if (root.m_128441_("ForgeData")) player.setPersistentData(root.m_128469_("ForgeData"));
            Inventory inv = player.m_150109_();
            for (Tag t : root.m_128437_("Inventory", 10)) {
                if (!(t instanceof CompoundTag slotTag)) continue;
                int slot = slotTag.m_128451_("Slot");
                if (slot >= 0 && slot < inv.getContainerSize()) inv.setItem(slot, ItemStack.m_41712_(slotTag));
            }
            if (root.m_128441_("SelectedItemSlot")) inv.selected = root.m_128451_("SelectedItemSlot");
        } catch (IOException | RuntimeException e) {
            System.err.println("[server] Failed to load player data for " + player.m_36316_().getName() + ": " + e);
        }
    }

    // Writes <world>/playerdata/<uuid>.dat: ForgeData (persistent data) and the inventory.
    public void save(ServerPlayer player) {
        // Only ForgeData, the inventory and the selected slot are written; Minecraft's player file
        // also holds position, health, level and the rest of the player's state.
        CompoundTag root = new CompoundTag();
        root.m_128365_("ForgeData", player.getPersistentData());
        ListTag items = new ListTag();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.m_41619_()) continue;
            CompoundTag slotTag = new CompoundTag();
            // Slot is written as an int index over the whole container, whereas Minecraft writes a
            // byte with armour from 100 and the offhand at 150, so the two file formats differ.
            slotTag.m_128405_("Slot", i);
            items.add(stack.m_41739_(slotTag));
        }
        root.m_128365_("Inventory", items);
        root.m_128405_("SelectedItemSlot", inv.selected);
        File file = playerFile(player);
        try {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                NbtIo.m_128944_(root, out);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            System.err.println("[server] Failed to save player data for " + player.m_36316_().getName() + ": " + e);
        }
    }
}
