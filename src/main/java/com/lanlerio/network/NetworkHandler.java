/*
 * Owns the mod's single SimpleChannel. register creates the channel and gives every packet type a
 * sequential id along with its encoder, decoder and handler. It must run before any send, since
 * the send helpers use CHANNEL directly. The leaderboard method collects points and Jenny from
 * online players' live stats and from offline players' saved data files. It sorts both lists and
 * sends them back in one SyncLeaderboardPacket. The remaining helpers send to one player or to the
 * server through the same channel.
 */
package com.lanlerio.network;

import com.lanlerio.network.packets.BuyItemPacket;
import com.lanlerio.network.packets.CloseMenuPacket;
import com.lanlerio.network.packets.FloorWarpPacket;
import com.lanlerio.network.packets.OpenMenuOpenS2C;
import com.lanlerio.network.packets.OpenMenuRequestC2S;
import com.lanlerio.network.packets.QueueJoinPacket;
import com.lanlerio.network.packets.QueueLeavePacket;
import com.lanlerio.network.packets.QueueNotificationPacket;
import com.lanlerio.network.packets.RequestFloorShopPacket;
import com.lanlerio.network.packets.RequestPointsPacket;
import com.lanlerio.network.packets.SyncFloorShopPacket;
import com.lanlerio.network.packets.SyncStatsPacket;
import com.lanlerio.quests.net.ClaimQuestPacket;
import com.lanlerio.quests.net.RequestQuestsPacket;
import com.lanlerio.quests.net.SyncQuestsPacket;
import com.lanlerio.quests.net.admin.AdminListAssignedC2S;
import com.lanlerio.quests.net.admin.AdminListAssignedS2C;
import com.lanlerio.quests.net.admin.AdminListQuestsC2S;
import com.lanlerio.quests.net.admin.AdminListQuestsS2C;
import com.lanlerio.stats.PlayerStats;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import quests.net.Admin.AdminAssignC2S;
import quests.net.Admin.AdminDeleteQuestC2S;
import quests.net.Admin.AdminSaveQuestC2S;
import quests.net.Admin.AdminUnassignC2S;
import quests.net.Admin.OpenAdminGuiS2C;

public final class NetworkHandler {

    /**
     * Both acceptance checks compare the peer's version to this string with equals, so a client
     * and a server with different values are refused.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * This field is null until register runs, so a send made before then throws
     * NullPointerException here.
     */
    public static SimpleChannel CHANNEL;

    private static int packetId = 0;

