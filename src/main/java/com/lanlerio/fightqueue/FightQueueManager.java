/*
 * Runs arena matchmaking for 1v1 and 2v2 fights. joinQueue files a player under a mode and a grade
 * tag, and checkQueuesForMatches takes the first two or four players from any grade list that is
 * long enough, assigns them a free arena and starts a three-second title countdown. The countdown
 * is timed on one background thread but each step runs on the server thread. It ends in
 * teleportPlayersToArena, which either starts the match or re-queues the remaining players. Deaths
 * and forfeits go through processMatchEnd, which pays out, shows a five-second result countdown,
 * then sends players home, puts their scoreboard teams back through originalTeams and releases the
 * arena.
 */
package com.lanlerio.fightqueue;

import com.lanlerio.config.LocationsConfig;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.CloseMenuPacket;
import com.lanlerio.network.packets.QueueNotificationPacket;
import com.lanlerio.network.packets.SyncStatsPacket;
import com.lanlerio.quests.QuestHandler;
import com.lanlerio.rewards.RewardsConfig;
import com.lanlerio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * All state is static and shared by every match on the server, so the queues, team stash and fight
 * history outlive any single arena.
 */
public class FightQueueManager {

    // ── Grade helpers ───────────────────────────────────────────────────
    private static final List<String> GRADE_TAGS = List.of(
            "grade_specialgrade", "grade_grade1", "grade_semi1",
            "grade_grade2", "grade_semi2", "grade_grade3",
            "grade_grade4", "grade_grade5"
    );

    /**
     * Also used as the grade key for players with no grade tag, so untagged players are matched
     * only with each other.
     */
    private static final String UNRANKED = "unranked";

    /** Returns the player's grade tag, or "unranked" if they have none. */
    private static String getPlayerGrade(ServerPlayer player) {
        // The first grade tag found in the order of the collection returned by m_19880_ wins, so a
        // player carrying two grade tags is filed under whichever comes first there, not by the
        // order of GRADE_TAGS.
        for (String tag : player.m_19880_()) {
            if (GRADE_TAGS.contains(tag)) return tag;
        }
        return UNRANKED;
    }

    // ── Queue storage: mode → grade → List<ServerPlayer> ────────────────
    private static final Map<String, Map<String, List<ServerPlayer>>> queues = new HashMap<>();

    /** Original team name stashed by player UUID so we can restore after leaving arena. */
    private static final Map<UUID, String> originalTeams = new ConcurrentHashMap<>();

    // ── Track consecutive fights per player pair to scale down repeat rewards ──
    // Async-safe: countdown runs on background thread (COUNTDOWN_EXEC), but
    // teleportPlayersToArena is dispatched to the server thread via server.execute().
    private static final Map<String, FightHistory> fightHistory = new ConcurrentHashMap<>();

    /**
     * Per player pair, keyed by pairKey. The counter feeds the 1v1 reward scaling in
     * processMatchEnd and is reset there once more than an hour has passed since lastFightTimeMs.
     */
    private static class FightHistory {
        int consecutiveMatches = 0;
        long lastFightTimeMs = 0;
    }

