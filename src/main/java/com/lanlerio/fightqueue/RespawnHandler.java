/*
 * Runs on each player respawn. If the respawning server player has an assigned arena, it releases
 * that arena and then moves the player to the configured return-on-death position.
 */
package com.lanlerio.fightqueue;

import com.lanlerio.config.LocationsConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class RespawnHandler {
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only server-side players are handled, so arena state is never touched from the client.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ArenaManager.Arena arena = ArenaManager.getAssignedArena(player);
        // A player with no assigned arena respawns as usual.
        if (arena != null) {
            ArenaManager.releaseArenaByPlayer(player);
            // Teleport to the configured return location
            BlockPos returnPos = LocationsConfig.getReturnOnDeath();
            player.m_8999_(player.m_284548_(), returnPos.m_123341_(), returnPos.m_123342_(), returnPos.m_123343_(), 0, 0);
        }
    }
}
