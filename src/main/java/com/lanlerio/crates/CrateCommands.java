/*
 * Registers the /crate command tree behind a permission check. addloot turns the held stack into a
 * weighted loot entry, setcost changes a crate's two prices, removeloot deletes an entry by
 * position, list prints the entries, and reload calls CrateManager.load. Each subcommand that
 * takes a crate id resolves it with CrateManager.findCrateById and replies with an error and
 * result 0 when no crate is found; successes return 1. Changes are made on the CrateData returned
 * by the lookup. The crate is then passed to CrateManager.save, or for prices to
 * CrateManager.updateCrateCost.
 */
package com.lanlerio.crates;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CrateCommands {

    /**
     * The requires check sits on the root literal, so Brigadier applies it to every subcommand
     * below it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Register all subcommands under /crate
        dispatcher.register(Commands.m_82127_("crate")
                .requires(source -> source.m_6761_(2)) // Permission level 2

                // /crate addloot <crateId> <weight>
                .then(Commands.m_82127_("addloot")
                        .then(Commands.m_82129_("crateId", StringArgumentType.string())
                                .then(Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // addloot, setcost, list and removeloot look the id
                                            // up with findCrateById.
                                            String crateId = StringArgumentType.getString(ctx, "crateId").toLowerCase();
                                            // integer(1) makes Brigadier reject a weight below 1
                                            // before this executor runs.
                                            int weight = IntegerArgumentType.getInteger(ctx, "weight");

                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            ItemStack held = player.m_21205_();
                                            // The held stack is checked before the crate lookup,
                                            // so an empty hand gives this error even when the
                                            // crate id is also wrong.
                                            if (held.m_41619_()) {
                                                ctx.getSource().m_81352_(Component.m_237113_("You must be holding an item!"));
                                                return 0;
                                            }

                                            // The id was lowercased, so typing "Gold" or "gold"
                                            // finds the same crate here.
                                            CrateData crate = CrateManager.findCrateById(crateId);
                                            if (crate == null) {
                                                ctx.getSource().m_81352_(Component.m_237113_("Crate '" + crateId + "' does not exist!"));
                                                return 0;
                                            }

                                            // The CrateLootEntry constructor immediately turns the
                                            // stack into an item id and tag text. Later changes to
                                            // the player's item therefore never reach the entry.
                                            crate.addLoot(new CrateLootEntry(weight, held.m_41777_()));
                                            // The entry is added to the live loot list first and
                                            // then persisted, so the crate in memory already has
                                            // it even if saving fails.
                                            CrateManager.save(crate);

                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("Added loot to crate '" + crateId + "' with weight " + weight)
                                                            .m_130938_(s -> s.m_178520_(0xFFD700).m_131136_(true)),
                                                    false
                                            );
                                            return 1;
                                        })
                                )))

                // /crate setcost <crateId> <jenny> <points>
                .then(Commands.m_82127_("setcost")
                        .then(Commands.m_82129_("crateId", StringArgumentType.string())
                                .then(Commands.m_82129_("jenny", IntegerArgumentType.integer(0))
                                        .then(Commands.m_82129_("points", IntegerArgumentType.integer(0))
                                                .executes(ctx -> {
                                                    String crateId = StringArgumentType.getString(ctx, "crateId").toLowerCase();
                                                    // Both bounds are 0, so a crate can be made free in
                                                    // either currency.
                                                    int jenny = IntegerArgumentType.getInteger(ctx, "jenny");
                                                    int points = IntegerArgumentType.getInteger(ctx, "points");

                                                    CrateData crate = CrateManager.findCrateById(crateId);
                                                    if (crate == null) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("Crate '" + crateId + "' does not exist!"));
                                                        return 0;
                                                    }

                                                    // The message below repeats the requested values
                                                    // rather than reading them back from the crate.
                                                    CrateManager.updateCrateCost(crate, jenny, points);

                                                    ctx.getSource().m_288197_(
                                                            () -> Component.m_237113_("Updated cost for crate '" + crateId + "': Jenny=" + jenny + ", Points=" + points)
                                                                    .m_130938_(s -> s.m_178520_(0x55FF55).m_131136_(true)),
                                                            false
                                                    );
                                                    return 1;
                                                })
                                        )))
                )
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // The success message is sent whenever load returns, without checking
                            // what it loaded.
                            CrateManager.load();
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("Crates reloaded successfully!")
                                            .m_130938_(style -> style.m_178520_(0x55FF55).m_131136_(true)),
                                    false
                            );
                            return 1;
                        })
                )

                .then(Commands.m_82127_("removeloot")
                .then(Commands.m_82129_("crateId", StringArgumentType.string())
                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // Unlike addloot, setcost and list, the id here is used
                                    // exactly as typed, not lowercased.
                                    String crateId = StringArgumentType.getString(ctx, "crateId");
                                    int index = IntegerArgumentType.getInteger(ctx, "index");

                                    CrateData crate = CrateManager.findCrateById(crateId);
                                    // A missing crate and an empty crate give the same message.
                                    if (crate == null || crate.getLoot().isEmpty()) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Crate is empty or does not exist."));
                                        return 0;
                                    }
                                    // The index is a 0-based position in getLoot. With three
                                    // entries, indexes 0 to 2 are accepted and 3 is rejected here.
                                    if (index < 0 || index >= crate.getLoot().size()) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Invalid loot index."));
                                        return 0;
                                    }

                                    // This removes the entry from the crate's live list, and later
                                    // entries move down by one. Saving afterwards persists the
                                    // shorter list.
                                    CrateLootEntry removed = crate.getLoot().remove(index);
                                    CrateManager.save(crate);

                                    // The name shown is rebuilt from the removed entry's stored
                                    // text through toStack.
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("Removed loot item: " + removed.toStack().m_41786_().getString() + " from crate " + crateId),
                                            false
                                    );
                                    return 1;
                                })
                        )))

                .then(Commands.m_82127_("list")
                        .then(Commands.m_82129_("crateId", StringArgumentType.string())
                                .executes(ctx -> {
                                    String crateId = StringArgumentType.getString(ctx, "crateId").toLowerCase();
                                    CrateData crate = CrateManager.findCrateById(crateId);

                                    // isEmpty checks the same loot list as removeloot, so the two
                                    // subcommands agree on what counts as empty.
                                    if (crate == null || crate.isEmpty()) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Crate is empty or does not exist."));
                                        return 0;
                                    }

                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("Loot entries for crate: " + crateId)
                                                    .m_130938_(s -> s.m_178520_(0x00FFFF).m_131136_(true)),
                                            false
                                    );

                                    // One line is printed per entry, in list order, without an
                                    // index. An entry's position in this output is the index
                                    // removeloot expects: if list shows A, B, C, then index 1
                                    // removes B.
                                    for (CrateLootEntry entry : crate.getLoot()) {
                                        ctx.getSource().m_288197_(
                                                () -> Component.m_237113_("- " + entry.toStack().m_41786_().getString() +
                                                        " | Weight: " + entry.getWeight()),
                                                false
                                        );
                                    }
                                    return 1;
                                })))
        );
    }
}
