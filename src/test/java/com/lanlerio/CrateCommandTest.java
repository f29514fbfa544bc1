/*
 * Tests the /crate admin commands and CrateManager.roll against crate files written straight into
 * the server's crates folder. Each test writes a file and reloads. It then checks the command
 * output, the crate as saved after another reload, or how the rolls are spread.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.crates.CrateData;
import com.lanlerio.crates.CrateManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CrateCommandTest extends HostTestBase {

    /** An admin makes a crate by writing its file, then reloads the crates. */
    private static String crateFile(String id, String json) throws Exception {
        // Creates the crates folder on first use, then writes <id>.json into it. The returned text
        // is whatever the reload printed.
        Path dir = Files.createDirectories(serverDir.resolve("config/lanlerio/crates"));
        Files.writeString(dir.resolve(id + ".json"), json);
        return run("/crate reload");
    }

    @Test
    void lootAddedRemovedCostSetAreSavedAndReadBack() throws Exception {
        run("login Ann op", "as Ann", "login Bea");
        // The file's crateId has capitals; every command finds it in any case.
        crateFile("Box", "{\"crateId\":\"Box\"}");
        // Diamond is added at index 0 and bread at index 1, so removeloot 0 drops the diamond.
        // setcost's two numbers become the Jenny cost 15 and the required points 40. The reload
        // before list shows that these were saved.
        String out = run("hold Ann minecraft:diamond", "/crate addloot Box 2", "hold Ann minecraft:bread 4",
                "/crate addloot box 6", "/crate removeloot Box 0", "/crate setcost box 15 40",
                "/crate reload", "/crate list box");
        // The add message echoes the id in lower case, while the remove message echoes it as
        // typed.
        assertTrue(out.contains("[to Ann] Added loot to crate 'box' with weight 2"), out);
        assertTrue(out.contains("[to Ann] Removed loot item: Diamond from crate Box"), out);
        assertTrue(out.contains("[to Ann] - Bread | Weight: 6"), out);
        assertFalse(out.contains("- Diamond |"), out);
        CrateData box = CrateManager.getCrate("box");
        assertEquals(15, box.getCostJenny());
        assertEquals(40, box.getRequiredPoints());
        assertEquals(1, box.getLoot().size());

        // Bea is not an op, so /crate is not offered to her at all.
        assertTrue(run("as Bea", "/crate list box").contains("[to Bea] Unknown or incomplete command"));
    }

    @Test
    void rollFollowsTheWeightsAndNeverPicksAZeroWeight() throws Exception {
        run("login Cal op", "as Cal");
        crateFile("odds", "{\"crateId\":\"odds\",\"loot\":[{\"weight\":0,\"item\":\"minecraft:apple\"},"
                + "{\"weight\":1,\"item\":\"minecraft:diamond\"},{\"weight\":3,\"item\":\"minecraft:bread\"}]}");
        // The weights 0, 1 and 3 add up to 4, so 4000 rolls should give about 1000 diamonds. The
        // range 800 to 1200 leaves room for chance, while the zero-weight apple must never come
        // up.
        int[] counts = new int[3];
        for (int i = 0; i < 4000; i++) {
            String id = BuiltInRegistries.f_257033_.m_7981_(CrateManager.roll("odds").m_41720_()).toString();
            counts[id.equals("minecraft:apple") ? 0 : id.equals("minecraft:diamond") ? 1 : 2]++;
        }
        assertEquals(0, counts[0]);
        assertTrue(counts[1] > 800 && counts[1] < 1200, "diamonds: " + counts[1]);
        // An unknown id still returns a stack instead of throwing, and the assert checks that
        // stack with m_41619_.
        assertTrue(CrateManager.roll("nothere").m_41619_());
    }

    @Test
    void lootKeepsItsNameAndEnchantmentsAcrossSavesAndReloads() throws Exception {
        run("login Dov op", "as Dov");
        crateFile("relic", "{\"crateId\":\"relic\"}");
        CompoundTag tag = TagParser.m_129359_(
                "{display:{Name:'{\"text\":\"Relic Blade\"}'},Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}");
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // The stack is given m_6426_ of tag, and tag itself is kept for the comparison at the end.
        sword.m_41751_(tag.m_6426_());
        host.server.runAndWait(() -> player("Dov").setMainHandItem(sword));

        // Two reloads, with a setcost save between them, send the loot through the file twice.
        String out = run("/crate addloot relic 2", "/crate reload", "/crate setcost relic 5 0", "/crate reload",
                "/crate list relic");
        assertTrue(out.contains("[to Dov] - Relic Blade | Weight: 2"), out);
        // The custom name and the sharpness enchantment must come back unchanged in the rolled
        // item's tag.
        assertEquals(tag, CrateManager.roll("relic").m_41783_());
    }
}