    /**
     * Sorting the two UUIDs makes the key independent of argument order, so winner-then-loser and
     * loser-then-winner share one FightHistory entry.
     */
    private static String pairKey(UUID a, UUID b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    // ── Join / Leave ─────────────────────────────────────────────────────
    public static void joinQueue(ServerPlayer player, String mode) {
        // Mode is checked case-insensitively but stored as given, and checkQueuesForMatches also
        // compares it case-insensitively to pick the team size.
        boolean is2v2 = mode.equalsIgnoreCase("2v2");
        if (!mode.equalsIgnoreCase("1v1") && !is2v2) {
            NetworkHandler.sendToClient(new QueueNotificationPacket("Invalid queue mode: " + mode), player);
            return;
        }

        // Check if already in ANY queue
        for (Map<String, List<ServerPlayer>> gradeQueues : queues.values()) {
            // Scans every mode and grade list, so a player cannot hold places in the 1v1 and 2v2
            // queues at once.
            for (List<ServerPlayer> q : gradeQueues.values()) {
                if (q.contains(player)) {
                    NetworkHandler.sendToClient(
                            new QueueNotificationPacket("You're already in the queue!"), player);
                    return;
                }
            }
        }

        String grade = getPlayerGrade(player);
        // The mode map and grade list are created lazily on first use, so an empty queues map is a
        // valid starting state.
        queues.putIfAbsent(mode, new HashMap<>());
        queues.get(mode).putIfAbsent(grade, new ArrayList<>());
        List<ServerPlayer> queue = queues.get(mode).get(grade);
        queue.add(player);

        // Worked example: "grade_semi1" becomes "semi1", "grade_specialgrade" becomes
        // "specialgrade", and "unranked" is shown as "Open".
        String gradeDisplay = grade.equals(UNRANKED) ? "Open" : grade.replace("grade_", "").replace("_", " ");
        NetworkHandler.sendToClient(
                new QueueNotificationPacket("You joined the " + mode + " queue! [" + gradeDisplay + "]"), player);

        // Matching runs only after a join, a cancelled match or a released arena. Nothing retries
        // on a timer.
        checkQueuesForMatches();
    }

    /**
     * Stops at the first list that held the player. joinQueue lets a player into only one list, so
     * that removal is enough.
     */
    public static void leaveQueue(ServerPlayer player) {
        for (Map<String, List<ServerPlayer>> gradeQueues : queues.values()) {
            for (List<ServerPlayer> queue : gradeQueues.values()) {
                if (queue.remove(player)) {
                    NetworkHandler.sendToClient(new QueueNotificationPacket("You left the queue."), player);
                    return;
                }
            }
        }
        NetworkHandler.sendToClient(new QueueNotificationPacket("You're not in any queue."), player);
    }

    // ── Match making ─────────────────────────────────────────────────────
    public static void checkQueuesForMatches() {
        // Matching happens only inside one mode and one grade list, so players of different grades
        // never meet.
        for (Map.Entry<String, Map<String, List<ServerPlayer>>> modeEntry : queues.entrySet()) {
            String mode = modeEntry.getKey();
            Map<String, List<ServerPlayer>> gradeQueues = modeEntry.getValue();
            // Any mode that is not "1v1" needs four players. Only "1v1" and "2v2" get past the
            // check in joinQueue.
            int needed = mode.equalsIgnoreCase("1v1") ? 2 : 4;
            boolean is2v2 = mode.equalsIgnoreCase("2v2");

            for (Map.Entry<String, List<ServerPlayer>> gradeEntry : gradeQueues.entrySet()) {
                String grade = gradeEntry.getKey();
                List<ServerPlayer> queue = gradeEntry.getValue();
                if (queue.size() < needed) continue;

                ArenaManager.Arena arena = ArenaManager.getAvailableArena(is2v2);
                // With no free arena, the players stay queued until the next join, cancellation or
                // arena release (ArenaManager.releaseArena) triggers another check.
                if (arena == null) continue;

                // The sublist is copied before it is cleared, because subList is a live view;
                // clearing it first would empty the match list too. Players are taken from the
                // front, so the earliest joiners are matched first.
                List<ServerPlayer> players = new ArrayList<>(queue.subList(0, needed));
                queue.subList(0, needed).clear();

                // The arena is assigned before the countdown, so ArenaManager.getAssignedArena
                // already finds these players during the three seconds, which
                // PlayerDisconnectHandler relies on together with isStarted.
                ArenaManager.assignArenaToPlayers(players, arena);
                // The server comes from the first matched player; the countdown later uses it to
                // move work onto the server thread.
                runCountdown(players, arena, players.get(0).f_8924_);
            }
        }
    }

    /**
     * One daemon thread is shared by every start and return countdown, so it never keeps the JVM
     * alive on shutdown. It only times the ticks; each tick's work is handed to server.execute.
     */
    private static final ScheduledExecutorService COUNTDOWN_EXEC =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "HA-Countdown");
                t.setDaemon(true);
                return t;
            });

    /**
     * Ticks at 0, 1, 2 and 3 seconds. The first three show "3", "2", "1", and the fourth cancels
     * the schedule and calls teleportPlayersToArena. Menus are closed first, so matched players
     * are not left in a queue screen.
     */
    private static void runCountdown(List<ServerPlayer> players, ArenaManager.Arena arena, MinecraftServer server) {
        for (ServerPlayer matched : players) {
            NetworkHandler.sendToClient(new CloseMenuPacket(), matched);
        }

        // Single-element arrays let the lambda change the count and reach its own future, which a
        // plain local could not do from inside a lambda.
        int[] secondsLeft = {3};
        ScheduledFuture<?>[] handle = new ScheduledFuture[1];

        handle[0] = COUNTDOWN_EXEC.scheduleAtFixedRate(() -> server.execute(() -> {
            if (arena == null || players.isEmpty()) {
                // The null check covers a run that happens before scheduleAtFixedRate has returned
                // and handle[0] has been set.
                if (handle[0] != null) handle[0].cancel(false);
                return;
            }

            if (secondsLeft[0] > 0) {
                final int n = secondsLeft[0];
                MutableComponent title = Component.m_237113_(Integer.toString(n))
                        .m_130938_(s -> s.m_131136_(true).m_178520_(0xFF5555));
                MutableComponent subtitle = Component.m_237113_("Get ready!")
                        .m_130938_(s -> s.m_178520_(0xFFFF55));

                for (ServerPlayer p : players) {
                    // Players whose f_8906_ is null are skipped; whether they are still valid is
                    // settled later in teleportPlayersToArena.
                    if (p.f_8906_ == null) continue;
                    // The timing values are in ticks (10 fade in, 20 stay, 10 fade out), so each
                    // number fades out about when the next one arrives.
                    p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 20, 10));
                    p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
                    p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
                }
                // The count is lowered only after the titles are sent. With a start of 3 this
                // gives exactly three titles before the teleport tick.
                secondsLeft[0]--;
                return;
            }

            // Cancelling with false lets the current run finish, so the teleport below still
            // happens on this last tick.
            if (handle[0] != null) handle[0].cancel(false);
            teleportPlayersToArena(players, arena, server);
        }), 0, 1, TimeUnit.SECONDS);
    }

    // ── Post-match return countdown ──────────────────────────────────────────
    private static void runReturnCountdown(List<ServerPlayer> players,
                                           Map<UUID, Boolean> isWinnerMap,
                                           ArenaManager.Arena arena,
                                           MinecraftServer server,
                                           Runnable onComplete) {
        // Same tick pattern as runCountdown with a start of 5: five result titles, then onComplete
        // on the sixth tick, about five seconds after the match ended.
        int[] secondsLeft = {5};
        ScheduledFuture<?>[] handle = new ScheduledFuture[1];

        handle[0] = COUNTDOWN_EXEC.scheduleAtFixedRate(() -> server.execute(() -> {
            if (players.isEmpty()) {
                if (handle[0] != null) handle[0].cancel(false);
                return;
            }

            if (secondsLeft[0] > 0) {
                final int n = secondsLeft[0];
                for (ServerPlayer p : players) {
                    if (p == null || p.f_8906_ == null) continue;
                    // Players missing from the map default to the loser's "DEFEAT" title.
                    boolean isWinner = isWinnerMap.getOrDefault(p.m_20148_(), false);
                    MutableComponent title = Component.m_237113_(isWinner ? "VICTORY!" : "DEFEAT")
                            .m_130938_(s -> s.m_131136_(true).m_178520_(isWinner ? 0x55FF55 : 0xFF5555));
                    MutableComponent subtitle = Component.m_237113_("Returning in " + n + "...")
                            .m_130938_(s -> s.m_178520_(0xFFFFFF));
                    // Zero fade-in with 25 ticks of stay slightly overlaps the one-second period,
                    // so the title stays up between updates.
                    p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 25, 5));
                    p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
                    p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
                }
                secondsLeft[0]--;
                return;
            }

            // onComplete runs on the server thread after the schedule is cancelled, so it runs
            // once.
            if (handle[0] != null) handle[0].cancel(false);
            onComplete.run();
        }), 0, 1, TimeUnit.SECONDS);
    }

    public static void shutdownCountdowns() {
        // Pending start and return countdowns are dropped here, so their teleports, team restores
        // and arena releases do not run.
        COUNTDOWN_EXEC.shutdownNow();
    }

    // ── Disconnect handler ────────────────────────────────────────────────
    public static void removeFromAllQueues(ServerPlayer player) {
        // Unlike leaveQueue this does not stop at the first match, and it sends the notice once
        // for each list the player was found in.
        for (Map<String, List<ServerPlayer>> gradeQueues : queues.values()) {
            for (List<ServerPlayer> queue : gradeQueues.values()) {
                if (queue.remove(player)) {
                    NetworkHandler.sendToClient(new QueueNotificationPacket("You were removed from the queue because you disconnected."), player);
                }
            }
        }
    }

    // ── Team management ───────────────────────────────────────────────────
    private static void removePlayersFromTeams(List<ServerPlayer> players, MinecraftServer server) {
        // Each player's team name is stashed by UUID before m_6519_ is called with that team, so
        // restorePlayerTeam can find the team again by name. Players with no team get no entry and
        // are left alone on restore.
        Scoreboard scoreboard = server.m_129896_();
        for (ServerPlayer player : players) {
            String playerName = player.m_6302_();
            PlayerTeam team = scoreboard.m_83500_(playerName);
            if (team != null) {
                originalTeams.put(player.m_20148_(), team.m_5758_());
                scoreboard.m_6519_(playerName, team);
            }
        }
    }

    private static void restorePlayerTeam(ServerPlayer player) {
        // Removing the entry makes the restore run once per stash. A second call for the same
        // player returns at the null check.
        String teamName = originalTeams.remove(player.m_20148_());
        if (teamName == null) return;
        Scoreboard scoreboard = player.f_8924_.m_129896_();
        // The team is looked up by its stored name again. If it no longer exists, the player
        // simply stays without a team.
        PlayerTeam team = scoreboard.m_83489_(teamName);
        if (team != null) scoreboard.m_6546_(player.m_6302_(), team);
    }

    private static void restoreAllPlayerTeams(List<ServerPlayer> players) {
        for (ServerPlayer player : players) restorePlayerTeam(player);
    }

    private static void clearAllEffects(ServerPlayer player) {
        player.m_21219_();

        // Probe whether the JoJo mod is loaded; nothing mod-specific is cleared here
        try {
            // Class.forName either finds the class or throws ClassNotFoundException, which is
            // swallowed; other exceptions are printed and clearing goes on.
            Class.forName("com.github.standobyte.jojo.power.impl.stand.IStandPower");
        } catch (ClassNotFoundException e) {
            // JoJo mod not loaded, skip
        } catch (Exception e) {
            // Log but don't crash if something goes wrong
            System.err.println("[LanleRio] Error clearing mod effects: " + e.getMessage());
        }

        player.m_21220_().clear();
        player.m_20331_(false);
        player.m_20242_(false);
        player.m_146915_(false);
        player.m_20095_();
        player.m_146917_(0);
        player.m_8127_();
        player.m_20153_();
    }

    // ── Teleport helpers ──────────────────────────────────────────────────
    private static void teleportToLocation(ServerPlayer player, LocationsConfig.LocationPoint location) {
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(
                Registries.f_256858_, location.dimension());
        // The dimension comes from LocationsConfig. If the server has no level under that key, the
        // player is sent to the m_129783_ level with a printed warning.
        ServerLevel targetLevel = player.f_8924_.m_129880_(dimKey);

        if (targetLevel == null) {
            System.err.println("[LanleRio] Return dimension not found: " + location.dimension() + ", using overworld");
            targetLevel = player.f_8924_.m_129783_();
        }

        BlockPos pos = location.pos();
        // Adding 0.5 to x and z puts the player in the centre of the block column. Y is used as
        // stored, and both rotation values are reset to zero.
        player.m_8999_(targetLevel, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
    }

    private static void teleportToArenaPosition(ServerPlayer player, ArenaManager.Arena arena, BlockPos pos, MinecraftServer server) {
        ResourceLocation arenaDimension = arena.getDimension();
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(
                Registries.f_256858_, arenaDimension);
        // Same lookup and fallback as teleportToLocation, but without a warning.
        // teleportPlayersToArena already warns on the same arena dimension when the match starts.
        ServerLevel targetLevel = server.m_129880_(dimKey);

        if (targetLevel == null) {
            targetLevel = server.m_129783_();
        }

        player.m_8999_(targetLevel, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
    }

    private static void teleportPlayersToArena(List<ServerPlayer> players, ArenaManager.Arena arena, MinecraftServer server) {
        List<ServerPlayer> validPlayers = new ArrayList<>();
        for (ServerPlayer p : players) {
            // A player counts only if non-null, with a non-null f_8906_ and a false m_9232_().
            // Anyone failing this cancels the whole match.
            if (p != null && p.f_8906_ != null && !p.m_9232_()) validPlayers.add(p);
        }

        int needed = players.size();
        if (validPlayers.size() < needed) {
            for (ServerPlayer p : validPlayers) {
                NetworkHandler.sendToClient(
                        new QueueNotificationPacket("Match canceled: a player disconnected. You've been re-queued."), p);
            }

            // The mode is worked out from the size: two players means "1v1", anything else "2v2",
            // matching the needed counts in checkQueuesForMatches.
            String mode = (needed == 2) ? "1v1" : "2v2";
            for (ServerPlayer p : validPlayers) {
                String grade = getPlayerGrade(p);
                queues.putIfAbsent(mode, new HashMap<>());
                queues.get(mode).putIfAbsent(grade, new ArrayList<>());
                // Re-queued players go to the front of their grade list, ahead of anyone who
                // joined later. Each one is inserted at index 0, so with valid players A, B, C of
                // one grade the list starts C, B, A.
                queues.get(mode).get(grade).add(0, p);
            }

            // The arena is released before re-checking, so the re-queued players and others can be
            // matched into it at once.
            ArenaManager.releaseArena(arena);
            checkQueuesForMatches();
            return;
        }

        // Resolve arena dimension for teleportation
        ResourceLocation arenaDimension = arena.getDimension();
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(
                Registries.f_256858_, arenaDimension);
        ServerLevel targetLevel = server.m_129880_(dimKey);

        if (targetLevel == null) {
            System.err.println("[LanleRio] Arena dimension not found: " + arenaDimension + ", falling back to overworld");
            targetLevel = server.m_129783_();
        }

        BlockPos p1 = arena.getPos1();
        BlockPos p2 = arena.getPos2();

        // Teams are stashed only for players actually entering the arena, and before the teleport,
        // so restorePlayerTeam has an entry for each of them later.
        removePlayersFromTeams(validPlayers, server);
        // Marking the arena started is what makes a logout count as a death in
        // PlayerDisconnectHandler instead of being ignored.
        arena.setStarted(true);

        for (int i = 0; i < validPlayers.size(); i++) {
            ServerPlayer player = validPlayers.get(i);
            // The first half (team 1 in a 2v2) spawns at pos1, the second half at pos2.
            BlockPos pos = (i < validPlayers.size() / 2) ? p1 : p2;
            // Worked example: with four players, indices 0 and 1 go to pos1 and 2 and 3 to pos2;
            // with two, index 0 goes to pos1 and index 1 to pos2.
            player.m_8999_(targetLevel, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
            clearAllEffects(player);
            player.m_21153_(player.m_21233_());
        }
    }

    /** Adds one finished match to the player's history, with the player's floor. */
    private static void recordMatch(ServerPlayer player, String opponent, boolean win, int pointsChanged) {
        // The floor is read from the same loaded stats, so it is the player's floor at the time
        // the match ends.
        PlayerStats stats = PlayerStats.from(player);
        stats.addMatchHistory(opponent, win, stats.getFloor(), pointsChanged);
        PlayerStats.save(player, stats);
    }

    /**
     * With team 1 as A and B and team 2 as C and D, passing 1 and true gives "A & B" and passing 1
     * and false gives "C & D". Display names come from m_7755_().getString().
     */
    private static String teamNames(ArenaManager.Arena arena, int teamId, boolean onTeam) {
        List<String> names = new ArrayList<>();
        for (ServerPlayer p : arena.getPlayers()) {
            if ((arena.getTeamId(p) == teamId) == onTeam) names.add(p.m_7755_().getString());
        }
        return String.join(" & ", names);
    }

    // ── Manual queue join ────────────────────────────────────────────────
    public static void tryJoinQueue(ServerPlayer player, String mode) {
        joinQueue(player, mode);
    }

    // ── Forfeit handler ───────────────────────────────────────────────────
    public static boolean handleForfeit(ServerPlayer forfeitingPlayer) {
        // No assigned arena means no match, which is also the case during the queue wait, before
        // checkQueuesForMatches has assigned one.
        ArenaManager.Arena arena = ArenaManager.getAssignedArena(forfeitingPlayer);
        if (arena == null) {
            NetworkHandler.sendToClient(
                    new QueueNotificationPacket("You're not in an arena match!"), forfeitingPlayer);
            return false;
        }

        NetworkHandler.sendToClient(
                new QueueNotificationPacket("You forfeited the match!"), forfeitingPlayer);

        // Returns true once an arena is found, even if processMatchEnd then does nothing because
        // the player was already knocked out.
        processMatchEnd(forfeitingPlayer, arena, true);
        return true;
    }

    // ── Death handler ─────────────────────────────────────────────────────
    public static void handlePlayerDeath(ServerPlayer deadPlayer) {
        // Deaths outside any arena are ignored, so normal deaths cost no points.
        ArenaManager.Arena arena = ArenaManager.getAssignedArena(deadPlayer);
        if (arena == null) return;

        processMatchEnd(deadPlayer, arena, false);
    }

    /**
     * Unified match-end processing for both forfeit and death.
     */
    private static void processMatchEnd(ServerPlayer losingPlayer,
                                        ArenaManager.Arena arena,
                                        boolean wasForfeit) {
        // Works out whether one player's loss ends the match. It records the death and knock-out,
        // collects the opponents still standing, and ends the match only when one opponent is left
        // without teams, or one or two from a single team are left with teams.
        MinecraftServer server = losingPlayer.f_8924_;

        // A player already out, or any player once the match has ended, cannot lose it again.
        if (arena.isKnockedOut(losingPlayer)) return;

        // The death is counted on both forfeit and death, before anyone checks whether the match
        // has ended.
        PlayerStats.addDeath(losingPlayer);
        arena.knockOut(losingPlayer);

        List<ServerPlayer> alivePlayers = new ArrayList<>();
        for (ServerPlayer p : arena.getPlayers()) {
            // Players are compared by UUID rather than by object, so the loser is left out even
            // when the list holds a different instance for them.
            if (p.m_20148_().equals(losingPlayer.m_20148_())) continue;
            // Players knocked out earlier in this match stay out until it ends.
            if (arena.isKnockedOut(p)) continue;
            // On death, other dead players are excluded. On forfeit, everyone except the forfeiter
            // and their teammate counts as alive, so a forfeit gives up the match for the team.
            if (!wasForfeit && p.m_21224_()) continue;
            // Worked example in 2v2: A and B against C and D. If C forfeits, C and D are both
            // skipped, so A and B remain and team A/B wins at once.
            if (wasForfeit && arena.hasTeams() && arena.getTeamId(p) == arena.getTeamId(losingPlayer)) continue;
            // If nobody remains, neither ending branch runs, and only the death and the knock-out
            // are kept.
            alivePlayers.add(p);
        }

        // Exactly one survivor ends a match without teams through this branch, which reports "1v1"
        // to quests. Team matches end in the branch below.
        if (alivePlayers.size() == 1 && !arena.hasTeams()) {
            ServerPlayer winner = alivePlayers.get(0);

            int basePts = RewardsConfig.pointsPerWin(server);
            int baseJen = RewardsConfig.jennyPerWin(server);

            String key = pairKey(winner.m_20148_(), losingPlayer.m_20148_());
            FightHistory hist = fightHistory.computeIfAbsent(key, k -> new FightHistory());

            long now = System.currentTimeMillis();
            // Worked example: with a base of 10 points, the first win over the same opponent
            // within an hour pays 10, the second pays 5, the third and later pay 1. A gap of more
            // than an hour resets the count so the next win pays 10 again.
            if (now - hist.lastFightTimeMs > TimeUnit.HOURS.toMillis(1)) {
                hist.consecutiveMatches = 0;
            }
            hist.consecutiveMatches++;
            hist.lastFightTimeMs = now;

            int ptsReward = hist.consecutiveMatches == 1 ? basePts
                    : (hist.consecutiveMatches == 2 ? Math.max(1, basePts / 2) : 1);
            int jenReward = hist.consecutiveMatches == 1 ? baseJen
                    : (hist.consecutiveMatches == 2 ? Math.max(1, baseJen / 2) : 1);

            PlayerStats.addKill(winner);
            PlayerStats.addWin(winner);
            PlayerStats.addLoss(losingPlayer);
            PlayerStats.addPoints(winner, ptsReward);
            PlayerStats.addJenny(winner, jenReward);
            // The loser loses a fixed 5 points whatever the reward scaling.
            PlayerStats.removePoints(losingPlayer, 5);
            recordMatch(winner, losingPlayer.m_7755_().getString(), true, ptsReward);
            recordMatch(losingPlayer, winner.m_7755_().getString(), false, -5);

            QuestHandler.onArenaWin(winner, "1v1");

            NetworkHandler.sendToClient(new QueueNotificationPacket(
                    "Victory! +" + ptsReward + " Points, +" + jenReward + " Jenny"), winner);
            NetworkHandler.sendToClient(new QueueNotificationPacket(
                    "Defeat... -5 Points"), losingPlayer);

            NetworkHandler.sendToClient(SyncStatsPacket.from(winner), winner);
            NetworkHandler.sendToClient(SyncStatsPacket.from(losingPlayer), losingPlayer);

            List<ServerPlayer> allPlayers = List.of(winner, losingPlayer);
            // The winner is knocked out too, so a death or forfeit during the return countdown
            // hits the isKnockedOut check and is ignored.
            arena.knockOut(winner);
            Map<UUID, Boolean> isWinnerMap = new HashMap<>();
            isWinnerMap.put(winner.m_20148_(), true);
            isWinnerMap.put(losingPlayer.m_20148_(), false);

            // Both players are moved back to the two spawn points and reset while the result
            // titles are shown, so the fight cannot go on during the countdown.
            teleportToArenaPosition(winner, arena, arena.getPos1(), server);
            teleportToArenaPosition(losingPlayer, arena, arena.getPos2(), server);

            clearAllEffects(winner);
            clearAllEffects(losingPlayer);
            winner.m_21153_(winner.m_21233_());
            losingPlayer.m_21153_(losingPlayer.m_21233_());

            // The return teleports, team restores and arena release wait for the five-second
            // countdown, and the arena stays busy until then.
            runReturnCountdown(allPlayers, isWinnerMap, arena, server, () -> {
                teleportToLocation(winner, LocationsConfig.getReturnOnWinLocation());
                teleportToLocation(losingPlayer, LocationsConfig.getReturnOnDeathLocation());
                restorePlayerTeam(winner);
                restorePlayerTeam(losingPlayer);
                ArenaManager.releaseArena(arena);
            });
        }

        // A team match ends when the one or two remaining players share one team id.
        if (!alivePlayers.isEmpty() && alivePlayers.size() <= 2 && arena.hasTeams()) {
            // Comparing the first and last survivors covers both sizes: with one survivor the two
            // are the same player, with two this checks they are teammates.
            int teamA = arena.getTeamId(alivePlayers.get(0));
            int teamB = arena.getTeamId(alivePlayers.get(alivePlayers.size() - 1));
            if (teamA == teamB) {
                // Team wins use the full base reward with no repeat scaling, since fightHistory is
                // used only in the 1v1 branch.
                int teamPts = RewardsConfig.pointsPerWin(server);
                int teamJen = RewardsConfig.jennyPerWin(server);

                // The winning team is both of its players, knocked out or not.
                List<ServerPlayer> winners = new ArrayList<>();
                for (ServerPlayer p : arena.getPlayers()) {
                    if (arena.getTeamId(p) == teamA) winners.add(p);
                }
                List<ServerPlayer> losers = new ArrayList<>();
                // Both name strings are built before stats change, and each is used in the other
                // side's match history.
                String winnerNames = teamNames(arena, teamA, true);
                String loserNames = teamNames(arena, teamA, false);
                Map<UUID, Boolean> isWinnerMap = new HashMap<>();

                for (ServerPlayer winner : winners) {
                    PlayerStats.addKill(winner);
                    PlayerStats.addWin(winner);
                    PlayerStats.addPoints(winner, teamPts);
                    PlayerStats.addJenny(winner, teamJen);
                    recordMatch(winner, loserNames, true, teamPts);
                    // Team wins are reported to quests as "2v2", whatever the mode string the
                    // players queued with.
                    QuestHandler.onArenaWin(winner, "2v2");
                    NetworkHandler.sendToClient(new QueueNotificationPacket(
                            "Your team won! +" + teamPts + " Points, +" + teamJen + " Jenny"), winner);
                    NetworkHandler.sendToClient(SyncStatsPacket.from(winner), winner);
                    isWinnerMap.put(winner.m_20148_(), true);
                }

                for (ServerPlayer p : arena.getPlayers()) {
                    // Losers are all arena players who are not on the winning team, including the
                    // one who triggered the end.
                    if (!winners.contains(p)) {
                        losers.add(p);
                        PlayerStats.addLoss(p);
                        PlayerStats.removePoints(p, 5);
                        recordMatch(p, winnerNames, false, -5);
                        NetworkHandler.sendToClient(new QueueNotificationPacket(
                                "Your team lost. -5 Points"), p);
                        NetworkHandler.sendToClient(SyncStatsPacket.from(p), p);
                        isWinnerMap.put(p.m_20148_(), false);
                    }
                }

                List<ServerPlayer> allPlayers = new ArrayList<>(arena.getPlayers());
                // Knocking out every player makes later deaths, forfeits or logouts in this arena
                // return early until it is released.
                allPlayers.forEach(arena::knockOut);
                BlockPos p1 = arena.getPos1();
                BlockPos p2 = arena.getPos2();
                for (int i = 0; i < allPlayers.size(); i++) {
                    ServerPlayer p = allPlayers.get(i);
                    // Uses the same half-and-half split as the start teleport, based on the order
                    // that arena.getPlayers() returns.
                    BlockPos pos = (i < allPlayers.size() / 2) ? p1 : p2;
                    teleportToArenaPosition(p, arena, pos, server);
                    clearAllEffects(p);
                    p.m_21153_(p.m_21233_());
                }

                runReturnCountdown(allPlayers, isWinnerMap, arena, server, () -> {
                    // Teleport ALL winners to Return On Win location
                    for (ServerPlayer w : winners) {
                        // Players whose f_8906_ is null by the end of the countdown are not
                        // teleported, but their stashed team is still restored below.
                        if (w != null && w.f_8906_ != null)
                            teleportToLocation(w, LocationsConfig.getReturnOnWinLocation());
                    }
                    // Teleport ALL losers to Return On Death location
                    for (ServerPlayer l : losers) {
                        if (l != null && l.f_8906_ != null)
                            teleportToLocation(l, LocationsConfig.getReturnOnDeathLocation());
                    }
                    // Teams are restored for everyone in the arena; restorePlayerTeam does nothing
                    // for players who had no stashed team.
                    restoreAllPlayerTeams(allPlayers);
                    // Releasing the arena last means no new match can get the arena while these
                    // players are still inside it.
                    ArenaManager.releaseArena(arena);
                });
            }
        }
    }
}
