/*
 * Registers the operator-gated /haadmin command tree, which writes hub and return positions,
 * reward amounts, menu zones and arena definitions into LocationsConfig and RewardsConfig.
 * Position commands read the executing player's dimension and BlockPos, and every LocationsConfig
 * change is followed by a save with the source's server. Arena changes also call
 * ArenaManager.reloadFromConfig after the save. Menu zones and arenas take two steps. A per-player
 * draft in a static map collects the first corner, plus the 2v2 flag for arenas. The second-corner
 * command checks the dimension, appends a new record to a copy of the configured list, saves it
 * and drops the draft.
 */
package com.lanlerio.commands;

import com.lanlerio.config.LocationsConfig;
import com.lanlerio.fightqueue.ArenaManager;
import com.lanlerio.rewards.RewardsConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Admin commands for PvP arena configuration:
 * - /haadmin hub set
 * - /haadmin return win|death set
 * - /haadmin rewards points|jenny [amount] | info
 * - /haadmin menu zone new here | min | max | list | clear
 * - /haadmin arenas new <supports2v2> | pos1 | pos2 | list | clear
 */
public class ArenaAdminCommandsPVP {

    // --- Arena draft storage (in-memory, keyed by player UUID) ---
    private static final Map<String, DraftArena> arenaDrafts = new HashMap<>();
    /**
     * Filled by "arenas new", "pos1" and "pos2"; supports2v2 starts as true, so a draft that
     * "pos1" creates without "new" is saved as 2v2-capable.
     */
    private static class DraftArena {
        /**
         * Rewritten on every pos1, and pos2 compares the player's current dimension against it.
         */
        ResourceLocation dimension;
        BlockPos pos1;
        /**
         * Set only inside the pos2 command, which saves and removes the draft in the same call, so
         * no stored draft is read with pos2 set.
         */
        BlockPos pos2;
        boolean supports2v2 = true;
    }

    // --- Menu zone draft storage (in-memory, keyed by player UUID) ---
    private static final Map<String, DraftZone> zoneDrafts = new HashMap<>();
    /**
     * "zone new here" seeds min and max with the same position; "max" overwrites max and saves, so
     * the seeded max never reaches the config.
     */
    private static class DraftZone {
        ResourceLocation dimension;
        BlockPos min;
        BlockPos max;
    }