    public static void register() {
        // A second call returns here, so the channel is built once and no packet is registered
        // twice.
        if (CHANNEL != null) return;
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("heavensarenawarpmod", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Ids follow registration order from 0. QueueJoinPacket gets 0, CrateOpenPacket 1 and
        // CrateRewardS2C 2, and AdminListAssignedS2C, the last of the 29 registrations, gets 28.
        packetId = 0;

        // Queue, crate, warp and floor shop packets
        CHANNEL.registerMessage(packetId++, QueueJoinPacket.class,
                QueueJoinPacket::encode, QueueJoinPacket::decode, QueueJoinPacket::handle);
        CHANNEL.registerMessage(packetId++, CrateOpenPacket.class,
                CrateOpenPacket::encode, CrateOpenPacket::decode, CrateOpenPacket::handle);
        CHANNEL.registerMessage(packetId++, CrateRewardS2C.class,
                CrateRewardS2C::encode, CrateRewardS2C::decode, CrateRewardS2C::handle);
        CHANNEL.registerMessage(packetId++, QueueLeavePacket.class,
                QueueLeavePacket::encode, QueueLeavePacket::decode, QueueLeavePacket::handle);
        CHANNEL.registerMessage(packetId++, FloorWarpPacket.class,
                FloorWarpPacket::encode, FloorWarpPacket::decode, FloorWarpPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestFloorShopPacket.class,
                RequestFloorShopPacket::encode, RequestFloorShopPacket::decode, RequestFloorShopPacket::handle);
        CHANNEL.registerMessage(packetId++, SyncFloorShopPacket.class,
                SyncFloorShopPacket::encode, SyncFloorShopPacket::decode, SyncFloorShopPacket::handle);
        
        // Points/stats packets
        CHANNEL.registerMessage(packetId++, RequestPointsPacket.class,
                (msg, buf) -> {}, buf -> new RequestPointsPacket(), RequestPointsPacket::handle);
        // The decoder here is SyncStatsPacket's constructor that takes the buffer, so that
        // constructor must read fields in the order encode writes them. BuyItemPacket is
        // registered the same way.
        CHANNEL.registerMessage(packetId++, SyncStatsPacket.class, 
                SyncStatsPacket::encode, 
                SyncStatsPacket::new, 
                SyncStatsPacket::handle);

        // Menu packets
        CHANNEL.registerMessage(packetId++, OpenMenuRequestC2S.class,
            OpenMenuRequestC2S::encode, OpenMenuRequestC2S::decode, OpenMenuRequestC2S::handle);
            
        CHANNEL.registerMessage(packetId++, OpenMenuOpenS2C.class,
            OpenMenuOpenS2C::encode, OpenMenuOpenS2C::decode, OpenMenuOpenS2C::handle);
            
        CHANNEL.registerMessage(packetId++, FloorShopBuyPacket.class,
            FloorShopBuyPacket::encode, FloorShopBuyPacket::decode, FloorShopBuyPacket::handle);
            
        CHANNEL.registerMessage(packetId++, QueueNotificationPacket.class,
            QueueNotificationPacket::encode, QueueNotificationPacket::decode, QueueNotificationPacket::handle);
        
        // CloseMenuPacket carries no data: its encoder writes nothing and its decoder just builds
        // a fresh instance, as for RequestPointsPacket.
        CHANNEL.registerMessage(packetId++, CloseMenuPacket.class,
            (msg, buf) -> {}, buf -> new CloseMenuPacket(), CloseMenuPacket::handle);
            
        CHANNEL.registerMessage(packetId++, BuyItemPacket.class,
            BuyItemPacket::encode, BuyItemPacket::new, BuyItemPacket::handle);

        // This is the leaderboard request and reply pair; the request's handler calls
        // sendLeaderboardData below.
        CHANNEL.registerMessage(packetId++, RequestLeaderboardPacket.class,
            RequestLeaderboardPacket::encode, RequestLeaderboardPacket::decode, RequestLeaderboardPacket::handle);

        CHANNEL.registerMessage(packetId++, SyncLeaderboardPacket.class,
            SyncLeaderboardPacket::encode, SyncLeaderboardPacket::decode, SyncLeaderboardPacket::handle);
            
        // From here on come the quest and admin quest packets, each wired through its own static
        // encode, decode and handle methods.
        CHANNEL.registerMessage(packetId++, RequestQuestsPacket.class,
            RequestQuestsPacket::encode,
            RequestQuestsPacket::decode,
            RequestQuestsPacket::handle);

        CHANNEL.registerMessage(packetId++, SyncQuestsPacket.class,
            SyncQuestsPacket::encode,
            SyncQuestsPacket::decode,
            SyncQuestsPacket::handle);
        
        CHANNEL.registerMessage(packetId++, ClaimQuestPacket.class,
            ClaimQuestPacket::encode, 
            ClaimQuestPacket::decode, 
            ClaimQuestPacket::handle);

        CHANNEL.registerMessage(packetId++, OpenAdminGuiS2C.class,
            OpenAdminGuiS2C::encode,
            OpenAdminGuiS2C::decode, OpenAdminGuiS2C::handle);

        CHANNEL.registerMessage(packetId++, AdminListQuestsC2S.class,
            AdminListQuestsC2S::encode, 
            AdminListQuestsC2S::decode, 
            AdminListQuestsC2S::handle);

        CHANNEL.registerMessage(packetId++, AdminListQuestsS2C.class,
            AdminListQuestsS2C::encode, 
            AdminListQuestsS2C::decode, 
            AdminListQuestsS2C::handle);

        CHANNEL.registerMessage(packetId++, AdminSaveQuestC2S.class,
            AdminSaveQuestC2S::encode, 
            AdminSaveQuestC2S::decode, 
            AdminSaveQuestC2S::handle);

        CHANNEL.registerMessage(packetId++, AdminDeleteQuestC2S.class,
            AdminDeleteQuestC2S::encode, 
            AdminDeleteQuestC2S::decode, 
            AdminDeleteQuestC2S::handle);

        CHANNEL.registerMessage(packetId++, AdminAssignC2S.class,
            AdminAssignC2S::encode, 
            AdminAssignC2S::decode, 
            AdminAssignC2S::handle);
            
        CHANNEL.registerMessage(packetId++, AdminUnassignC2S.class,
            AdminUnassignC2S::encode, 
            AdminUnassignC2S::decode, 
            AdminUnassignC2S::handle);
            
        CHANNEL.registerMessage(packetId++, AdminListAssignedC2S.class,
            AdminListAssignedC2S::encode, 
            AdminListAssignedC2S::decode, 
            AdminListAssignedC2S::handle);
            
        CHANNEL.registerMessage(packetId++, AdminListAssignedS2C.class,
            AdminListAssignedS2C::encode, 
            AdminListAssignedS2C::decode, 
            AdminListAssignedS2C::handle);
    }

    /**
     * Gathers points and jenny from online and offline players and sends them, sorted descending, to the target player.
     */
    public static void sendLeaderboardData(ServerPlayer targetPlayer) {
        // These are two parallel lists: each counted player adds one entry to each, under the same
        // name.
        List<SyncLeaderboardPacket.Entry> points = new ArrayList<>();
        List<SyncLeaderboardPacket.Entry> jenny = new ArrayList<>();
        
        // Online players come from the player list of targetPlayer.f_8924_. Each one's data file
        // name goes into this set so the folder pass below skips it. As a result, online players
        // are listed once, with live values rather than their last saved ones.
        Set<String> onlineDatFiles = new HashSet<>();

        // 1. Add currently online players (live data)
        for (ServerPlayer sp : targetPlayer.f_8924_.m_6846_().m_11314_()) {
            int pVal = PlayerStats.getPoints(sp);
            int jVal = PlayerStats.getJenny(sp);

            points.add(new SyncLeaderboardPacket.Entry(sp.m_7755_().getString(), pVal));
            jenny.add(new SyncLeaderboardPacket.Entry(sp.m_7755_().getString(), jVal));
            
            // Track UUID so we don't process their .dat file later
            onlineDatFiles.add(sp.m_20149_() + ".dat");
        }

        // 2. Read the player data folder for offline players
        File playerDataFolder = targetPlayer.f_8924_.m_129843_(LevelResource.f_78176_).toFile();
        // If the folder is missing or is not a directory, only online players are listed.
        if (playerDataFolder.exists() && playerDataFolder.isDirectory()) {
            
            File[] files = playerDataFolder.listFiles();
            // listFiles returns null when the folder cannot be read, and that case also leaves
            // only online players.
            if (files != null) {
                for (File file : files) {
                    // A file is read only if it ends in .dat and its name is not in the online
                    // set. The set's key must match the file name exactly for the skip to work.
                    if (file.getName().endsWith(".dat") && !onlineDatFiles.contains(file.getName())) {
                        
                        try (FileInputStream fis = new FileInputStream(file)) {
                            CompoundTag rootTag = NbtIo.m_128939_(fis);
                            // Files without a ForgeData compound, or whose ForgeData lacks the
                            // PlayerStats root tag, are skipped, so players who never had stats do
                            // not appear.
                            if (rootTag != null && rootTag.m_128441_("ForgeData")) {
                                CompoundTag forgeData = rootTag.m_128469_("ForgeData");
                                if (forgeData.m_128441_(PlayerStats.getRootTag())) {
                                    PlayerStats offlineStats = new PlayerStats();
                                    // loadNBT receives the ForgeData compound, not the file's root
                                    // tag.
                                    offlineStats.loadNBT(forgeData);
                                    
                                    // For example, "1234.dat" becomes "1234"; a name that does not
                                    // parse as a UUID makes the lookup return null.
                                    String fileUuid = file.getName().replace(".dat", "");
                                    String playerName = getPlayerNameFromUUID(fileUuid, targetPlayer.f_8924_);
                                    
                                    // Players whose name cannot be resolved are left out of both
                                    // lists.
                                    if (playerName != null && !playerName.isEmpty()) {
                                        points.add(new SyncLeaderboardPacket.Entry(playerName, offlineStats.getPoints()));
                                        jenny.add(new SyncLeaderboardPacket.Entry(playerName, offlineStats.getJenny()));
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Only IOException is caught; the file is logged and the loop moves on
                            // to the next one.
                            System.err.println("[LanleRio] Failed to load stats for offline player: " + file.getName());
                        }
                    }
                }
            }
        }

        // 3. Sort descending to get the Top players
        points.sort((a, b) -> Integer.compare(b.value, a.value));
        // Comparing b before a sorts in descending order, so values 5, 12, 8 become 12, 8, 5. The
        // sort is stable, so ties keep insertion order, with online players first.
        jenny.sort((a, b) -> Integer.compare(b.value, a.value));

        // The full lists are sent, with no cut to a top count.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetPlayer), new SyncLeaderboardPacket(points, jenny));
    }

    /**
     * Returns null when the string does not parse as a UUID, or when the lookup through
     * server.m_129927_() finds no profile for it.
     */
    private static String getPlayerNameFromUUID(String uuidString, MinecraftServer server) {
        try {
            UUID uuid = UUID.fromString(uuidString);
            Optional<GameProfile> profile = server.m_129927_().m_11002_(uuid);
            return profile.isPresent() ? profile.get().getName() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Same as sendToClient, with the arguments in the other order.
     */
    public static <MSG> void sendToPlayer(ServerPlayer player, MSG message) {
        sendToClient(message, player);
    }

    /**
     * Sends a message from the client to the server over CHANNEL.
     */
    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    public static <MSG> void sendToClient(MSG message, ServerPlayer player) {
        // The distributor's supplier returns the given player, so only that one client receives
        // the message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
