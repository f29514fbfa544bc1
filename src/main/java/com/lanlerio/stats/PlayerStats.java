/*
 * Per-player arena record of points, floor, kills, deaths, wins, losses, Jenny and recent match
 * entries, stored as one compound under lanlerio_stats in the player's persistent data. Instances
 * are short-lived copies: the static helpers call from to load a fresh object, and the ones that
 * change something then call save to write the whole compound back. Instance setters change
 * nothing stored until save runs. Several Jenny methods print to standard output.
 */
package com.lanlerio.stats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds persistent player stats for Heaven's Arena:
 * - Points
 * - Floor
 * - Kills / Deaths / Wins / Losses
 * - Jenny currency
 */
public class PlayerStats {

    // --- NBT Keys ---
    private static final String ROOT_TAG = "lanlerio_stats";
    private static final String TAG_POINTS = "points";
    private static final String TAG_FLOOR = "floor";
    private static final String TAG_KILLS = "kills";
    private static final String TAG_DEATHS = "deaths";
    private static final String TAG_WINS = "wins";
    private static final String TAG_LOSSES = "losses";
    private static final String TAG_MATCH_HISTORY = "match_history";
    private static final String TAG_JENNY = "jenny";

    // --- Fields ---
    private int points;
    private int floor;
    private int kills;
    private int deaths;
    private int wins;
    private int losses;
    private int jenny = 0;

    // --- Last 10 Match History ---
    private final List<String> matchHistory = new ArrayList<>();

    // --- Getters & Setters ---
    public int getPoints() { return points; }
    /**
     * There is no floor or overflow check here, so a negative amount can push points below zero,
     * unlike removePoints.
     */
    public void addPoints(int amount) { this.points += amount; }
    /**
     * Floors at zero: 3 points minus 5 gives 0, not -2.
     */
    public void removePoints(int amount) { this.points = Math.max(0, this.points - amount); }

    public int getJenny() { return jenny; }
    /**
     * Stores the amount exactly as given, negative values included, unlike removeJenny, which
     * floors at zero.
     */
    public void setJenny(int amount) {
        System.out.println("Setting Jenny to: " + amount);
        this.jenny = amount;
    }
    public void addJenny(int amount) {
        System.out.println("Adding Jenny: " + amount + " (was " + this.jenny + ")");
        this.jenny += amount;
    }
    public void removeJenny(int amount) {
        System.out.println("Removing Jenny: " + amount + " (was " + this.jenny + ")");
        this.jenny = Math.max(0, this.jenny - amount);
    }

    /**
     * Static form that loads, subtracts with the same zero floor and saves in one call; the
     * instance overload keeps its change in memory only.
     */
    public static void removePoints(ServerPlayer player, int amount) {
        PlayerStats stats = PlayerStats.from(player); // load current stats
        stats.removePoints(amount);                  // subtract points
        PlayerStats.save(player, stats);            // save back to player NBT
    }


    public int getKills() { return kills; }
    public void addKill() { kills++; }

    public int getDeaths() { return deaths; }
    public void addDeath() { deaths++; }

    public int getWins() { return wins; }
    public void addWin() { wins++; }

    public int getLosses() { return losses; }
    public void addLoss() { losses++; }

    public int getFloor() { return floor; }

    // --- Add a match entry ---
    public void addMatchHistory(String opponentName, boolean win, int floor, int pointsChanged) {
        String result = win ? "WIN" : "LOSS";
        // The sign is kept apart from the magnitude, so a win on floor 4 worth 12 points prints as
        // WIN vs. <name> (Floor 4) +12 pts, and a change of zero prints as +0.
        String sign = pointsChanged >= 0 ? "+" : "-";
        int absPoints = Math.abs(pointsChanged);

        String entry = String.format("%s vs. %s (Floor %d) %s%d pts",
                result, opponentName, floor, sign, absPoints);

        matchHistory.add(0, entry); // newest first

        // Adding at the front and dropping the last element keeps the ten newest entries, but a
        // longer list loaded from NBT shrinks by only one per call.
        if (matchHistory.size() > 10) matchHistory.remove(matchHistory.size() - 1);
    }

    public List<String> getMatchHistory() {
        // Returns the internal list itself, so a caller's edits change this object and are stored
        // at the next saveNBT.
        return matchHistory;
    }

    // --- Load from NBT ---
    public void loadNBT(CompoundTag tag) {
        // Without a stats compound the fields keep their current values, which are zero on a fresh
        // object, and the history is left as it is.
        if (!tag.m_128441_(ROOT_TAG)) return;

        CompoundTag stats = tag.m_128469_(ROOT_TAG);
        this.points = stats.m_128451_(TAG_POINTS);
        this.floor = stats.m_128451_(TAG_FLOOR);
        this.kills = stats.m_128451_(TAG_KILLS);
        this.deaths = stats.m_128451_(TAG_DEATHS);
        this.wins = stats.m_128451_(TAG_WINS);
        this.losses = stats.m_128451_(TAG_LOSSES);
        this.jenny = stats.m_128451_(TAG_JENNY);

        // The history is cleared before refilling so that loading twice does not append the same
        // entries a second time.
        this.matchHistory.clear();
        // 8 = string tag type
        ListTag list = stats.m_128437_(TAG_MATCH_HISTORY, 8);

        for (Tag entry : list) this.matchHistory.add(entry.m_7916_());
    }

