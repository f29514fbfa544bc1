/*
 * Covers the fight queue from both ends. On the client, the queue screen's join and leave buttons
 * show their messages. On the server, matchmaking pairs only players with the same grade tag and
 * cancels a starting match when a player logs out.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.gui.LanleRioScreen;
import com.lanlerio.fightqueue.ArenaManager;
import com.lanlerio.stats.PlayerStats;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class FightQueueTest extends HostTestBase {

    @Test
    void queueScreenJoinsAndLeavesWithItsMessagesInTheScreen() {
        run("login Q op", "as Q", menuZone("Q"), "move Q 0 64 0", "key menu", "click Fight Queue", "click Join 1v1 Queue");
        String joined = run("click Join 2v2 Queue", "screen");
        // Joining 2v2 while already in the 1v1 queue is refused and does not switch queues.
        assertTrue(joined.contains("text: You joined the 1v1 queue! [Open]\n  text: You're already in the queue!"), joined);

        // The second leave finds no queue to leave.
        String left = run("click Leave Queue", "click Leave Queue", "screen");
        assertTrue(left.contains("text: You left the queue.\n  text: You're not in any queue."), left);

        run("click Back to Menu");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof LanleRioScreen);
    }

    @Test
    void gradesNeverMixAndALeaverCancelsTheStart() {
        run("login G1 op", "login G2", "login G3", "login G4", "as G1", "move G1 100 64 100", "/haadmin arenas new false",
                "/haadmin arenas pos1", "move G1 110 64 100", "/haadmin arenas pos2", "move G1 0 64 0");
        // The grade comes from a grade_ tag added through m_19880_(). G1, G3 and G4 share grade1,
        // while G2 alone has grade5.
        for (String name : new String[] {"G1", "G3", "G4"}) player(name).m_19880_().add("grade_grade1");
        player("G2").m_19880_().add("grade_grade5");

        // A player who logs out leaves the queue: G4 waits at grade1 and is gone before G1 comes.
        String queued = run("/arenaadmin fightforce G4 G2", "logout G4", "/arenaadmin fightforce G1 G1");
        // G1's first name in fightforce queues it, and the repeated name then gets the
        // already-queued answer.
        assertTrue(queued.contains("[client G1] You joined the 1v1 queue! [grade1]"), queued);
        assertTrue(queued.contains("[client G1] You're already in the queue!"), queued);
        // G4 left the queue when it logged out, so G1 has no one of its grade to fight yet.
        assertNull(ArenaManager.getAssignedArena(player("G1")));

        // G2 of grade5 waits on; G3 of grade1 is G1's opponent.
        run("/arenaadmin fightforce G3 G2");
        assertNotNull(ArenaManager.getAssignedArena(player("G1")));
        assertEquals(ArenaManager.getAssignedArena(player("G1")), ArenaManager.getAssignedArena(player("G3")));
        // G2 stays unmatched because its grade differs.
        assertNull(ArenaManager.getAssignedArena(player("G2")));

        // After G3 logs out, wait 3.6 lets the countdown pass. G1 is put back in the queue, so
        // forcing it in again is refused as already queued.
        String cancelled = run("logout G3", "wait 3.6", "/arenaadmin fightforce G1 G1");
        assertTrue(cancelled.contains("[client G1] Match canceled: a player disconnected. You've been re-queued."), cancelled);
        assertTrue(cancelled.contains("[client G1] You're already in the queue!"), cancelled);
        assertNull(ArenaManager.getAssignedArena(player("G1")));
        // The cancelled match hands its 1v1 arena back.
        assertNotNull(ArenaManager.getAvailableArena(false));
        // No result is recorded, and G1 was never moved to the arena.
        assertEquals(0, PlayerStats.getWins(player("G1")) + PlayerStats.getLosses(player("G1")));
        assertEquals(0.0, player("G1").getX());
    }
}
