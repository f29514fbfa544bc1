/*
 * Runs whole arena matches through the console host: forced 1v1 fights and queued 2v2 fights, from
 * the countdown and spawn through kills, forfeits and logouts to the end. Each test checks where
 * players are teleported, their health and effects, scoreboard teams, titles and chat. It also
 * checks the points, Jenny, wins, losses and match history stored on the server and mirrored into
 * the client cache.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.fightqueue.ArenaManager;
import com.lanlerio.stats.PlayerStats;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Arena #0 (1v1 only) spawns at 100/110, arena #1 (2v2) at 300/310; return on win 1,64,1, on death 2,64,2. */
class MatchTest extends HostTestBase {

    @BeforeAll
    static void arenas() {
        // A win pays 10 points and 40 Jenny, and the zone lets queued players open the menu.
        run("login Admin op", "move Admin 100 64 100", "/haadmin arenas new false", "/haadmin arenas pos1",
                "move Admin 110 64 100", "/haadmin arenas pos2", "move Admin 300 64 300", "/haadmin arenas new true",
                "/haadmin arenas pos1", "move Admin 310 64 300", "/haadmin arenas pos2",
                "move Admin 1 64 1", "/haadmin return win set", "move Admin 2 64 2", "/haadmin return death set",
                menuZone("Admin"),
                "/harewards set points_per_win 10", "/harewards set jenny_per_win 40");
    }

    /**
     * Compares exact coordinates and prints the player on failure. Teleports land on block
     * centres, so the expected values end in .5.
     */
    private static void assertAt(ServerPlayer sp, double x, double z) {
        assertEquals(x, sp.getX(), sp + "");
        assertEquals(z, sp.getZ(), sp + "");
    }

    @Test
    void oneVsOneEndsOnceWithRewardsAndRepeatsOfThePairPayLess() {
        // Los starts with 20 points so that the 5-point loss can be seen.
        run("login Win op", "login Los", "as Win", "/arenaadmin givepoints Los 20");
        Scoreboard board = host.server.m_129896_();
        // The team, low health and poison are set up front, so the start can be shown to clear
        // them and the end to give the team back.
        board.m_6546_("Win", board.addPlayerTeam("red"));
        player("Los").m_21153_(5f);
        player("Los").addEffect(new MobEffectInstance("minecraft:poison", 200, 0));
        // A forfeit outside a match is refused.
        assertTrue(run("/haforfeit").contains("You're not currently in an arena match!"));

        // 3.6 seconds covers the countdown of titles 3 to 1. Win spawns at pos1 and Los at pos2.
        String start = run("/arenaadmin fightforce Win Los", "wait 3.6");
        assertTrue(start.contains("[title Los] 3") && start.contains("[title Win] 1"), start);
        assertAt(player("Win"), 100.5, 100.5);
        assertAt(player("Los"), 110.5, 100.5);
        assertEquals(20f, player("Los").getHealth());
        assertTrue(player("Los").m_21220_().isEmpty());
        // Win is out of its team while it fights.
        assertNull(board.m_83500_("Win"));

        // The second kill must not end the match again or pay twice. 5.6 seconds covers the delay
        // before players are sent back.
        String end = run("kill Win Los", "kill Win Los", "wait 5.6");
        assertTrue(end.contains("[title Win] VICTORY!") && end.contains("[title Los] DEFEAT"), end);
        assertTrue(end.contains("[client Win] Victory! +10 Points, +40 Jenny"), end);
        assertAt(player("Win"), 1.5, 1.5);
        assertAt(player("Los"), 2.5, 2.5);
        // The red team is given back after the match.
        assertEquals("red", board.m_83500_("Win").m_5758_());
        assertNull(ArenaManager.getAssignedArena(player("Win")));
        PlayerStats win = PlayerStats.from(player("Win"));
        PlayerStats los = PlayerStats.from(player("Los"));
        assertEquals(List.of(10, 40, 1, 1, 0), List.of(win.getPoints(), win.getJenny(), win.getKills(), win.getWins(), win.getDeaths()));
        // The loser gives up 5 points: 20 - 5 = 15.
        assertEquals(List.of(15, 1, 1), List.of(los.getPoints(), los.getDeaths(), los.getLosses()));
        assertEquals(List.of("WIN vs. Los (Floor 0) +10 pts"), win.getMatchHistory());
        assertEquals(List.of("LOSS vs. Win (Floor 0) -5 pts"), los.getMatchHistory());
        assertEquals(10, ClientStatCache.getPoints());
        // The winner's client cache mirrors its points and its history.
        assertEquals(win.getMatchHistory(), ClientStatCache.getMatchHistory());

        // The same pair's second win within the hour pays half, the third 1; forfeits end matches too.
        run("/arenaadmin fightforce Win Los", "wait 3.6", "as Los", "/surrender", "wait 5.6");
        // A second win by the same pair pays half: 10 + 5 = 15 points and 40 + 20 = 60 Jenny.
        assertEquals(List.of(15, 60), List.of(PlayerStats.getPoints(player("Win")), PlayerStats.getJenny(player("Win"))));
        run("as Win", "/arenaadmin fightforce Win Los", "wait 3.6", "as Los", "/giveup", "wait 5.6");
        // The third win pays 1 of each, giving 16 points and 61 Jenny, and each forfeit counts as
        // a loss.
        assertEquals(List.of(16, 61), List.of(PlayerStats.getPoints(player("Win")), PlayerStats.getJenny(player("Win"))));
        assertEquals(3, PlayerStats.getLosses(player("Los")));
    }

