/*
 * Exercises the /haquest commands end to end. It covers creating quests, adding, removing and
 * listing rewards, and assigning to players or to groups. It also checks how kills, pickups and
 * arena wins advance the quests they match. Last, it checks that quests and groups are written as
 * JSON under the server's config folder and read back. Most checks look for the chat lines sent to
 * the operator, prefixed "[to Name]".
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.quests.QuestManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestTest extends HostTestBase {

    @Test
    void questCreatedGivenRewardsAssignedAndListed() throws Exception {
        // Ann holds three stone so the held reward has a stack to copy.
        run("login Ann op", "as Ann", "login Abe", "hold Ann minecraft:stone 3");
        // Rewards remove takes a 1-based position: of points, jenny, diamond, command and held
        // stone, removing 2 drops the jenny and leaves the four rewards listed below.
        String out = run("/haquest quest create \"Ann Hunt\" kill_mob zombie 2 0 daily false false",
                "/haquest rewards add points \"Ann Hunt\" 10", "/haquest rewards add jenny \"Ann Hunt\" 20",
                "/haquest rewards add item \"Ann Hunt\" diamond 2", "/haquest rewards add command \"Ann Hunt\" say %player%",
                "/haquest rewards add held \"Ann Hunt\"", "/haquest rewards remove \"Ann Hunt\" 2",
                "/haquest assign player \"Ann Hunt\" Abe", "/haquest list quests", "/haquest list holders \"Ann Hunt\"",
                "/haquest rewards list \"Ann Hunt\"");
        assertTrue(out.contains("[to Ann] Assigned 'Ann Hunt' to 1 player(s) [individual]"), out);
        assertTrue(out.contains("[to Ann] - Ann Hunt  [kill_mob minecraft:zombie x2]"), out);
        // 0/2 reflects the goal count of 2 given at creation.
        assertTrue(out.contains("[to Ann] - Abe  0/2     [individual]"), out);
        assertTrue(out.endsWith("""
                [to Ann]   Rewards (4):
                [to Ann]      1. points:10
                [to Ann]      2. item:minecraft:diamond x2
                [to Ann]      3. command: say %player%
                [to Ann]      4. item:minecraft:stone x3"""), out);
        // The file name is the title lowercased with a hyphen for the space, as ann-hunt.json
        // shows.
        assertTrue(Files.readString(serverDir.resolve("config/lanlerio/quests/ann-hunt.json")).contains("say %player%"));
        // After unassigning, Abe's list is empty, and Abe, who is not an operator, gets the
        // unknown command reply to /haquest.
        out = run("/haquest unassign player \"Ann Hunt\" Abe", "/haquest list assigned Abe", "as Abe", "/haquest list quests");
        assertTrue(out.contains("[to Ann] Unassigned from 1 player(s)."), out);
        assertTrue(out.contains("[to Ann] Assigned to Abe:\n[to Abe] Unknown or incomplete command"), out);
    }

    @Test
    void groupAssignedTeamQuestSharesTheTrueTeamTotal() throws Exception {
        run("login Gus op", "as Gus", "login Gia", "login Gil");
        // The team quest counts any kill toward 5, and the group assignment uses team mode so all
        // members add into one shared total.
        String out = run("/haquest quest create \"Gus Team\" kill_mob any 5 0 daily false false",
                "/haquest group create red", "/haquest group add red Gia", "/haquest group add red Gil",
                "/haquest group list", "/haquest assign group \"Gus Team\" red team groupId red");
        assertTrue(out.contains("[to Gus] - red (2)"), out);
        assertTrue(out.contains("[to Gus] Assigned 'Gus Team' to group 'red' (2 online) [team_sum/red]"), out);
        String groups = Files.readString(serverDir.resolve("config/lanlerio/groups.json"));
        for (String name : new String[] {"Gia", "Gil"}) {
            // Members are stored by the value m_20149_ gives for each player, not by their names.
            assertTrue(groups.contains(player(name).m_20149_()), groups);
        }
        // Two zombies by Gia and one by Gil make a team total of 3, which both members show as
        // 3/5.
        for (String killer : new String[] {"Gia", "Gil", "Gia"}) run("kill " + killer + " minecraft:zombie");
        out = run("/haquest list holders \"Gus Team\"");
        assertTrue(out.contains("- Gia  3/5     [team_sum/red]\n[to Gus] - Gil  3/5     [team_sum/red]"), out);
        // Cows count too because the target is any, so two more kills bring both members to 5/5.
        out = run("kill Gil minecraft:cow", "kill Gia minecraft:cow", "/haquest list holders \"Gus Team\"");
        assertTrue(out.contains("- Gia  5/5  \u2713  [team_sum/red]\n[to Gus] - Gil  5/5  \u2713  [team_sum/red]"), out);
    }

    @Test
    void aSecondServerReadsItsOwnGroups(@TempDir Path otherDir) throws Exception {
        run("login Ora op", "as Ora", "/haquest group create red");
        Path groups = otherDir.resolve("config/lanlerio/groups.json");
        Files.createDirectories(groups.getParent());
        // The other folder starts with a groups.json holding only blue; the command run through
        // the second server's source must add green to that file and must not copy red from the
        // host's groups.
        Files.writeString(groups, "{\"groups\": {\"blue\": []}}");
        MinecraftServer other = new MinecraftServer(otherDir.toFile());
        host.server.runAndWait(() -> host.server.m_129892_().m_230957_(other.m_129893_(), "/haquest group create green"));
        String saved = Files.readString(groups);
        assertTrue(saved.contains("blue") && saved.contains("green") && !saved.contains("red"), saved);
    }

    @Test
    void killsAndPickupsAdvanceTheQuestsTheyMatch() {
        run("login Kai op", "as Kai", "login Kim");
        // Targets are given as ZOMBIE and diamond, and the results show they still match
        // minecraft:zombie and minecraft:diamond.
        for (String q : new String[] {"\"Kim Zed\" kill_mob ZOMBIE 2", "\"Kim Any\" kill_mob any 9",
                "\"Kim Gems\" collect_item diamond 5", "\"Kim Loot\" collect_item any 9"}) {
            // The split keeps everything before the closing quote and space, so "\"Kim Zed\"
            // kill_mob ZOMBIE 2" yields the quoted title "\"Kim Zed\"" for the assign command.
            run("/haquest quest create " + q + " 0 daily false false", "/haquest assign player " + q.split("\" ")[0] + "\" Kim");
        }
        run("kill Kim minecraft:skeleton", "kill Kim minecraft:zombie", "kill Kim minecraft:zombie", "kill Kim minecraft:zombie",
                "kill Kai Kim", "pickup Kim minecraft:diamond 3", "pickup Kim minecraft:stone 2", "logout Kim", "login Kim");
        List<String> out = List.of(run("/haquest list assigned Kim").split("\n"));
        // Zed stops at 2 though three zombies died; Any counts the skeleton and three zombies, 4,
        // but not Kim's own death; Loot sums 3 diamonds and 2 stone to 5; all of this survives the
        // logout and login.
        for (String line : new String[] {"Zed  2/2  [individual] \u2713", "Any  4/9  [individual]",
                "Gems  3/5  [individual]", "Loot  5/9  [individual]"}) {
            assertTrue(out.contains("[to Kai] - Kim " + line), line + "\n" + out);
        }
    }

    @Test
    void arenaWinsAdvanceWinQuestsOfTheirMode() {
        // Creates an arena and sets its two corners at the two spots Wes moves to.
        run("login Wes op", "as Wes", "login Wyn", "/haadmin arenas new false", "move Wes 100 64 100", "/haadmin arenas pos1",
                "move Wes 110 64 100", "/haadmin arenas pos2");
        for (String mode : new String[] {"1v1", "2v2", "any"}) {
            run("/haquest quest create \"Win " + mode + "\" win_matches " + mode + " 1 0 daily false false",
                    "/haquest assign player \"Win " + mode + "\" Wes", "/haquest assign player \"Win " + mode + "\" Wyn");
        }
        // After the 4 second wait Wes kills Wyn, so Wes wins a 1v1 match.
        run("/arenaadmin fightforce Wes Wyn", "wait 4", "kill Wes Wyn");
        List<String> out = List.of(run("/haquest list assigned Wes", "/haquest list assigned Wyn").split("\n"));
        // Wes advances only the 1v1 and any quests; the 2v2 quest does not match the match's mode.
        for (String line : new String[] {"1v1  1/1  [individual] \u2713", "any  1/1  [individual] \u2713", "2v2  0/1  [individual]"}) {
            assertTrue(out.contains("[to Wes] - Win " + line), line + "\n" + out);
        }
        // Every line from Wyn's header on must lack the done mark, because the loser's win quests
        // do not advance.
        assertFalse(String.join("\n", out.subList(out.indexOf("[to Wes] Assigned to Wyn:"), out.size())).contains("\u2713"), out.toString());
    }

    @Test
    void questsRoundTripThroughTheirFilesWhenTheServerStarts() {
        run("login Ros op", "as Ros");
        run("/haquest quest create \"Ros Trip\" collect_item diamond 4 90 weekly true true",
                "/haquest quest set \"Ros Trip\" desc Bring \"four\" gems", "/haquest rewards add points \"Ros Trip\" 3",
                "/haquest rewards add item \"Ros Trip\" diamond 1 {display:{Name:'\"Gem\"'}}",
                "/haquest rewards add command \"Ros Trip\" say %player%");
        String before = run("/haquest quest show \"Ros Trip\"", "/haquest list quests weekly");
        // Clears the quests in memory and posts ServerStartedEvent on the server thread so they
        // load again from their files; the output must then be identical.
        QuestManager.clear();
        host.server.runAndWait(() -> MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(host.server)));
        assertEquals(before, run("/haquest quest show \"Ros Trip\"", "/haquest list quests weekly"));
        // The quotes escaped in the description come back unchanged from the JSON file.
        assertEquals("Bring \"four\" gems", QuestManager.getQuestById("ros-trip").getDescription());
    }
}