    /**
     * Each executor returns 1 on success and 0 when a draft or dimension check fails; that int is
     * the Brigadier command result.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("haadmin")
                .requires(s -> s.m_6761_(2)) // operators

                // /haadmin hub set
                .then(Commands.m_82127_("hub")
                        .then(Commands.m_82127_("set")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    ResourceLocation dim = p.m_9236_().m_46472_().m_135782_();
                                    // Hub and both return points follow the same steps: set with
                                    // the dimension and position, save with the source's server,
                                    // then report with true as the second feedback argument, which
                                    // the read-only listings pass as false.
                                    LocationsConfig.setHub(dim, p.m_20183_());
                                    LocationsConfig.save(ctx.getSource().m_81377_());
                                    ctx.getSource().m_288197_(() -> text("Hub set at " + fmt(p.m_20183_()) + " in " + dim), true);
                                    return 1;
                                })))

                // /haadmin return win|death set
                .then(Commands.m_82127_("return")
                        .then(Commands.m_82127_("win")
                                .then(Commands.m_82127_("set")
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            ResourceLocation dim = p.m_9236_().m_46472_().m_135782_();
                                            // Same as the hub branch but writes the win return
                                            // point; the death branch below writes the other one.
                                            LocationsConfig.setReturnOnWin(dim, p.m_20183_());
                                            LocationsConfig.save(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> text("ReturnOnWin set at " + fmt(p.m_20183_()) + " in " + dim), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("death")
                                .then(Commands.m_82127_("set")
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            ResourceLocation dim = p.m_9236_().m_46472_().m_135782_();
                                            LocationsConfig.setReturnOnDeath(dim, p.m_20183_());
                                            LocationsConfig.save(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> text("ReturnOnDeath set at " + fmt(p.m_20183_()) + " in " + dim), true);
                                            return 1;
                                        }))))

                // === REWARDS CONFIG ===
                // Usage:
                // /haadmin rewards points <amount>
                // /haadmin rewards jenny  <amount>
                // /haadmin rewards info
                .then(Commands.m_82127_("rewards")
                        // POINTS
                        .then(Commands.m_82127_("points")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            // Unlike the LocationsConfig branches, no separate
                                            // save follows; the setter is given the server
                                            // directly.
                                            RewardsConfig.setPointsPerWin(ctx.getSource().m_81377_(), amount);
                                            ctx.getSource().m_288197_(() -> text("Points per win set to " + amount), true);
                                            return 1;
                                        }))
                                // If user runs "/haadmin rewards points" without an amount, show current
                                .executes(ctx -> {
                                    int current = RewardsConfig.pointsPerWin(ctx.getSource().m_81377_());
                                    ctx.getSource().m_288197_(() -> text("Current points per win: " + current), false);
                                    return 1;
                                }))

                        // JENNY
                        .then(Commands.m_82127_("jenny")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            RewardsConfig.setJennyPerWin(ctx.getSource().m_81377_(), amount);
                                            ctx.getSource().m_288197_(() -> text("Jenny per win set to " + amount), true);
                                            return 1;
                                        }))
                                // If user runs "/haadmin rewards jenny" without an amount, show current
                                .executes(ctx -> {
                                    int current = RewardsConfig.jennyPerWin(ctx.getSource().m_81377_());
                                    ctx.getSource().m_288197_(() -> text("Current jenny per win: " + current), false);
                                    return 1;
                                }))

                        // Info
                        .then(Commands.m_82127_("info")
                                .executes(ctx -> {
                                    // Reads both values with the same getters that the bare
                                    // "points" and "jenny" nodes use, so all three views agree.
                                    int pts = RewardsConfig.pointsPerWin(ctx.getSource().m_81377_());
                                    int jen = RewardsConfig.jennyPerWin(ctx.getSource().m_81377_());
                                    ctx.getSource().m_288197_(() -> text("Rewards per win - Points: " + pts + ", Jenny: " + jen), false);
                                    return 1;
                                }))
                )

                // /haadmin menu zone new here | min | max | list | clear
                .then(Commands.m_82127_("menu")
                        .then(Commands.m_82127_("zone")
                                .then(Commands.m_82127_("new")
                                        .then(Commands.m_82127_("here")
                                                .executes(ctx -> {
                                                    ServerPlayer p = ctx.getSource().m_81375_();
                                                    // Replaces any unfinished draft of this player, so
                                                    // running "new here" twice restarts from the second
                                                    // position.
                                                    DraftZone z = new DraftZone();
                                                    z.dimension = p.m_9236_().m_46472_().m_135782_();
                                                    z.min = p.m_20183_();
                                                    z.max = p.m_20183_();
                                                    zoneDrafts.put(p.m_20149_(), z);
                                                    ctx.getSource().m_288197_(() -> text("Zone draft started. Use /haadmin menu zone min and /haadmin menu zone max"), false);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("min")
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            // computeIfAbsent lets "min" start a draft without
                                            // "new here"; the new draft's min is filled on the
                                            // next lines.
                                            DraftZone z = zoneDrafts.computeIfAbsent(p.m_20149_(), k -> { DraftZone dz = new DraftZone(); dz.dimension = p.m_9236_().m_46472_().m_135782_(); return dz; });
                                            // Re-taking min in another dimension moves the whole
                                            // draft there, and max must then be set in that
                                            // dimension.
                                            z.dimension = p.m_9236_().m_46472_().m_135782_();
                                            z.min = p.m_20183_();
                                            ctx.getSource().m_288197_(() -> text("Zone min set."), false);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("max")
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            String key = p.m_20149_();
                                            DraftZone z = zoneDrafts.get(key);
                                            // Without a draft or a min there is no first corner,
                                            // so nothing is saved and the command returns 0.
                                            if (z == null || z.min == null) {
                                                ctx.getSource().m_81352_(text("Start with /haadmin menu zone new here or set min first."));
                                                return 0;
                                            }
                                            // A MenuZone holds only one dimension, as an ArenaDef
                                            // does, so max must be taken where min was.
                                            ResourceLocation currentDim = p.m_9236_().m_46472_().m_135782_();
                                            if (!currentDim.equals(z.dimension)) {
                                                ctx.getSource().m_81352_(text("You must set max in the same dimension as min (" + z.dimension + ")"));
                                                // The draft is kept, so the admin can go back to
                                                // that dimension and run max again.
                                                return 0;
                                            }
                                            // Corners are stored as given, with no reordering
                                            // here: min at 10,64,10 then max at 2,60,5 is saved as
                                            // exactly those two positions.
                                            z.max = p.m_20183_();

                                            // The new zone is appended to a fresh ArrayList and
                                            // the whole list is handed back through setMenuZones,
                                            // so the list returned by the getter is not modified
                                            // here.
                                            List<LocationsConfig.MenuZone> zones = new ArrayList<>(LocationsConfig.getMenuZones());
                                            zones.add(new LocationsConfig.MenuZone(z.dimension, z.min, z.max));
                                            LocationsConfig.setMenuZones(zones);
                                            LocationsConfig.save(ctx.getSource().m_81377_());
                                            // The draft is dropped only after the save, so each
                                            // failed check above leaves it in place for a retry.
                                            zoneDrafts.remove(key);
                                            ctx.getSource().m_288197_(() -> text("Menu zone saved."), true);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("list")
                                        .executes(ctx -> {
                                            List<LocationsConfig.MenuZone> zs = LocationsConfig.getMenuZones();
                                            // No early return: with an empty list the loop below
                                            // does not run and the command still returns 1.
                                            if (zs.isEmpty()) {
                                                ctx.getSource().m_288197_(() -> text("No menu zones."), false);
                                            }
                                            for (int i = 0; i < zs.size(); i++) {
                                                var z = zs.get(i);
                                                // The feedback lambda needs effectively final
                                                // captures, so the loop index is copied into a
                                                // local first.
                                                int idx = i;
                                                // The index is the zero-based position in the
                                                // current list, so the first zone prints as "#0".
                                                ctx.getSource().m_288197_(() -> text("#" + idx + " " + z.dimension() + " min=" + fmt(z.min()) + " max=" + fmt(z.max())), false);
                                            }
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("clear")
                                        .executes(ctx -> {
                                            // Only saved zones are cleared; drafts in zoneDrafts
                                            // remain and can still be saved afterwards.
                                            LocationsConfig.setMenuZones(new ArrayList<>());
                                            LocationsConfig.save(ctx.getSource().m_81377_());
                                            ctx.getSource().m_288197_(() -> text("Cleared all menu zones."), true);
                                            return 1;
                                        }))
                        )
                )

                .then(Commands.m_82127_("arenas")
                        // /haadmin arenas new <supports2v2> -> begin draft in current dimension
                        .then(Commands.m_82127_("new")
                                .then(Commands.m_82129_("supports2v2", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            DraftArena dft = new DraftArena();
                                            dft.dimension = p.m_9236_().m_46472_().m_135782_();
                                            // Parsed by BoolArgumentType, so only true or false is
                                            // accepted; the new draft replaces any earlier one of
                                            // this player.
                                            dft.supports2v2 = BoolArgumentType.getBool(ctx, "supports2v2");
                                            arenaDrafts.put(p.m_20149_(), dft);
                                            ctx.getSource().m_288197_(() -> text("Arena draft started in " + dft.dimension + ". Stand at team A spawn and /haadmin arenas pos1"), false);
                                            return 1;
                                        })))
                        // /haadmin arenas pos1
                        .then(Commands.m_82127_("pos1")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    DraftArena draft = arenaDrafts.computeIfAbsent(p.m_20149_(), k -> { DraftArena dft = new DraftArena(); dft.dimension = p.m_9236_().m_46472_().m_135782_(); return dft; });
                                    // Moving to another dimension and running pos1 again relocates
                                    // the draft but keeps its supports2v2 flag.
                                    draft.dimension = p.m_9236_().m_46472_().m_135782_(); // ensure dimension is current
                                    draft.pos1 = p.m_20183_();
                                    ctx.getSource().m_288197_(() -> text("Arena pos1 set in " + draft.dimension), false);
                                    return 1;
                                }))
                        // /haadmin arenas pos2 (enforce same dimension)
                        .then(Commands.m_82127_("pos2")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    String key = p.m_20149_();
                                    DraftArena current = arenaDrafts.get(key);
                                    // Needs a stored draft with pos1; otherwise nothing is saved
                                    // and the command returns 0.
                                    if (current == null || current.pos1 == null) {
                                        ctx.getSource().m_81352_(text("Start with /haadmin arenas new <supports2v2> and set pos1 first."));
                                        return 0;
                                    }
                                    ResourceLocation currentDim = p.m_9236_().m_46472_().m_135782_();
                                    // An ArenaDef holds one dimension, so pos2 taken elsewhere is
                                    // refused and the draft kept for a retry.
                                    if (!currentDim.equals(current.dimension)) {
                                        ctx.getSource().m_81352_(text("You must set pos2 in the same dimension as pos1 (" + current.dimension + ")"));
                                        return 0;
                                    }
                                    current.pos2 = p.m_20183_();

                                    // Appends to a copy of the configured list, stores it, saves,
                                    // and only then reloads ArenaManager, so the reload runs with
                                    // the new arena already set in LocationsConfig.
                                    List<LocationsConfig.ArenaDef> defs = new ArrayList<>(LocationsConfig.getArenas());
                                    defs.add(new LocationsConfig.ArenaDef(current.dimension, current.pos1, current.pos2, current.supports2v2));
                                    LocationsConfig.setArenas(defs);
                                    LocationsConfig.save(ctx.getSource().m_81377_());
                                    ArenaManager.reloadFromConfig(ctx.getSource().m_81377_());
                                    arenaDrafts.remove(key);
                                    // The lambda still holds the draft object after its removal
                                    // from the map, so the message can name its dimension.
                                    ctx.getSource().m_288197_(() -> text("Arena saved in " + current.dimension), true);
                                    return 1;
                                }))
                        // /haadmin arenas list
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    List<LocationsConfig.ArenaDef> defs = LocationsConfig.getArenas();
                                    if (defs.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> text("No arenas defined."), false);
                                    }
                                    for (int i = 0; i < defs.size(); i++) {
                                        var a = defs.get(i);
                                        int idx = i;
                                        // Prints each arena's zero-based index, dimension, both
                                        // corners and 2v2 flag.
                                        ctx.getSource().m_288197_(() -> text("#" + idx + " dim=" + a.dimension() + " p1=" + fmt(a.pos1()) + " p2=" + fmt(a.pos2()) + " 2v2=" + a.supports2v2()), false);
                                    }
                                    return 1;
                                }))
                        // /haadmin arenas clear
                        .then(Commands.m_82127_("clear")
                                .executes(ctx -> {
                                    // Saves and reloads ArenaManager as the pos2 path does; drafts
                                    // in arenaDrafts are not cleared.
                                    LocationsConfig.setArenas(new ArrayList<>());
                                    LocationsConfig.save(ctx.getSource().m_81377_());
                                    ArenaManager.reloadFromConfig(ctx.getSource().m_81377_());
                                    ctx.getSource().m_288197_(() -> text("Cleared all arenas."), true);
                                    return 1;
                                }))
                )
        );
    }

    /**
     * Every feedback and error string in this class is turned into a Component here.
     */
    private static Component text(String s) {
        return Component.m_237113_(s);
    }
    /**
     * Joins the three coordinate getters with commas in this order, so values 10, 64 and -3 give
     * "10,64,-3".
     */
    private static String fmt(BlockPos p) {
        return p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_();
    }
}
