package com.lanlerio.fightqueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerDisconnectHandler {

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // 1. Remove from any queue
        FightQueueManager.removeFromAllQueues(player);

        // 2. If in an arena, treat as death so the match can end
        ArenaManager.Arena arena = ArenaManager.getAssignedArena(player);
        // A logout mid-match runs the death path, so it counts as a death and a loss and can hand
        // the win to the rest. A logout during the start countdown cancels the start instead.
        if (arena != null && arena.isStarted()) {
            FightQueueManager.handlePlayerDeath(player);
        }
    }
}
