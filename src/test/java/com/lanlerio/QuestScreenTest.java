/*
 * Plays the player side of quests. The quest screen lists an assigned quest with progress and a
 * timer, and shows Claim only once the goal is met. Claiming pays each reward type, including a
 * command reward that assigns a follow-up quest. The second test sends ClaimQuestPacket straight
 * to the server to check repeatable and expired quests.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.net.ClaimQuestPacket;
import com.lanlerio.stats.PlayerStats;

import org.junit.jupiter.api.Test;

class QuestScreenTest extends HostTestBase {

    @Test
    void claimPaysTheRewardsAndTheButtonsFollowTheSync() {
        // The 600 given to Cal Hunt is what the screen shows as a 10 minute timer; the command
        // reward uses %player% so it assigns Cal Cows to whoever claims.
        run("login Cal op", "as Cal", menuZone("Cal"), "move Cal 0 64 0",
                "/haquest quest create \"Cal Hunt\" kill_mob zombie 1 600 daily false false",
                "/haquest rewards add points \"Cal Hunt\" 10", "/haquest rewards add jenny \"Cal Hunt\" 20",
                "/haquest rewards add item \"Cal Hunt\" diamond 2",
                "/haquest rewards add command \"Cal Hunt\" haquest assign player \"Cal Cows\" %player%",
                "/haquest quest create \"Cal Cows\" kill_mob cow 1 0 weekly false false",
                "/haquest assign player \"Cal Hunt\" Cal", "key menu", "click Quest");
        String screen = run("screen");
        // The timer may tick once before the screen is read, so both 10m 0s and 9m 59s are
        // accepted.
        assertTrue(screen.matches("(?s).*text: Cal Hunt\n  text: \\[Personal]\n  text: Cal Hunt\n  text: 0 / 1\n  text: (10m 0s|9m 59s)\n.*"), screen);
        assertFalse(screen.contains("\"Claim\""), screen);

        assertTrue(run("kill Cal minecraft:zombie", "screen").contains("[CyberButton] \"Claim\" active"));
        String out = run("click Claim");
        // The last line comes from the command reward running with %player% replaced by Cal.
        for (String line : new String[] {"+10 Points (Quest)", "+20 Jenny (Quest)", "Received: Diamond x2", "Assigned 'Cal Cows' to 1 player(s)"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
        assertEquals(10, PlayerStats.getPoints(player("Cal")));
        assertEquals(20, PlayerStats.getJenny(player("Cal")));
        assertEquals(2, player("Cal").m_150109_().getItem(0).m_41613_());
        // Once the claim is synced back, the Claim button is gone.
        assertFalse(run("screen").contains("\"Claim\""));

        // Cal Cows, which the command reward assigned, is finished, claimed and then found under
        // Completed marked Claimed.
        assertTrue(run("kill Cal minecraft:cow", "click Claim", "click Completed", "screen")
                .contains("text: Cal Cows\n  text: [Personal]\n  text: Cal Cows\n  text: 1 / 1\n  text: Claimed"));
    }

    @Test
    void expiredQuestsPayNothingAndRepeatableOnesStartAgain() {
        run("login Ray op", "as Ray",
                "/haquest quest create \"Ray Again\" kill_mob zombie 1 0 daily false true", "/haquest rewards add points \"Ray Again\" 2",
                "/haquest quest create \"Ray Timed\" kill_mob zombie 1 1 daily false false", "/haquest rewards add points \"Ray Timed\" 5",
                "/haquest assign player \"Ray Again\" Ray", "/haquest assign player \"Ray Timed\" Ray", "kill Ray minecraft:zombie");
        // The first claim pays 2 points, and Ray Again starts over, which the listing shows as
        // 0/1.
        NetworkHandler.sendToServer(new ClaimQuestPacket("ray-again"));
        assertTrue(run("/haquest list assigned Ray").contains("- Ray Again  0/1  [individual]\n"));
        // This claim comes at 0/1, so it must pay nothing.
        NetworkHandler.sendToServer(new ClaimQuestPacket("ray-again"));
        // One more zombie brings Ray Again back to 1/1, and waiting 1.1 seconds outlasts the 1
        // given to Ray Timed, so it has expired before its claim.
        run("kill Ray minecraft:zombie", "wait 1.1");
        NetworkHandler.sendToServer(new ClaimQuestPacket("ray-again"));
        NetworkHandler.sendToServer(new ClaimQuestPacket("ray-timed"));
        String out = run("/haquest list assigned Ray");
        // Points are 2 + 2 = 4: both goal-meeting claims of Ray Again paid, while the 5 of the
        // expired Ray Timed did not.
        assertEquals(4, PlayerStats.getPoints(player("Ray")));
        // Ray Timed keeps its 1/1 and done mark but is never marked claimed.
        assertTrue(out.contains("- Ray Timed  1/1  [individual] \u2713"), out);
        assertFalse(out.contains("(claimed)"), out);
    }
}
