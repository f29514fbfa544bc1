/*
 * Passes player deaths to the fight queue manager. Under Forge's default, a handler without
 * receiveCanceled is skipped for canceled events, so deaths that the arena handler has already
 * canceled do not reach this method.
 */
package com.lanlerio.events;

import com.lanlerio.fightqueue.FightQueueManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class FightEventHandler {

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            FightQueueManager.handlePlayerDeath(player);
        }
    }
}
