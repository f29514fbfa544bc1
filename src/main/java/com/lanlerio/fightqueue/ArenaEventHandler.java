/*
 * Turns a death during an arena fight into a non-lethal event: the death is canceled, the player
 * is kept at 1 health, and the fight queue manager is notified. HIGH priority makes it run before
 * normal-priority death handlers, which then skip the canceled event.
 */
package com.lanlerio.fightqueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ArenaEventHandler {

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Если игрок не на арене — ничего не делаем
            ArenaManager.Arena arena = ArenaManager.getAssignedArena(player);
            if (arena == null) return;

            // Canceling here also stops the normal-priority death handlers from running for this
            // event.
            event.setCanceled(true);
            player.m_21153_(1.0F); // Восстанавливаем здоровье

            // Смерть на арене передаётся менеджеру очереди боёв
            FightQueueManager.handlePlayerDeath(player);
        }
    }
}
