package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
    private static final String OPEN = "clickat 480 294", NEXT = "clickat 580 270";

    /** Chest: 20 jenny, six items of one weight; vault: 100 points. Both inside a menu zone. */
    @BeforeAll
    static void crates() throws Exception {
        Path dir = Files.createDirectories(serverDir.resolve("config/lanlerio/crates"));
        String loot = List.of("diamond", "bread", "stone", "apple", "iron_ingot", "gold_ingot").stream()
                .map(i -> "{\"weight\":1,\"item\":\"minecraft:" + i + "\"}").collect(Collectors.joining(","));
        Files.writeString(dir.resolve("chest.json"), "{\"crateId\":\"chest\",\"costJenny\":20,\"loot\":[" + loot + "]}");
        Files.writeString(dir.resolve("vault.json"), "{\"crateId\":\"vault\",\"requiredPoints\":100,\"loot\":[" + loot + "]}");
        run("login Admin op", "/crate reload", menuZone("Admin"));
    }

    private static List<ItemStack> inventory(String name) {
        ServerPlayer sp = player(name);
        return IntStream.range(0, 36).mapToObj(sp.m_150109_()::getItem).filter(s -> !s.m_41619_()).toList();
    }

    @Test
    void openingTakesTheJennyGivesTheItemAndTheReelRevealsIt() {
        run("login Ivy", "login Jon", "/arenaadmin givejenny Ivy 50", "as Ivy", "move Ivy 0 64 0", "key menu",
                "click Crates", OPEN);
        ServerPlayer ivy = player("Ivy");
        assertEquals(30, PlayerStats.getJenny(ivy));
        assertEquals(30, ClientStatCache.getJenny());
        List<ItemStack> won = inventory("Ivy");
        assertEquals(1, won.size());

        String shown = "";
        for (int i = 0; i < 150 && !shown.contains("You won"); i++) shown = run("screen");
        assertTrue(shown.contains("text: You won: " + won.get(0).m_41786_().getString()), shown);
        assertTrue(inventory("Jon").isEmpty());
    }

    @Test
    void refusedWithoutThePointsOrTheJenny() {
        String out = run("login Kim", "as Kim", "move Kim 0 64 0", "key menu", "click Crates", OPEN, "screen");
        assertTrue(out.contains("text: Not enough Jenny!"), out);
        out = run(NEXT, OPEN, "screen");
        assertTrue(out.contains("text: Not enough Points!"), out);

        // A stale client cache lets the request through; the server checks again.
        ClientStatCache.setPoints(500);
        out = run(OPEN);
        assertTrue(out.contains("[to Kim] You need at least 100 points to open this crate!"), out);
        run("esc", "key menu", "click Crates");
        ClientStatCache.setJenny(500);
        out = run(OPEN);
        assertTrue(out.contains("[to Kim] Not enough Jenny to open this crate!"), out);
        assertEquals(0, PlayerStats.getJenny(player("Kim")));
        assertTrue(inventory("Kim").isEmpty());
    }
}
