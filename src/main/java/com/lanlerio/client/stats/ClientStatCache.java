/*
 * Keeps a client-side copy of one player's arena numbers (points, floor, kills, deaths, wins,
 * losses, Jenny) and a list of match-history lines. All of it lives in static fields, so every
 * caller reads and writes the same single copy. The setters store values as given, with no checks.
 * The history starts with fifteen entries and is kept newest-first by addMatchEntry.
 */
package com.lanlerio.client.stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientStatCache {

    private static int points = 0;
    private static int floor = 0;
    private static int kills = 0;
    private static int deaths = 0;
    private static int wins = 0;
    private static int losses = 0;
    private static int jenny = 0;
    /**
     * Wrapped in an ArrayList because the list from Arrays.asList is fixed-size, and addMatchEntry
     * needs to insert and remove.
     */
    private static List<String> matchHistory = new ArrayList<>(Arrays.asList(
        "WIN vs. JujutsuKing (Floor 4) +5 pts",
        "LOSS vs. SukunaMain (Floor 6) -3 pts",
        "WIN vs. HollowLancer (Floor 2) +4 pts",
        "LOSS vs. GetoReal (Floor 5) -2 pts",
        "WIN vs. CursedKnight (Floor 3) +3 pts",
        "WIN vs. MegumiFan (Floor 4) +5 pts",
        "LOSS vs. DomainBuster (Floor 6) -4 pts",
        "WIN vs. GojoSimp (Floor 2) +3 pts",
        "WIN vs. TogeMaster (Floor 4) +5 pts",
        "LOSS vs. MahitoMain (Floor 6) -5 pts",
        "WIN vs. Yuji4Life (Floor 4) +5 pts",
        "LOSS vs. PandaFighter (Floor 5) -2 pts",
        "WIN vs. InfinityMage (Floor 3) +3 pts",
        "LOSS vs. RikaWielder (Floor 6) -4 pts",
        "WIN vs. NobaraQueen (Floor 2) +2 pts"
    ));

    public static int getPoints() { return points; }
    public static void setPoints(int newPoints) { points = newPoints; }

    public static int getFloor() { return floor; }
    public static void setFloor(int newFloor) { floor = newFloor; }

    public static int getKills() { return kills; }
    public static void setKills(int newKills) { kills = newKills; }

    public static int getDeaths() { return deaths; }
    public static void setDeaths(int newDeaths) { deaths = newDeaths; }

    public static int getWins() { return wins; }
    public static void setWins(int newWins) { wins = newWins; }

    public static int getLosses() { return losses; }
    public static void setLosses(int newLosses) { losses = newLosses; }

    public static int getJenny() { return jenny; }
    public static void setJenny(int newJenny) { jenny = newJenny; }

    public static List<String> getMatchHistory() { return matchHistory; }
    /**
     * Keeps the passed list itself as the history. addMatchEntry then works on that list, so it
     * has to accept add and remove, and it must not be null.
     */
    public static void setMatchHistory(List<String> history) { matchHistory = history; }

    /**
     * Inserts at index 0 so the newest entry comes first. Once the size passes 30, the last
     * (oldest) entry is dropped. For example, at 30 entries an add makes 31 and one removal brings
     * it back to 30. Only one entry goes per call, so a longer list set through setMatchHistory
     * keeps its length.
     */
    public static void addMatchEntry(String entry) {
        matchHistory.add(0, entry);
        if (matchHistory.size() > 30) matchHistory.remove(matchHistory.size() - 1);
    }
}
