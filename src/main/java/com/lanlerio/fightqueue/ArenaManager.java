/*
 * Holds the arenas built from the locations config and tracks which players are in each.
 * reloadFromConfig rebuilds the list; getAvailableArena finds a free arena; assignArenaToPlayers
 * fills it, marks it occupied and, for four players, splits them into two teams; getAssignedArena
 * maps a player back to their arena; releaseArena resets it and asks the fight queue to check for
 * matches. An arena stays unavailable from assignment until it is released.
 */
package com.lanlerio.fightqueue;

import com.lanlerio.config.LocationsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ArenaManager {

    /**
     * One configured fight area with its match state: occupied blocks reuse, started and
     * knockedOut track the match's progress, and clearPlayers returns all of it to idle.
     */
    public static class Arena {
        private final ResourceLocation dimension;
        private final BlockPos pos1;
        private final BlockPos pos2;
        private final boolean supports2v2;

        // Игроки, назначенные на эту арену
        private final List<ServerPlayer> players = new ArrayList<>();
        // Назначение игроков по командам: UUID -> Team ID
        private final Map<UUID, Integer> teamAssignments = new HashMap<>();
        // Players knocked out of the running match: they are saved at 1 health but stay out.
        // Once the match has ended, every player counts as out until the arena is released.
        private final Set<UUID> knockedOut = new HashSet<>();

        private boolean occupied;

        /**
         * Set when the players are teleported in; before that a logout cancels the start.
         */
        private boolean started;

        public Arena(ResourceLocation dimension, BlockPos pos1, BlockPos pos2, boolean supports2v2) {
            this.dimension = dimension;
            this.pos1 = pos1;
            this.pos2 = pos2;
            this.supports2v2 = supports2v2;
        }

        public ResourceLocation getDimension() {
            return dimension;
        }

        public BlockPos getPos1() {
            return pos1;
        }

        public BlockPos getPos2() {
            return pos2;
        }

        public boolean supports2v2() {
            return supports2v2;
        }

        /**
         * Returns the live list, not a copy; assignArenaToPlayers adds to it directly and
         * getAssignedArena searches it.
         */
        public List<ServerPlayer> getPlayers() {
            return players;
        }

        public boolean isOccupied() {
            return occupied;
        }

        public void setOccupied(boolean occupied) {
            this.occupied = occupied;
        }

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        /**
         * Replaces rather than merges, so teams from an earlier match never carry over.
         */
        public void setTeams(Map<UUID, Integer> teams) {
            this.teamAssignments.clear();
            this.teamAssignments.putAll(teams);
        }

        /**
         * True only for four-player matches, because assignArenaToPlayers sets teams only then.
         */
        public boolean hasTeams() {
            return !teamAssignments.isEmpty();
        }

        /**
         * -1 marks a player with no team, for example every player in a 1v1.
         */
        public int getTeamId(ServerPlayer player) {
            return teamAssignments.getOrDefault(player.m_20148_(), -1);
        }

        /**
         * Because this is a set, knocking out the same player twice has no further effect.
         */
        public void knockOut(ServerPlayer player) {
            knockedOut.add(player.m_20148_());
        }

        public boolean isKnockedOut(ServerPlayer player) {
            return knockedOut.contains(player.m_20148_());
        }

        /**
         * Resets every per-match field and both flags together, so the arena can be matched again.
         */
        public void clearPlayers() {
            this.players.clear();
            this.teamAssignments.clear();
            this.knockedOut.clear();
            setOccupied(false);
            setStarted(false);
        }
    }

    private static final List<Arena> arenas = new ArrayList<>();

    /** ==========================
     *  === Загрузка арен из конфига
     *  ========================== */
    public static void reloadFromConfig(MinecraftServer server) {
        LocationsConfig.load(server);

        // The Arena objects are rebuilt, so players assigned before a reload are no longer found
        // by getAssignedArena.
        arenas.clear();
        for (LocationsConfig.ArenaDef def : LocationsConfig.getArenas()) {
            arenas.add(new Arena(
                    def.dimension(),
                    def.pos1(),
                    def.pos2(),
                    def.supports2v2()
            ));
        }

        System.out.println("[LanleRio] Loaded " + arenas.size() + " arenas from locations.json");
    }

    /** ==========================
     *  === Поиск арен по требованиям
     *  ========================== */
    public static Arena getAvailableArena(boolean require2v2) {
        // The first fitting arena in config order wins; a 2v2-capable arena can also be given to a
        // 1v1. Example: with A occupied and B 2v2-capable and free, require2v2 false returns B.
        for (Arena arena : arenas) {
            if (!arena.isOccupied() && (!require2v2 || arena.supports2v2())) {
                return arena;
            }
        }
        return null;
    }

    /** ==========================
     *  === Назначение игроков на арену
     *  ========================== */
    public static void assignArenaToPlayers(List<ServerPlayer> players, Arena arena) {
        // Adds to the list without clearing it; the list is empty only after clearPlayers.
        arena.getPlayers().addAll(players);
        arena.setOccupied(true);

        // Для 2v2 — разделяем по командам (1-2 вместе, 3-4 вместе)
        if (players.size() == 4) {
            Map<UUID, Integer> teams = new HashMap<>();
            teams.put(players.get(0).m_20148_(), 1); // Player 1 & 2 — Team 1
            teams.put(players.get(1).m_20148_(), 1);
            teams.put(players.get(2).m_20148_(), 2); // Player 3 & 4 — Team 2
            teams.put(players.get(3).m_20148_(), 2);
            arena.setTeams(teams);
        }
    }

    /** ==========================
     *  === Получение арены, к которой привязан игрок
     *  ========================== */
    public static Arena getAssignedArena(ServerPlayer player) {
        // Linear search by list membership using ServerPlayer equality; null means the player is
        // in no arena, which the arena death handler treats as not fighting.
        for (Arena arena : arenas) {
            if (arena.getPlayers().contains(player)) {
                return arena;
            }
        }
        return null;
    }

    /** ==========================
     *  === Освобождение арены (по игроку или напрямую)
     *  ========================== */
    public static void releaseArenaByPlayer(ServerPlayer player) {
        Arena arena = getAssignedArena(player);
        if (arena != null) releaseArena(arena);
    }

    public static void releaseArena(Arena arena) {
        if (arena != null) {
            arena.clearPlayers();
            // Runs after clearing, so a queued match can take the freed arena at once.
            FightQueueManager.checkQueuesForMatches();
        }
    }
}
