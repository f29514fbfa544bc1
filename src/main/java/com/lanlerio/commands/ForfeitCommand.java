/*
 * Registers three player commands, /haforfeit, /surrender and /giveup, whose executors are
 * identical: each passes the executing player to FightQueueManager.handleForfeit. A false result
 * sends an error message and returns 0, while a true result returns 1 without any message here. No
 * permission requirement is attached, so the admin level check used elsewhere does not apply.
 */
package com.lanlerio.commands;

import com.lanlerio.fightqueue.FightQueueManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Command for forfeiting from PvP arena matches
 * /haforfeit, /surrender, /giveup
 */
public class ForfeitCommand {

    /**
     * Each name is registered separately with a copy of the same executor, so a change to one must
     * be repeated in the other two to keep them alike.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Main forfeit command
        dispatcher.register(Commands.m_82127_("haforfeit")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    
                    boolean success = FightQueueManager.handleForfeit(player);
                    
                    if (!success) {
                        ctx.getSource().m_81352_(Component.m_237113_("You're not currently in an arena match!"));
                        return 0;
                    }
                    
                    // Any success message has to come from handleForfeit, because nothing is sent
                    // here.
                    return 1;
                })
        );

        // Alternative forfeit commands
        dispatcher.register(Commands.m_82127_("surrender")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    
                    boolean success = FightQueueManager.handleForfeit(player);
                    
                    if (!success) {
                        ctx.getSource().m_81352_(Component.m_237113_("You're not currently in an arena match!"));
                        return 0;
                    }
                    
                    return 1;
                })
        );

        dispatcher.register(Commands.m_82127_("giveup")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    
                    boolean success = FightQueueManager.handleForfeit(player);
                    
                    if (!success) {
                        ctx.getSource().m_81352_(Component.m_237113_("You're not currently in an arena match!"));
                        return 0;
                    }
                    
                    return 1;
                })
        );
    }
}
