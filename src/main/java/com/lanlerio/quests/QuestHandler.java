/*
 * Forge event subscriber that turns game events into quest progress: each handler picks a goal
 * type and target and passes them with an amount to QuestProgressor.addProgress. Login and respawn
 * cloning also trigger a full client sync through QuestSync.
 */
package com.lanlerio.quests;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class QuestHandler {
    private QuestHandler() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) {
            QuestSync.sendFullSyncTo(sp);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        // Both the new and the original entity must be server players; otherwise nothing is
        // copied.
        if (!(e.getEntity() instanceof ServerPlayer spNew)) return;
        if (!(e.getOriginal() instanceof ServerPlayer spOld)) return;

        // carry over quest data across death/respawn
        var oldData = PlayerQuestStorage.get(spOld);
        // Saved before the sync call, so the new player's persistent data already holds the
        // carried quests when the sync runs.
        PlayerQuestStorage.save(spNew, oldData);

        // after respawn, push fresh client view
        QuestSync.sendFullSyncTo(spNew);
    }

    // Counts non-player kills for "kill_mob" quests
    @SubscribeEvent
    public static void onMobKilled(LivingDeathEvent e) {
        if (!(e.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        // Player victims never count, even when they match a kill_mob target.
        if (e.getEntity() instanceof Player) return;

        ResourceLocation rl = BuiltInRegistries.f_256780_.m_7981_(e.getEntity().m_6095_());
        // The target is the registry key of the entity type as a string, such as
        // "minecraft:zombie", or "" when no key is found.
        String killedId = rl == null ? "" : rl.toString();

        QuestProgressor.addProgress(sp, "kill_mob", killedId, 1);
    }

    // Counts picked-up items for "collect_item" quests
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        ResourceLocation rl = BuiltInRegistries.f_257033_.m_7981_(e.getStack().m_41720_());
        // The amount is the size of the picked-up stack, so a single pickup of 16 items adds 16.
        QuestProgressor.addProgress(sp, "collect_item", rl == null ? "" : rl.toString(), e.getStack().m_41613_());
    }

    // Arena win, called by FightQueueManager with the match mode ("1v1" or "2v2")
    public static void onArenaWin(ServerPlayer winner, String mode) {
        // A null mode is reported as "any".
        QuestProgressor.addProgress(winner, "win_matches", (mode == null ? "any" : mode), 1);
    }

    // Single-arg call (treats the mode as "any")
    public static void onArenaWin(ServerPlayer winner) {
        onArenaWin(winner, "any");
    }
}
