/*
 * Drives the crate screen from the client as a player would: it opens the menu inside a menu zone,
 * pages between crates with PREV and NEXT, and presses OPEN. It checks the client-side refusals
 * and the server-side checks behind them, the Jenny taken, the item given and the reel's final
 * text.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.stats.ClientStatCache;
import com.lanlerio.stats.PlayerStats;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CrateScreenTest extends HostTestBase {
    /**
     * Screen positions of the open, previous and next buttons. The crates page in the order Chest,
     * empty, vault.
     */
    private static final String OPEN = "clickat 480 294", PREV = "clickat 380 270", NEXT = "clickat 580 270";

    /**
     * Chest: 20 jenny, six items of one weight; empty: 50 points, no loot; vault: 100 points. All inside a
     * menu zone. The files are written before the start, which loads them (this hides HostTestBase's start).
     */
    @BeforeAll
    static void startHost() throws Exception {
        Path dir = Files.createDirectories(serverDir.resolve("config/lanlerio/crates"));
        String loot = List.of("diamond", "bread", "stone", "apple", "iron_ingot", "gold_ingot").stream()
                .map(i -> "{\"weight\":1,\"item\":\"minecraft:" + i + "\"}").collect(Collectors.joining(","));
        Files.writeString(dir.resolve("Chest.json"), "{\"crateId\":\"Chest\",\"costJenny\":20,\"loot\":[" + loot + "]}");
        Files.writeString(dir.resolve("empty.json"), "{\"crateId\":\"empty\",\"requiredPoints\":50}");
        Files.writeString(dir.resolve("vault.json"), "{\"crateId\":\"vault\",\"requiredPoints\":100,\"loot\":[" + loot + "]}");
        HostTestBase.startHost();
        // Players must stand inside this zone for the menu key to open the menu, and each test
        // moves its player to 0,64,0.
        run("login Admin op", menuZone("Admin"));
    }

    private static List<ItemStack> inventory(String name) {
        ServerPlayer sp = player(name);
        // Slots 0 to 35 are read and empty stacks are dropped, so an empty list means nothing was
        // received.
        return IntStream.range(0, 36).mapToObj(sp.m_150109_()::getItem).filter(s -> !s.m_41619_()).toList();
    }

    @Test
    void openingTakesTheJennyGivesTheItemAndTheReelRevealsIt() {
        // An empty crate ends the spin at once, so the next OPEN goes out.
        String empty = run("login Ivy", "login Jon", "/arenaadmin givejenny Ivy 50", "/arenaadmin givepoints Ivy 60",
                "as Ivy", "move Ivy 0 64 0", "key menu", "click Crates", NEXT, OPEN, OPEN);
        // split with limit -1 keeps trailing parts, so the number of parts minus one counts the
        // message exactly.
        assertEquals(2, empty.split("\\[to Ivy\\] Crate was empty!", -1).length - 1, empty);
        run(PREV, OPEN);
        ServerPlayer ivy = player("Ivy");
        // Chest costs 20, so 50 - 20 leaves 30 on both the server and the client cache.
        assertEquals(30, PlayerStats.getJenny(ivy));
        assertEquals(30, ClientStatCache.getJenny());
        List<ItemStack> won = inventory("Ivy");
        assertEquals(1, won.size());

        String shown = "";
        // The reel takes time, so the screen is polled up to 150 times until it shows the result.
        for (int i = 0; i < 150 && !shown.contains("You won"); i++) shown = run("screen");
        assertTrue(shown.contains("text: You won: " + won.get(0).m_41786_().getString()), shown);
        // Only the player who opened the crate gets the item.
        assertTrue(inventory("Jon").isEmpty());
    }

    @Test
    void refusedWithoutThePointsOrTheJenny() {
        String out = run("login Kim", "as Kim", "move Kim 0 64 0", "key menu", "click Crates", OPEN, "screen");
        // Kim has no Jenny and no points, so the client refuses before any packet goes out.
        assertTrue(out.contains("text: Not enough Jenny!"), out);
        out = run(NEXT, NEXT, OPEN, "screen");
        assertTrue(out.contains("text: Not enough Points!"), out);

        // A stale client cache lets the request through; the server checks again and the reel
        // reveals nothing, so the next OPEN goes out at once.
        ClientStatCache.setPoints(500);
        // With the cache claiming 500 points, both vault opens reach the server, which refuses
        // each of them.
        out = run(OPEN, OPEN);
        assertEquals(2, out.split("\\[to Kim\\] You need at least 100 points", -1).length - 1, out);
        for (int i = 0; i < 200; i++) assertFalse(run("screen").contains("You won"));
        ClientStatCache.setJenny(500);
        out = run(PREV, PREV, OPEN);
        assertTrue(out.contains("[to Kim] Not enough Jenny to open this crate!"), out);
        // The refused Chest open takes no Jenny and gives no item.
        assertEquals(0, PlayerStats.getJenny(player("Kim")));
        assertTrue(inventory("Kim").isEmpty());
    }
}
