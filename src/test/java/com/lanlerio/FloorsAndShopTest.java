/*
 * Tests floor warps and floor shops end to end: the commands that set warps and shop entries, the
 * Floors and Shop screens a player clicks through, raw client packets that skip the screens' own
 * checks, and the save files that FloorShopManager.load reads back. Points decide which floors are
 * unlocked and Jenny pays for items. Each shop entry keeps its own price, purchase limit and id.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
import com.lanlerio.network.FloorShopBuyPacket;
import com.lanlerio.network.NetworkHandler;
import com.lanlerio.network.packets.BuyItemPacket;
import com.lanlerio.network.packets.FloorWarpPacket;
import com.lanlerio.stats.PlayerStats;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FloorsAndShopTest extends HostTestBase {

    /** A warp file written before any warp is read; its middle entry lacks its position. */
    @BeforeAll
    static void menuZone() throws Exception {
        Files.writeString(Files.createDirectories(serverDir.resolve("config/lanlerio")).resolve("warps.json"),
                "{\"floorWarps\":[{\"floor\":5,\"dimension\":\"minecraft:overworld\",\"pos\":{\"x\":5,\"y\":64,\"z\":5}},"
                + "{\"floor\":6,\"dimension\":\"minecraft:overworld\"},"
                + "{\"floor\":7,\"dimension\":\"minecraft:overworld\",\"pos\":{\"x\":7,\"y\":64,\"z\":7}}]}");
        run("login Admin op", menuZone("Admin"));
    }

    private static ItemStack stack(String id, int count) {
        // Looks the item up by id in the registry and wraps count of it in a new stack.
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    /** Sends a packet from the client, as its tick does, and returns what the answer printed. */
    private static String send(Object message) {
        // Sending on the client's own thread does what the screen would do. The empty run then
        // lets the host handle the packet and returns what it printed.
        Minecraft.m_91087_().execute(() -> NetworkHandler.sendToServer(message));
        return run("");
    }

    @Test
    void warpSetAndUsedFromTheFloorsScreen() throws Exception {
        // Wanda's 100 points are exactly floor 2's threshold.
        String out = run("login Wanda", "as Admin", "move Admin 100 70 -5", "/floorwarp set 2", "/floorwarp list",
                "/arenaadmin givepoints Wanda 100", "as Wanda", "move Wanda 0 64 0", "key menu", "click Floors",
                "click Floor 2");
        assertTrue(out.contains("[to Admin]  - Floor 2: minecraft:overworld @ 100 70 -5"), out);
        // Entries from the pre-written file are listed next to the newly set one.
        assertTrue(out.contains("[to Admin]  - Floor 7: minecraft:overworld @ 7 64 7"), out);
        String file = Files.readString(serverDir.resolve("config/lanlerio/warps.json"));
        // Setting a warp rewrites the whole file and keeps the entries that were loaded.
        assertTrue(file.contains("\"x\": 100") && file.contains("\"x\": 7"), file);
        // A successful warp closes the screen.
        assertNull(Minecraft.m_91087_().f_91080_);
        // Warps land on the block centre: 100 + 0.5 = 100.5 and -5 + 0.5 = -4.5.
        assertEquals(100.5, player("Wanda").getX());
        assertEquals(-4.5, player("Wanda").getZ());
    }

    @Test
    void lockedFloorOrFloorWithoutWarpIsRefused() {
        run("login Lock", "as Admin", "/arenaadmin givepoints Lock 150", "as Lock", "move Lock 0 64 0", "key menu",
                "click Floors");
        // 150 points is below floor 4's 200, so its button is shown inactive with its cost.
        assertTrue(run("screen").contains("\"Floor 4 (Locked \u2014 200 pts)\" inactive"));
        assertTrue(run("click Floor 4").contains("[gui] no active widget"));
        // The packet goes around the disabled button, and the server refuses it by its own check.
        assertTrue(send(new FloorWarpPacket(4)).contains("[client Lock] Locked: needs 200 points (you have 150)"));

        run("as Admin", "/arenaadmin givepoints Lock 50", "as Lock", "key menu", "click Floors");
        // At exactly 200 points floor 4 opens, but it has no warp, so the player does not move.
        String out = run("click Floor 4");
        assertTrue(out.contains("[client Lock] No warp set for floor 4"), out);
        assertEquals(0.0, player("Lock").getX());
    }

    @Test
    void shopItemBoughtWithJennyUpToItsLimit() {
        // The last additem number, 2, is the purchase limit that is reached after the second buy.
        // setitemprice sets entry 0 of floor 1 to 10 Jenny, and wait 1 pauses a second before Buy.
        String out = run("login Sally", "as Admin", "hold Admin minecraft:diamond 16",
                "/arenaadmin floorshop additem 1 2 false 2", "/arenaadmin floorshop setitemprice 1 0 10",
                "/arenaadmin givejenny Sally 30", "as Sally", "move Sally 0 64 0", "key menu", "click Shop", "wait 1",
                "click Buy");
        assertTrue(out.contains("[actionbar Sally] Purchased [Diamond] for 10 Jenny"), out);
        ServerPlayer sally = player("Sally");
        // 30 - 10 leaves 20 Jenny, and the whole stack of 16 is delivered.
        assertEquals(20, PlayerStats.getJenny(sally));
        assertEquals(16, sally.m_150109_().getItem(0).m_41613_());

        run("click Buy");
        assertEquals(10, PlayerStats.getJenny(sally));
        assertEquals(32, sally.m_150109_().getItem(0).m_41613_());
        // After the second buy, with 32 diamonds and 10 Jenny, the limit of 2 is reached and the
        // button reads Bought, inactive.
        assertTrue(run("screen").contains("\"Bought\" inactive"));

        // A direct packet past the limit is refused without any charge, and the purchase count
        // stays at 2.
        assertTrue(send(new FloorShopBuyPacket(1, stack("minecraft:diamond", 16))).contains("(Limit Reached)"));
        assertEquals(10, PlayerStats.getJenny(sally));
        assertEquals(2, FloorShopManager.getPlayerPurchaseCount(sally, FloorShopManager.getShopForFloor(1).get(0)));

        // A second entry of the same item sells its own stack, past the first one's limit.
        out = run("as Admin", "hold Admin minecraft:diamond 5", "/arenaadmin floorshop additem 1 0 false -1", "as Sally",
                "esc", "key menu", "click Shop", "wait 1", "click Buy");
        // This entry has no price set and sells for 1 Jenny. Its limit of -1 lets it sell even
        // though the first diamond entry is used up, and 32 + 5 gives 37.
        assertTrue(out.contains("[actionbar Sally] Purchased [Diamond] for 1 Jenny"), out);
        assertEquals(37, sally.m_150109_().getItem(0).m_41613_());
    }

    @Test
    void buyItemPacketSellsTheShopEntryAtItsPrice() {
        // The client names the entry by its stack, with the price of 1 it had before the admin set 7.
        run("login Bud", "as Admin", "hold Admin minecraft:emerald 3",
                "/arenaadmin floorshop additem 2 0 false -1", "/arenaadmin floorshop setitemprice 2 0 7",
                "/arenaadmin givepoints Bud 100", "/arenaadmin givejenny Bud 10", "as Bud");
        // The packet carries the price 1, but the server charges the current 7, so 10 - 7 leaves
        // 3.
        String out = send(new BuyItemPacket(stack("minecraft:emerald", 3), 1));
        assertTrue(out.contains("[to Bud] Purchased item for 7 Jenny."), out);
        assertEquals(3, PlayerStats.getJenny(player("Bud")));
        assertEquals(3, player("Bud").m_150109_().getItem(0).m_41613_());

        // Once the admin has removed the entry, nothing is sold.
        run("as Admin", "/arenaadmin floorshop removeitem 2 0", "as Bud");
        // Once the entry is removed, the same request is refused and nothing changes.
        out = send(new BuyItemPacket(stack("minecraft:emerald", 3), 1));
        assertTrue(out.contains("[to Bud] Item not found in shop."), out);
        assertEquals(3, PlayerStats.getJenny(player("Bud")));
        assertEquals(3, player("Bud").m_150109_().getItem(0).m_41613_());
    }

    @Test
    void shopFloorsUnlockByPoints() {
        // Floor n unlocks at (n - 1) × 100 points: 99 opens only floor 1, 100 adds floor 2, 300
        // reaches floor 4, and negative points open none.
        assertEquals(List.of(), FloorShopManager.getUnlockedFloors(-5));
        assertEquals(List.of(1), FloorShopManager.getUnlockedFloors(99));
        assertEquals(List.of(1, 2), FloorShopManager.getUnlockedFloors(100));
        assertEquals(List.of(1, 2, 3, 4), FloorShopManager.getUnlockedFloors(300));

        run("login Una", "as Admin", "/arenaadmin givepoints Una 99", "/arenaadmin givejenny Una 50", "as Una");
        // 99 points falls short of floor 2, so the buy is refused and all 50 Jenny remain.
        String out = send(new FloorShopBuyPacket(2, stack("minecraft:diamond", 1)));
        assertTrue(out.contains("[actionbar Una] You haven't unlocked this shop yet."), out);
        assertEquals(50, PlayerStats.getJenny(player("Una")));
    }

    @Test
    void shopFloorSurvivesSaveAndLoad() throws Exception {
        ItemStack named = stack("minecraft:diamond", 16);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Owner", "Rio");
        named.m_41751_(tag);
        // An entry with a custom tag, rarity 3, a one-time purchase and a limit of 5. The apple
        // after it has rarity 0 and a limit of -1.
        FloorShopManager.addItem(3, named, 3, true, 5);
        FloorShopManager.addItem(3, stack("minecraft:apple", 1), 0, false, -1);
        FloorShopManager.setItemPrice(3, 0, 42);
        // The id is captured before the reload to show that load keeps it.
        String id = FloorShopManager.getShopForFloor(3).get(0).getUniqueId();
        // Floor 6 is written by hand, and its middle entry lacks its price.
        Files.writeString(serverDir.resolve("config/lanlerio/floor_shops/floor_6.json"), "[{\"item\":\"minecraft:apple\","
                + "\"price\":2},{\"item\":\"minecraft:bread\"},{\"item\":\"minecraft:stone\",\"price\":4}]");

        // load reads both the file saved for floor 3 and the hand-written floor 6 file.
        FloorShopManager.load();
        // The bread entry has no price and is left out, so only the prices 2 and 4 remain.
        assertEquals(List.of(2, 4), FloorShopManager.getShopForFloor(6).stream().map(ShopItem::getJenny).toList());
        ShopItem loaded = FloorShopManager.getShopForFloor(3).get(0);
        assertEquals(16, loaded.getStack().m_41613_());
        assertEquals(tag, loaded.getStack().m_41783_());
        assertEquals(42, loaded.getJenny());
        assertEquals(3, loaded.getRarity());
        assertTrue(loaded.isOneTimePurchase());
        assertEquals(5, loaded.getPurchaseLimit());
        assertEquals(id, loaded.getUniqueId());
        // An entry saved without a tag comes back without one.
        assertNull(FloorShopManager.getShopForFloor(3).get(1).getStack().m_41783_());
    }
}
