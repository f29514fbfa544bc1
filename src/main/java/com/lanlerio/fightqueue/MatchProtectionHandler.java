package com.lanlerio.fightqueue;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class MatchProtectionHandler {

    /**
     * Prevents players who are in separate arena matches from attacking each
     * other, and prevents arena players from attacking non-arena players (and
     * vice versa). Players in the SAME match can still attack each other.
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        // Only player-on-player attacks are filtered. Every other target passes untouched.
        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;

        ArenaManager.Arena attackerArena = ArenaManager.getAssignedArena(attacker);
        ArenaManager.Arena targetArena = ArenaManager.getAssignedArena(target);

        // Rule: both in NO arena → attack allowed (normal pvp)
        if (attackerArena == null && targetArena == null) return;

        // Both in the same arena → attack allowed (teammates still blocked)
        if (attackerArena != null && targetArena != null && attackerArena == targetArena) {
            // Same-arena players may fight, except teammates in a team arena, whose attack is
            // cancelled with a warning.
            if (attackerArena.hasTeams()
                    && attackerArena.getTeamId(attacker) == attackerArena.getTeamId(target)) {
                attacker.m_213846_(Component.m_237113_("Don't hit your teammate!")
                        .m_130938_(style -> style.m_131136_(true).m_178520_(0xFFFF55)));
                event.setCanceled(true);
            }
            return;
        }

        // All other cases → block
        attacker.m_213846_(Component.m_237113_("You can't attack this player right now.")
                .m_130938_(style -> style.m_131136_(true).m_178520_(0xFF5555)));
        // Reached when only one side is in an arena, or when each is in a different arena. The
        // attack is cancelled.
        event.setCanceled(true);
    }
}
