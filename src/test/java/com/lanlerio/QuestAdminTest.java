/*
 * Drives QuestAdminScreen through scripted clicks and typing to check that saving, reward editing,
 * assigning and deleting reach QuestManager and PlayerQuestStorage. It also checks that the mob,
 * item and player pickers hand their choice back to the form they were opened from. Finally, it
 * checks that admin packets sent by a player without op change nothing. byTitle finds quests by
 * their shown title, since the tests do not set most ids.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.gui.admin.QuestAdminScreen;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.PlayerQuestStorage;
import com.lanlerio.quests.QuestData;
import com.lanlerio.quests.QuestManager;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import quests.net.Admin.AdminAssignC2S;
import quests.net.Admin.AdminDeleteQuestC2S;
import quests.net.Admin.AdminSaveQuestC2S;

class QuestAdminTest extends HostTestBase {
    /** The Assign tab's Assign button; the tab button above it shows the same text. */
    private static final String ASSIGN_AT = "clickat 793 73";

    @Test
    void adminScreenSavesRewardsAssignsAndDeletesAQuest() {
        run("login Ada op", "login Bob", "as Ada", "/haquest gui");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof QuestAdminScreen);
        // Target is typed as a bare "zombie" but saved as minecraft:zombie, so the form adds the
        // namespace.
        run("click Title", "type Zombie Hunt", "click Target", "type zombie", "click Save");
        QuestData q = byTitle("Zombie Hunt");
        assertEquals("minecraft:zombie", q.getGoalTarget());
        assertTrue(run("screen").contains("text: Zombie Hunt"));

        // Two rows, the first removed: only the second is saved, and no tab switch brings it back.
        run("click Rewards", "click Add Reward", "click Add Reward", "click X", "click amount", "type 5",
                "click Save", "click Quests", "click Rewards");
        assertEquals(1, byTitle("Zombie Hunt").getRewards().size());
        assertEquals(5, byTitle("Zombie Hunt").getRewards().get(0).getAmount());
        // Splitting on the X button label gives one more piece than there are X buttons, so a
        // count of 1 means a single reward row is left on screen.
        assertEquals(1, run("screen").split("\\[Button\\] \"X\"", -1).length - 1);

        // Typing Bob and pressing the Assign button by position gives Bob a progress entry for the
        // quest, shown as 0/1 individual.
        String assigned = run("click Assign", "click Player name", "type Bob", ASSIGN_AT, "screen");
        assertTrue(assigned.contains("text: Bob  0/1  [individual]"), assigned);
        assertNotNull(PlayerQuestStorage.get(player("Bob")).getProgress(q.getId()));

        // After Delete, the Rewards tab must show neither the title nor an amount field, so no
        // rows of the deleted quest linger.
        String deleted = run("click Delete", "click Rewards", "screen");
        assertNull(QuestManager.getQuestById(q.getId()));
        assertTrue(!deleted.contains("Zombie Hunt") && !deleted.contains("amount"), deleted);

        // A new quest's Rewards tab starts from its own rewards, and keeps its unsaved row across a
        // tab switch. The "b" keeps Beta's id apart from Alpha's.
        run("click Quests", "click New", "click Title", "type Alpha", "click Save", "click Rewards", "click Add Reward",
                "click amount", "type 25", "click Save", "click New", "click Title", "type Beta",
                "click ID (auto unless you set it)", "type b", "click Save", "click Rewards", "click Add Reward",
                "click Quests", "click Rewards", "click Save");
        // Beta keeps just the row added on its own tab, with amount 1 because nothing was typed
        // into it; Alpha's row with 25 did not carry over.
        assertEquals(1, byTitle("Beta").getRewards().size());
        assertEquals(1, byTitle("Beta").getRewards().get(0).getAmount());
    }

    @Test
    void pickersReturnToTheSameForm() {
        run("login Pia op", "login Cid", "as Pia", "hold Pia minecraft:diamond 3");
        // Puts a custom display name on the held diamonds, so the reward form must later show this
        // exact tag text next to the item and its count.
        CompoundTag display = new CompoundTag();
        display.m_128359_("Name", "{\"text\":\"Shiny Reward Diamond\"}");
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("display", display);
        player("Pia").m_21205_().m_41751_(tag);

        // A title is typed before the mob picker opens; clicking at 50 45 picks the search hit
        // that the next check expects to be minecraft:zombie.
        run("/haquest gui", "click Title", "type Picked", "click Browse…", "click Search", "type zomb",
                "clickat 50 45");
        String form = run("screen");
        assertTrue(form.contains("value=\"Picked\"") && form.contains("value=\"minecraft:zombie\""), form);

        // The type button moves on with each click, so after two clicks Use hand can fill item,
        // count and tag from the held stack, and Browse… then swaps only the item for emerald.
        run("click Rewards", "click Add Reward", "click Type: points", "click Type: jenny", "click Use hand",
                "click Browse…", "click Search", "type emerald", "clickat 50 45");
        String rewards = run("screen");
        assertTrue(rewards.contains("value=\"minecraft:emerald\"") && rewards.contains("value=\"3\""), rewards);
        assertTrue(rewards.contains("value=\"" + tag + "\""), rewards);
        // Player rows in the group picker are 16 pixels apart starting at y 48, so Cid's row
        // follows from his index; index 1, for example, gives clickat 50 64.
        int row = host.server.m_6846_().m_11314_().indexOf(player("Cid"));
        String assign = run("click Assign", "click Pick Group", "clickat 50 " + (48 + row * 16), "click Done", "screen");
        assertTrue(assign.contains("value=\"Cid\""), assign);
        // Back on Quests, the title typed before all three pickers is still there.
        assertTrue(run("click Quests", "screen").contains("value=\"Picked\""));
    }

    @Test
    void adminMessagesRefuseAPlayerWithoutPermission() {
        run("login Oz op", "as Oz", "/haquest quest create \"Kept\"", "login Eve", "as Eve");
        String gui = run("/haquest gui");
        assertTrue(!(Minecraft.m_91087_().f_91080_ instanceof QuestAdminScreen), gui);
        String kept = byTitle("Kept").getId();
        // Eve is not an operator, so the admin screen stayed closed, and these save, delete and
        // assign packets from her client must each leave the server unchanged.
        NetworkHandler.sendToServer(new AdminSaveQuestC2S(new QuestData("eve_q", "Eve", "", "custom", "kill_mob",
                "", 1, 0, false, false)));
        NetworkHandler.sendToServer(new AdminDeleteQuestC2S(kept));
        NetworkHandler.sendToServer(new AdminAssignC2S(2, kept, "individual", "", null, null));
        run("as Eve"); // lets the server handle them
        assertNull(QuestManager.getQuestById("eve_q"));
        assertNotNull(QuestManager.getQuestById(kept));
        assertNull(PlayerQuestStorage.get(player("Eve")).getProgress(kept));
    }

    /**
     * Throws NoSuchElementException when no quest has exactly this title, which fails the test.
     */
    private static QuestData byTitle(String title) {
        return QuestManager.getAllQuests().stream().filter(q -> q.getTitle().equals(title)).findFirst().orElseThrow();
    }
}
