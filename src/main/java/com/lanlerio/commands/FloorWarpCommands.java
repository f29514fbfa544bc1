/*
 * Registers the operator-gated /floorwarp command, which keeps warp points in WarpConfig keyed by
 * floor number. "set" stores the executing player's dimension and BlockPos for a floor, and
 * "clear" removes one floor's entry and reports whether anything was there. "list" prints all
 * entries in floor order.
 */
package com.lanlerio.commands;

import com.lanlerio.warp.WarpConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static registration; the private constructor blocks instances.
 */
public final class FloorWarpCommands {
    private FloorWarpCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("floorwarp")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("floor", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    int floor = IntegerArgumentType.getInteger(ctx, "floor");
                                    ResourceLocation dim = sp.m_9236_().m_46472_().m_135782_();
                                    BlockPos pos = sp.m_20183_();
                                    WarpConfig.setWarp(ctx.getSource().m_81377_(), floor, dim, pos);
                                    ctx.getSource().m_288197_(() ->
                                            Component.m_237113_("Set floor " + floor + " warp to " + dim + " @ " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("floor", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    int floor = IntegerArgumentType.getInteger(ctx, "floor");
                                    // The boolean from clearWarp picks both the message and the
                                    // result, so clearing an unset floor reports an error and
                                    // returns 0.
                                    boolean removed = WarpConfig.clearWarp(ctx.getSource().m_81377_(), floor);
                                    if (removed) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Cleared floor " + floor + " warp."), true);
                                    } else {
                                        ctx.getSource().m_81352_(Component.m_237113_("No warp set for floor " + floor + "."));
                                    }
                                    return removed ? 1 : 0;
                                })
                        )
                )
                .then(Commands.m_82127_("list")
                        .executes(ctx -> {
                            Map<Integer, WarpConfig.WarpPoint> map = WarpConfig.listWarps(ctx.getSource().m_81377_());
                            if (map.isEmpty()) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("No floor warps set."), false);
                                // An empty list is not a failure, so the result is still 1.
                                return 1;
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Configured floor warps:"), false);
                            // Entries are sorted by their Integer keys before printing, so floors
                            // 10, 2 and 1 print numerically as 1, 2, 10 whatever the map's own
                            // order.
                            map.entrySet().stream()
                                    .sorted(Map.Entry.comparingByKey())
                                    .forEach(e -> ctx.getSource().m_288197_(
                                            () -> Component.m_237113_(" - Floor " + e.getKey() + ": " + e.getValue().dimension() + " @ " +
                                                    e.getValue().pos().m_123341_() + " " + e.getValue().pos().m_123342_() + " " + e.getValue().pos().m_123343_()),
                                            false));
                            return 1;
                        })
                )
        );
    }
}
