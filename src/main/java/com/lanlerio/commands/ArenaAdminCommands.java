/*
 * Registers one /arenaadmin command tree. Each leaf reads its typed Brigadier arguments, calls
 * PlayerStats, FightQueueManager or FloorShopManager, and reports the outcome back to the command
 * source. A single requires check on the root gates every subcommand below it. The root holds the
 * player-stat, fight and Jenny subcommands. The floorshop branch holds item adding, pricing,
 * removal and listing, plus the three purchase-reset commands, so those are typed as /arenaadmin
 * floorshop followed by the subcommand. Nothing is stored here; rarityToName only turns the 0 to 4
 * rarity numbers into labels for the messages.
 */
package com.lanlerio.commands;

import com.lanlerio.fightqueue.FightQueueManager;
import com.lanlerio.floorshop.FloorShopManager;
import com.lanlerio.floorshop.ShopItem;
import com.lanlerio.stats.PlayerStats;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ArenaAdminCommands {

    /**
     * The whole tree is built in one register call. Any branch added inside it, at any depth,
     * inherits the root's requires check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        dispatcher.register(Commands.m_82127_("arenaadmin")
            .requires(source -> source.m_6761_(2))

            // givepoints
            .then(Commands.m_82127_("givepoints")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            // The amount argument has no bounds, so a zero or negative value
                            // reaches addPoints unchanged. What that does to the total is decided
                            // in PlayerStats.
                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                            PlayerStats.addPoints(target, amount);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + amount + " points to " + target.m_7755_().getString()), true);
                            return 1;
                        }))))

            // setfloor
            .then(Commands.m_82127_("setfloor")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            // Floor is also unbounded, so any integer, including negative ones, is
                            // passed to setFloor as given.
                            int floor = IntegerArgumentType.getInteger(ctx, "floor");
                            PlayerStats.setFloor(target, floor);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Set floor to " + floor + " for " + target.m_7755_().getString()), true);
                            return 1;
                        }))))

            // fightforce
            .then(Commands.m_82127_("fightforce")
                .then(Commands.m_82129_("p1", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("p2", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer p1 = EntityArgument.m_91474_(ctx, "p1");
                            ServerPlayer p2 = EntityArgument.m_91474_(ctx, "p2");
                            // Both players go, one after the other, into the ordinary "1v1" queue.
                            // Pairing and any refusal to join are left to FightQueueManager. The
                            // return values are not read, so the success message is sent in every
                            // case.
                            FightQueueManager.tryJoinQueue(p1, "1v1");
                            FightQueueManager.tryJoinQueue(p2, "1v1");
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Forced fight between " + p1.m_7755_().getString() + " and " + p2.m_7755_().getString()), true);
                            return 1;
                        }))))

            // resetstats
            .then(Commands.m_82127_("resetstats")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> {
                        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                        // Points, floor and Jenny go through PlayerStats. The four counters below
                        // are removed by raw key from the stats compound, so these strings must match
                        // the keys they are stored under. Shop purchase counts are left as they are.
                        PlayerStats.setPoints(target, 0);
                        PlayerStats.setFloor(target, 0);
                        PlayerStats.setJenny(target, 0);
                        // Removing each key instead of writing 0 leaves the counter absent. Later
                        // reads of kills, deaths, wins or losses then get whatever PlayerStats
                        // yields for a missing key.
                        target.getPersistentData().m_128469_(PlayerStats.getRootTag()).m_128473_("kills");
                        target.getPersistentData().m_128469_(PlayerStats.getRootTag()).m_128473_("deaths");
                        target.getPersistentData().m_128469_(PlayerStats.getRootTag()).m_128473_("wins");
                        target.getPersistentData().m_128469_(PlayerStats.getRootTag()).m_128473_("losses");
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Reset all stats for " + target.m_7755_().getString()), true);
                        return 1;
                    })))
                    // floorshop
.then(Commands.m_82127_("floorshop")
    .then(Commands.m_82127_("additem")
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .then(Commands.m_82129_("rarity", IntegerArgumentType.integer(0, 4))
                .then(Commands.m_82129_("oneTime", BoolArgumentType.bool())
                    .then(Commands.m_82129_("limit", IntegerArgumentType.integer(-1))
                        .executes(ctx -> {
                            // The item to add is taken from the executing player's hand, so this
                            // branch needs a player as the command source.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            int floor = IntegerArgumentType.getInteger(ctx, "floor");
                            int rarity = IntegerArgumentType.getInteger(ctx, "rarity");
                            boolean oneTime = BoolArgumentType.getBool(ctx, "oneTime");
                            // The limit accepts -1 or more, and -1 is shown as Unlimited. For
                            // example, limit 3 prints "Limit: 3" and limit -1 prints "Limit:
                            // Unlimited". Rarity is already held to 0 to 4 by its parser.
                            int limit = IntegerArgumentType.getInteger(ctx, "limit");
                            ItemStack held = player.m_21205_();
                            // An empty hand ends the command with an error and result 0, before
                            // anything reaches FloorShopManager.
                            if (held.m_41619_()) {
                                ctx.getSource().m_81352_(Component.m_237113_("You must be holding an item to add it to the shop."));
                                return 0;
                            }
                            FloorShopManager.addItem(floor, held.m_41777_(), rarity, oneTime, limit);
                            // Worked out once, outside the message supplier. For example, rarity 3
                            // gives Epic and rarity 0 gives Common.
                            String rarityName = rarityToName(rarity);
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "Added " + held.m_41611_().getString() + " to floor " + floor +
                                " [Rarity: " + rarityName + ", One-Time: " + oneTime + ", Limit: " + (limit == -1 ? "Unlimited" : limit) + "]"
                            ), false);
                            return 1;
                        })
                    )
                )
            )
        )
    )
    .then(Commands.m_82127_("setprice")
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .then(Commands.m_82129_("jenny", IntegerArgumentType.integer(0))
                .executes(ctx -> {
                    int floor = IntegerArgumentType.getInteger(ctx, "floor");
                    int jenny = IntegerArgumentType.getInteger(ctx, "jenny");
                    // Sets a price for the whole floor, unlike setitemprice below, which targets
                    // one slot. Both parse jenny with a minimum of 0.
                    FloorShopManager.setPrice(floor, jenny);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Set price for floor " + floor + " to " + jenny + " Jenny"), false);
                    return 1;
                })
            )
        )
    )
    .then(Commands.m_82127_("removeitem")
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .then(Commands.m_82129_("slotIndex", IntegerArgumentType.integer(0))
                .executes(ctx -> {
                    int floor = IntegerArgumentType.getInteger(ctx, "floor");
                    int slotIndex = IntegerArgumentType.getInteger(ctx, "slotIndex");
                    // slotIndex is the 0-based position that listitems prints for the same floor.
                    boolean removed = FloorShopManager.removeItemByIndex(floor, slotIndex);
                    if (removed) {
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "Removed item at slot " + slotIndex + " from floor " + floor), false);
                    } else {
                        ctx.getSource().m_81352_(Component.m_237113_("Failed to remove item at slot " + slotIndex + "."));
                    }
                    // Returns 1 on both paths; only the message tells success from failure.
                    return 1;
                })
            )
        )
    )
    .then(Commands.m_82127_("setitemprice")
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .then(Commands.m_82129_("slotIndex", IntegerArgumentType.integer(0))
                .then(Commands.m_82129_("jenny", IntegerArgumentType.integer(0))
                    .executes(ctx -> {
                        int floor = IntegerArgumentType.getInteger(ctx, "floor");
                        int slotIndex = IntegerArgumentType.getInteger(ctx, "slotIndex");
                        int jenny = IntegerArgumentType.getInteger(ctx, "jenny");
                        // A false result is reported as a bad floor or slot index, with result 0.
                        boolean updated = FloorShopManager.setItemPrice(floor, slotIndex, jenny);
                        if (updated) {
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "Set price of slot " + slotIndex + " on floor " + floor + " to " + jenny + " Jenny"), false);
                            return 1;
                        } else {
                            ctx.getSource().m_81352_(Component.m_237113_("Invalid floor or slot index."));
                            return 0;
                        }
                    })
                )
            )
        )
    )
    .then(Commands.m_82127_("listitems")
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .executes(ctx -> {
                int floor = IntegerArgumentType.getInteger(ctx, "floor");
                List<ShopItem> items = FloorShopManager.getShopForFloor(floor);
                // An empty list for the floor produces one message and still returns 1.
                if (items.isEmpty()) {
                    ctx.getSource().m_288197_(() -> Component.m_237113_("No items found for floor " + floor), false);
                    return 1;
                }
                ctx.getSource().m_288197_(() -> Component.m_237113_("Items for floor " + floor + ":"), false);
                // The counter starts at 0 in list order. It is copied into displayIndex because
                // the lambda can only capture an effectively final local. With three items the
                // lines start "0:", "1:" and "2:".
                int index = 0;
                for (ShopItem item : items) {
                    int displayIndex = index++;
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                        displayIndex + ": " +
                        item.getStack().m_41611_().getString() +
                        " | Price: " + item.getJenny() +
                        " | Rarity: " + rarityToName(item.getRarity()) +
                        " | One-Time: " + item.isOneTimePurchase() +
                        " | Limit: " + (item.getPurchaseLimit() == -1 ? "Unlimited" : item.getPurchaseLimit())
                    ), false);
                }
                return 1;
            })
        )
    )
    // Reset Specific Item Purchase for Player
.then(Commands.m_82127_("resetpurchase")
    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .then(Commands.m_82129_("slotIndex", IntegerArgumentType.integer(0))
                .executes(ctx -> {
                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                    int floor = IntegerArgumentType.getInteger(ctx, "floor");
                    int slotIndex = IntegerArgumentType.getInteger(ctx, "slotIndex");
                    // Only after a successful reset is the floor's list fetched again to find the
                    // item name at slotIndex. That lookup relies on the index the reset call has
                    // just accepted.
                    boolean success = FloorShopManager.resetPlayerPurchaseByIndex(target, floor, slotIndex);
                    if (success) {
                        List<ShopItem> items = FloorShopManager.getShopForFloor(floor);
                        String itemName = items.get(slotIndex).getStack().m_41611_().getString();
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "\u2714 Reset purchase count for " + itemName + " (floor " + floor + ", slot " + slotIndex + ") for " + target.m_7755_().getString()
                        ).m_130938_(style -> style.m_178520_(0x00FF00)), false); // Green
                        return 1;
                    } else {
                        ctx.getSource().m_81352_(Component.m_237113_("Invalid floor or slot index."));
                        return 0;
                    }
                })
            )
        )
    )
)
// Reset All Purchases for a Floor
.then(Commands.m_82127_("resetfloorpurchases")
    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
        .then(Commands.m_82129_("floor", IntegerArgumentType.integer())
            .executes(ctx -> {
                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                int floor = IntegerArgumentType.getInteger(ctx, "floor");
                // No result comes back from this call, so the success message and result 1 follow
                // for any floor number.
                FloorShopManager.resetAllPlayerPurchasesForFloor(target, floor);
                ctx.getSource().m_288197_(() -> Component.m_237113_(
                    "\u2714 Reset all purchase counts for floor " + floor + " for " + target.m_7755_().getString()
                ).m_130938_(style -> style.m_178520_(0x00FF00)), false); // Green
                return 1;
            }))))
// Reset All Purchases for a Player (all floors)
.then(Commands.m_82127_("resetallpurchases")
    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
        .executes(ctx -> {
            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
            // One call clears this player's purchase counts on every floor. Unlike the two
            // branches above, it takes no floor or slot.
            FloorShopManager.resetAllPlayerPurchases(target);
            ctx.getSource().m_288197_(() -> Component.m_237113_(
                "\u2714 Reset ALL purchase counts for " + target.m_7755_().getString()
            ).m_130938_(style -> style.m_178520_(0x00FF00)), false); // Green
            return 1;
        }))))
// Give Jenny
.then(Commands.m_82127_("givejenny")
    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
            .executes(ctx -> {
                // This branch is attached to the root, not to floorshop, so it runs as /arenaadmin
                // givejenny.
                ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                // Parsed with a minimum of 0, unlike givepoints, so the parser rejects a negative
                // amount before addJenny is called.
                int amount = IntegerArgumentType.getInteger(ctx, "amount");
                PlayerStats.addJenny(target, amount);
                ctx.getSource().m_288197_(() -> Component.m_237113_(
                    "\u2714 Gave " + amount + " Jenny to " + target.m_7755_().getString()
                ).m_130938_(style -> style.m_178520_(0x00FF00).m_131136_(true)), true); // Bold + Green
                return 1;
            }))))
    );
}

// Rarity helper:
private static String rarityToName(int rarity) {
    // Maps 1 to 4 to their names, and every other value falls back to Common. Within additem's 0
    // to 4 range, each name is therefore used once. For example, 2 gives Rare, while a stored 7
    // would print Common.
    return switch (rarity) {
        case 1 -> "Uncommon";
        case 2 -> "Rare";
        case 3 -> "Epic";
        case 4 -> "Legendary";
        default -> "Common";
    };
}
}