    @Test
    void twoVsTwoTeamsSpawnTogetherAndEndWhenOneTeamIsOut() {
        for (String name : List.of("Ta1", "Ta2", "Tb1", "Tb2")) {
            // Four players join the 2v2 queue through the screen, which fills the only 2v2 arena.
            run("login " + name, "as " + name, "key menu", "click Fight Queue", "click Join 2v2 Queue");
        }
        // Outsider is online but not in the match.
        run("login Outsider", "wait 3.6");
        // The first and second players to queue share pos1, and the third and fourth share pos2.
        assertAt(player("Ta1"), 300.5, 300.5);
        assertAt(player("Ta2"), 300.5, 300.5);
        assertAt(player("Tb1"), 310.5, 300.5);
        assertAt(player("Tb2"), 310.5, 300.5);

        String hits = run("hit Ta1 Ta2", "hit Ta1 Tb1", "hit Outsider Ta1", "hit Ta1 Outsider");
        // A hit on a teammate is cancelled with a warning. Hits between a match player and an
        // outsider are cancelled both ways.
        assertTrue(hits.contains("[to Ta1] Don't hit your teammate!\n[hit] Ta1 -> Ta2: cancelled"), hits);
        assertTrue(hits.contains("[hit] Ta1 -> Tb1: lands"), hits);
        assertTrue(hits.contains("[hit] Outsider -> Ta1: cancelled") && hits.contains("[hit] Ta1 -> Outsider: cancelled"), hits);

        // One player out leaves three standing: the match goes on until the logout puts team A out.
        run("kill Tb1 Ta1");
        // One dead player does not end the match while Ta2 still stands for team A.
        assertNotNull(ArenaManager.getAssignedArena(player("Tb1")));
        assertEquals(0, PlayerStats.getWins(player("Tb1")));
        // Ta2 is looked up now, because player() finds only players who are online.
        ServerPlayer ta2 = player("Ta2");
        // Ta2's logout leaves team A with no one standing, which ends the match.
        String end = run("logout Ta2", "wait 5.6");
        assertTrue(end.contains("[title Tb2] VICTORY!") && end.contains("[title Ta1] DEFEAT"), end);
        assertAt(player("Tb1"), 1.5, 1.5);
        assertAt(player("Tb2"), 1.5, 1.5);
        assertAt(player("Ta1"), 2.5, 2.5);
        assertNull(ArenaManager.getAssignedArena(player("Tb2")));
        for (String name : List.of("Tb1", "Tb2")) {
            // Each winner's history names both opponents.
            assertEquals(List.of("WIN vs. Ta1 & Ta2 (Floor 0) +10 pts"), PlayerStats.from(player(name)).getMatchHistory());
        }
        for (ServerPlayer loser : List.of(player("Ta1"), ta2)) {
            PlayerStats s = PlayerStats.from(loser);
            // Both losers record one death, and Ta2's comes from its logout.
            assertEquals(List.of(1, 1, 0), List.of(s.getDeaths(), s.getLosses(), s.getWins()));
            assertEquals(List.of("LOSS vs. Tb1 & Tb2 (Floor 0) -5 pts"), s.getMatchHistory());
        }
    }

    @Test
    void aForfeitInTwoVsTwoGivesTheMatchToTheOtherTeam() {
        for (String name : List.of("Fa1", "Fa2", "Fb1", "Fb2")) {
            run("login " + name, "as " + name, "key menu", "click Fight Queue", "click Join 2v2 Queue");
        }
        // Fa1's forfeit hands the match to team B.
        String end = run("wait 3.6", "as Fa1", "/haforfeit", "wait 5.6");
        assertTrue(end.contains("[title Fb1] VICTORY!") && end.contains("[title Fa2] DEFEAT"), end);
        assertAt(player("Fb2"), 1.5, 1.5);
        assertAt(player("Fa2"), 2.5, 2.5);
        assertNull(ArenaManager.getAssignedArena(player("Fa1")));
        // Fa2 gets the loss but no death, since it never died.
        assertEquals(List.of(1, 0), List.of(PlayerStats.getLosses(player("Fa2")), PlayerStats.getDeaths(player("Fa2"))));
    }
}
