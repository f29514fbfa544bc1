/*
 * Smoke test that the network channel, the command roots and the per-win rewards are all in place
 * once the test host has started.
 */
package com.lanlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlerio.network.NetworkHandler;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;

class ModLoadingTest extends HostTestBase {

    @Test
    void loadsChannelCommandsAndAnswersACommand() {
        // The count 29 has to change whenever a message type is added to or removed from
        // NetworkHandler.CHANNEL.
        assertEquals(29, NetworkHandler.CHANNEL.messageCount());
        List<String> roots = host.server.m_129892_().getDispatcher().getRoot().getChildren().stream()
                .map(CommandNode<CommandSourceStack>::getName).toList();
        for (String name : List.of("arenaadmin", "haadmin", "haforfeit", "surrender", "giveup", "haquest",
                "crate", "floorwarp", "harewards")) {
            assertTrue(roots.contains(name), name);
        }
        // No reward change is made in this test, so the line shows what the host starts with: 5
        // points and 25 jenny per win.
        String out = run("login Admin op", "/harewards show");
        assertTrue(out.contains("[to Admin] Current rewards \u2192 points_per_win: 5, jenny_per_win: 25"), out);
    }
}
