/*
 * Registers the operator-gated /harewards command, a second route to the same RewardsConfig values
 * that /haadmin rewards edits. "set points_per_win" and "set jenny_per_win" write non-negative
 * integers, and "show" reads both back. Both trees call the same getters and setters, so a value
 * set through either one is what both report.
 */
package com.lanlerio.commands;

import com.lanlerio.rewards.RewardsConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Holds only static registration; the private constructor blocks instances.
 */
public final class RewardsCommands {
    private RewardsCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("harewards")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("points_per_win")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            RewardsConfig.setPointsPerWin(ctx.getSource().m_81377_(), v);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("Set points_per_win = " + v), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("jenny_per_win")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            int v = IntegerArgumentType.getInteger(ctx, "value");
                                            RewardsConfig.setJennyPerWin(ctx.getSource().m_81377_(), v);
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("Set jenny_per_win = " + v), true);
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("show")
                        .executes(ctx -> {
                            // Reads through the same getters as "/haadmin rewards info", so both
                            // commands show the same values.
                            int p = RewardsConfig.pointsPerWin(ctx.getSource().m_81377_());
                            int j = RewardsConfig.jennyPerWin(ctx.getSource().m_81377_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Current rewards \u2192 points_per_win: " + p + ", jenny_per_win: " + j), false);
                            return 1;
                        })));
    }
}
