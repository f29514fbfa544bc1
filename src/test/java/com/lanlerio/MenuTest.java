/*
 * Checks that the menu key opens LanleRioScreen inside the zone that menuZone sets up for Admin
 * and is refused outside it, that the screen shows the 150 points granted first, and that
 * Settings, Back to Menu and Exit lead out and close it.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.client.gui.LanleRioScreen;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class MenuTest extends HostTestBase {

    @Test
    void menuKeyOpensTheMenuOnlyInsideAZone() {
        run("login Admin op", menuZone("Admin"), "/arenaadmin givepoints Admin 150");

        // The spot 40 64 40 lies outside the zone, so f_91080_ stays null and an action-bar
        // message is the only answer.
        String outside = run("move Admin 40 64 40", "key menu");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(outside.contains("[actionbar Admin] You can only open the menu inside Heaven's Arena"), outside);

        run("move Admin 0 64 0", "key menu");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof LanleRioScreen);
        String screen = run("screen");
        assertTrue(screen.contains("text: Points: 150"), screen);

        run("click Settings", "click Back to Menu", "click Exit");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertFalse(run("screen").contains("LanleRioScreen"));
    }
}
