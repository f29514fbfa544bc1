/*
 * Tests player stats as the menu screens show them and as PlayerStats stores them. It covers the
 * stats screen and its scrollable match history, and the leaderboard sorted by points or jenny
 * with offline players included. It also checks that stats carry over a death and a logout, and
 * that points and jenny stop at zero while history keeps ten entries. The zone set up once before
 * all tests is what lets a player at 0 64 0 open the menu.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.gui.LanleRioScreen;
import com.lanlerio.client.gui.StatsScreen;
import com.lanlerio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatsTest extends HostTestBase {

    @BeforeAll
    static void menuZone() {
        // Runs once for the class, so Admin's login and menu zone are shared by all its tests.
        run("login Admin op", menuZone("Admin"));
    }

    @Test
    void statsScreenShowsTheServersStatsAndAllTenHistoryLines() {
        run("login Sam", "as Admin", "/arenaadmin givepoints Sam 120", "/arenaadmin givejenny Sam 40",
                "/arenaadmin setfloor Sam 3");
        // Stats are read, changed and saved on the server thread so that the screen opened next
        // sees the ten new matches.
        host.server.runAndWait(() -> {
            PlayerStats stats = PlayerStats.from(player("Sam"));
            // i % 2 == 0 makes even foes wins, so Foe10 is a WIN line and Foe1 a LOSS line.
            for (int i = 1; i <= 10; i++) stats.addMatchHistory("Foe" + i, i % 2 == 0, 2, 5);
            PlayerStats.save(player("Sam"), stats);
        });
        String top = run("as Sam", "move Sam 0 64 0", "key menu", "click Stats", "screen");
        assertTrue(top.contains("text: Points: 120") && top.contains("text: Jenny: 40"), top);
        assertTrue(top.contains("text: Floor: \n  text: 3"), top);
        // The newest match is listed first; Foe3 is already below the visible rows.
        assertTrue(top.contains("text: WIN vs. Foe10 (Floor 2) +5 pts") && !top.contains("Foe3 "), top);

        // The history box lies at x 416..650, y 247..337; the wheel scrolls to the oldest entry.
        String bottom = run("scroll 500 300 -1", "scroll 500 300 -1", "scroll 500 300 -1", "scroll 500 300 -1",
                "screen");
        // The trailing space in "Foe8 " and "Foe1 " keeps Foe1 from also matching Foe10.
        assertTrue(bottom.contains("text: LOSS vs. Foe1 (Floor 2) +5 pts") && !bottom.contains("Foe8 "), bottom);

        // The full history screen shows the oldest and newest entries together.
        String history = run("click History", "screen");
        assertTrue(history.contains("MatchHistoryScreen") && history.contains("Foe1 ") && history.contains("Foe10 "),
                history);
        // Each Back returns one level: history to stats, then stats to the main menu.
        run("click Back");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof StatsScreen);
        run("click Back");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof LanleRioScreen);
    }

    @Test
    void leaderboardRanksOnlineAndOfflinePlayersAndScrolls() {
        // Off leads on points but logs out before the board opens, so it is ranked from stored
        // stats; the eight fillers push the list past eight rows.
        List<String> lines = new ArrayList<>(List.of("login Off", "login On", "as Admin",
                "/arenaadmin givepoints Off 900", "/arenaadmin givejenny Off 5",
                "/arenaadmin givepoints On 800", "/arenaadmin givejenny On 700"));
        for (int i = 1; i <= 8; i++) lines.add("login Filler" + i);
        lines.addAll(List.of("logout Off", "as On", "move On 0 64 0", "key menu", "click Leaderboard", "screen"));
        String points = run(lines.toArray(String[]::new));
        assertTrue(points.contains("text: #1\n  text: Off\n  text: 900\n  text: #2\n  text: On\n  text: 800"),
                points);

        // More than eight rows: the scroll buttons are there for the list shown first.
        String scrolled = run("click v", "screen");
        // One click on v scrolls by one row, so #1 leaves the view and #2 stays.
        assertTrue(scrolled.contains("text: #2\n  text: On") && !scrolled.contains("text: #1\n"), scrolled);

        // > switches to jenny, where On's 700 now outranks Off's 5.
        String jenny = run("click >", "screen");
        assertTrue(jenny.indexOf("text: On\n  text: 700") < jenny.indexOf("text: Off\n  text: 5"), jenny);
        assertTrue(jenny.contains("text: #1\n  text: On"), jenny);
    }

    @Test
    void statsSurviveADeathAndALogout() {
        run("login Dee", "as Admin", "/arenaadmin givepoints Dee 30", "/arenaadmin givejenny Dee 12");
        ServerPlayer before = player("Dee");
        String died = run("kill Admin Dee");
        assertTrue(died.contains("[kill] Admin -> Dee: dies"), died);
        // The death gives Dee a new player object, yet points and jenny are still on it.
        assertNotSame(before, player("Dee"));
        assertEquals(30, PlayerStats.getPoints(player("Dee")));
        assertEquals(12, PlayerStats.getJenny(player("Dee")));

        run("logout Dee");
        assertNull(player("Dee"));
        run("login Dee");
        assertEquals(30, PlayerStats.getPoints(player("Dee")));
        assertEquals(12, PlayerStats.getJenny(player("Dee")));
    }

    @Test
    void pointsAndJennyStopAtZeroAndTheTenNewestMatchesAreKept() {
        // Removing more than is held stops at zero: 7 - 10 and 3 - 9 both end at 0.
        PlayerStats stats = new PlayerStats();
        stats.addPoints(7);
        stats.removePoints(10);
        stats.addJenny(3);
        stats.removeJenny(9);
        assertEquals(0, stats.getPoints());
        assertEquals(0, stats.getJenny());
        // Twelve matches keep the ten newest, Rival3 to Rival12, with Rival12 first and Rival2
        // dropped.
        for (int i = 1; i <= 12; i++) stats.addMatchHistory("Rival" + i, true, 4, 5);
        assertEquals(10, stats.getMatchHistory().size());
        assertEquals("WIN vs. Rival12 (Floor 4) +5 pts", stats.getMatchHistory().get(0));
        assertFalse(stats.getMatchHistory().contains("WIN vs. Rival2 (Floor 4) +5 pts"));
    }
}
