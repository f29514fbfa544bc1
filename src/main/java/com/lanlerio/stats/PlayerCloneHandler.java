/*
 * Forge event handlers that preserve the stats compound stored under PlayerStats.getRootTag() in a
 * player's persistent data. On clone, the compound is copied from the old entity to the new one.
 * On logout, the stats are loaded through PlayerStats.from and written back through
 * PlayerStats.save.
 */
package com.lanlerio.stats;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "heavensarenawarpmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerCloneHandler {

    /**
     * Copies the stats tag to the new player entity when the player is cloned
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer original)) return;
        if (!(event.getEntity() instanceof ServerPlayer clone)) return;

        CompoundTag originalData = original.getPersistentData();
        clone.getPersistentData().m_128365_(
                PlayerStats.getRootTag(),
                originalData.m_128469_(PlayerStats.getRootTag())
        );
    }

    /**
     * Re-writes the player's stats into their persistent data on logout
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Loading and then saving the same data rebuilds the compound in saveNBT's layout,
            // dropping unknown keys; a player with no stats compound gets one with every value at
            // zero.
            PlayerStats stats = PlayerStats.from(player);
            PlayerStats.save(player, stats);
        }
    }
}