    // --- Save to NBT ---
    public void saveNBT(CompoundTag tag) {
        // A new compound replaces the old one entirely, so any keys under the root that this
        // method does not write are lost.
        CompoundTag stats = new CompoundTag();
        stats.m_128405_(TAG_POINTS, this.points);
        stats.m_128405_(TAG_FLOOR, this.floor);
        stats.m_128405_(TAG_KILLS, this.kills);
        stats.m_128405_(TAG_DEATHS, this.deaths);
        stats.m_128405_(TAG_WINS, this.wins);
        stats.m_128405_(TAG_LOSSES, this.losses);
        stats.m_128405_(TAG_JENNY, this.jenny);

        ListTag list = new ListTag();
        for (String entry : this.matchHistory) list.add(StringTag.m_129297_(entry));
        stats.m_128365_(TAG_MATCH_HISTORY, list);

        tag.m_128365_(ROOT_TAG, stats);
    }

    // --- Load/Save per Player ---
    public static PlayerStats from(ServerPlayer player) {
        // Each call builds a new object from the current NBT; objects from separate calls do not
        // see each other's changes, and the one saved last wins.
        PlayerStats stats = new PlayerStats();
        stats.loadNBT(player.getPersistentData());
        return stats;
    }

    public static void save(ServerPlayer player, PlayerStats stats) {
        stats.saveNBT(player.getPersistentData());
    }

    // --- Utility static methods ---
    public static int getPoints(ServerPlayer player) { return from(player).getPoints(); }
    /**
     * Sets the field directly, so unlike removePoints any value, negative included, is stored.
     */
    public static void setPoints(ServerPlayer player, int points) {
        PlayerStats stats = PlayerStats.from(player);
        stats.points = points;
        PlayerStats.save(player, stats);
    }

    public static void addPoints(ServerPlayer player, int amount) {
        PlayerStats stats = from(player);
        stats.addPoints(amount);
        save(player, stats);
    }

    public static int getFloor(ServerPlayer player) { return from(player).getFloor(); }
    /**
     * Floor has no instance setter; apart from loadNBT, this is the only place that changes it,
     * and the value is stored unchecked.
     */
    public static void setFloor(ServerPlayer player, int floor) {
        PlayerStats stats = PlayerStats.from(player);
        stats.floor = floor;
        PlayerStats.save(player, stats);
    }

    public static int getKills(ServerPlayer player) { return from(player).getKills(); }

    /**
     * Shared with PlayerCloneHandler so that the clone copy uses the same root key as loadNBT and
     * saveNBT.
     */
    public static final String getRootTag() {
        return ROOT_TAG;
    }

    public static void addKill(ServerPlayer player) {
        PlayerStats stats = from(player);
        stats.addKill();
        save(player, stats);
    }

    public static int getDeaths(ServerPlayer player) { return from(player).getDeaths(); }
    public static void addDeath(ServerPlayer player) {
        PlayerStats stats = from(player);
        stats.addDeath();
        save(player, stats);
    }

    public static int getWins(ServerPlayer player) { return from(player).getWins(); }
    public static void addWin(ServerPlayer player) {
        PlayerStats stats = from(player);
        stats.addWin();
        save(player, stats);
    }

    public static int getLosses(ServerPlayer player) { return from(player).getLosses(); }
    public static void addLoss(ServerPlayer player) {
        PlayerStats stats = from(player);
        stats.addLoss();
        save(player, stats);
    }

    // --- Jenny ---
    public static int getJenny(ServerPlayer player) { return from(player).getJenny(); }
    public static void setJenny(ServerPlayer player, int amount) {
        PlayerStats stats = from(player);
        System.out.println("[setJenny] Player: " + player.m_7755_().getString() + ", Amount: " + amount);
        stats.setJenny(amount);
        save(player, stats);
    }
    public static void addJenny(ServerPlayer player, int amount) {
        PlayerStats stats = from(player);
        // Logs the balance before adding, and the instance addJenny logs again, so each call
        // prints three lines.
        System.out.println("[addJenny] Player: " + player.m_7755_().getString() + ", Before: " + stats.getJenny() + ", Adding: " + amount);
        stats.addJenny(amount);
        save(player, stats);
        System.out.println("[addJenny] After: " + stats.getJenny());
    }
    public static void removeJenny(ServerPlayer player, int amount) {
        PlayerStats stats = from(player);
        System.out.println("[removeJenny] Player: " + player.m_7755_().getString() + ", Before: " + stats.getJenny() + ", Removing: " + amount);
        // Because removeJenny floors at zero, the After line shows 0 whenever the amount removed
        // exceeds the balance before.
        stats.removeJenny(amount);
        save(player, stats);
        System.out.println("[removeJenny] After: " + stats.getJenny());
    }
}
