/*
 * Drives admin commands through the console host and checks what they print, what is written to
 * rewards.json and locations.json, and what the in-memory config and player stats hold afterwards.
 * The first test also shows that the server-start handler reloads locations from disk. The second
 * shows that stat commands add, set and reset values.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.config.LocationsConfig;
import com.lanlerio.stats.PlayerStats;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.Test;

class ArenaAdminTest extends HostTestBase {

    @Test
    void arenaAndRewardSetupIsSavedAndReadBackAtStart() throws Exception {
        // Later commands override earlier ones: points_per_win is set to 10 and then to 12. The
        // menu zone is created at 2,64,2, and its max is then moved to 5,64,5.
        String out = run("login Admin op", "as Admin", "move Admin 100 64 100", "/haadmin arenas new true",
                "/haadmin arenas pos1", "move Admin 110 65 100", "/haadmin arenas pos2", "/haadmin hub set",
                "move Admin 1 64 1", "/haadmin return win set", "move Admin 2 64 2", "/haadmin return death set",
                "/haadmin menu zone new here", "move Admin 5 64 5", "/haadmin menu zone max",
                "/haadmin rewards points 10", "/haadmin rewards jenny 40", "/harewards set points_per_win 12",
                "/haadmin rewards info", "/haadmin rewards jenny", "/harewards show");
        assertTrue(out.contains("[to Admin] Rewards per win - Points: 12, Jenny: 40"), out);
        assertTrue(out.contains("[to Admin] Current jenny per win: 40"), out);
        assertTrue(out.contains("[to Admin] Current rewards \u2192 points_per_win: 12, jenny_per_win: 40"), out);
        Path dir = serverDir.resolve("config/lanlerio");
        // (?s) lets .* cross line breaks, because the JSON is written over several lines.
        assertTrue(Files.readString(dir.resolve("rewards.json")).matches("(?s).*\"points_per_win\": 12,\\s*\"jenny_per_win\": 40.*"));

        // What the server start reads from locations.json replaces what is in memory.
        LocationsConfig.setArenas(new ArrayList<>());
        // Memory is emptied first, so the values asserted below can only come from the file read
        // at start.
        LocationsConfig.setMenuZones(new ArrayList<>());
        LocationsConfig.setReturnOnWin(new BlockPos(0, 0, 0));
        host.server.runAndWait(() -> MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(host.server)));
        out = run("/haadmin arenas list", "/haadmin menu zone list");
        assertTrue(out.contains("[to Admin] #0 dim=minecraft:overworld p1=100,64,100 p2=110,65,100 2v2=true"), out);
        // The zone's min starts with 2 because "here" took the admin's position after the move to
        // 2,64,2.
        assertTrue(out.contains("[to Admin] #0 minecraft:overworld min=2,"), out);
        assertEquals(new BlockPos(1, 64, 1), LocationsConfig.getReturnOnWin());
        // The hub was set while the admin stood at pos2, so it reads back as 110,65,100.
        assertEquals(new BlockPos(110, 65, 100), LocationsConfig.getHub());

        out = run("/haadmin arenas clear", "/haadmin menu zone clear", "/haadmin arenas list", "/haadmin menu zone list");
        assertTrue(out.contains("No arenas defined.") && out.contains("No menu zones."), out);
        // Clearing also rewrites the file, which leaves an empty arenas array.
        assertTrue(Files.readString(dir.resolve("locations.json")).contains("\"arenas\": []"));
    }

    @Test
    void statCommandsChangeAndResetTheStoredStats() {
        run("login Op op", "login Pl", "as Op");
        ServerPlayer pl = player("Pl");
        PlayerStats.addKill(pl);
        PlayerStats.addDeath(pl);
        PlayerStats.addWin(pl);
        PlayerStats.addLoss(pl);
        // Points add up as 30 + (-5) = 25, while setfloor replaces the floor with 4.
        String out = run("/arenaadmin givepoints Pl 30", "/arenaadmin givepoints Pl -5", "/arenaadmin setfloor Pl 4",
                "/arenaadmin givejenny Pl 70");
        assertTrue(out.contains("[to Op] \u2714 Gave 70 Jenny to Pl"), out);
        PlayerStats s = PlayerStats.from(pl);
        assertEquals(List.of(25, 4, 70), List.of(s.getPoints(), s.getFloor(), s.getJenny()));

        assertTrue(run("/arenaadmin resetstats Pl").contains("[to Op] Reset all stats for Pl"));
        s = PlayerStats.from(pl);
        // resetstats zeroes every counter, including the kills, deaths, wins and losses added
        // directly above.
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 0), List.of(s.getPoints(), s.getFloor(), s.getJenny(), s.getKills(),
                s.getDeaths(), s.getWins(), s.getLosses()));
    }
}
