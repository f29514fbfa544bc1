/*
 * Registers the /haquest admin command tree, gated by one requires check on the root, for creating
 * and editing quest definitions, managing their rewards, assigning quests to players, stored
 * groups or everyone online, removing assignments, listing state and managing player groups.
 * Commands that name a quest find it by title, ignoring case, through getByTitle. Definition edits
 * either rebuild a fresh QuestData, copying the rewards across, hand it to QuestManager.setQuest
 * and write it with saveQuestToFile, or change the found quest's rewards and save it. Assignment
 * paths change each target player's PlayerQuestData, save it through PlayerQuestStorage and push a
 * full sync with QuestSync. Groups live in the nested GroupStore, an in-memory map backed by
 * groups.json that every caller loads through ensureLoaded before use, and every handler replies
 * through ok or fail, which give 1 and 0 as the command result.
 */
package com.lanlerio.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlerio.network.NetworkHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import quests.net.Admin.OpenAdminGuiS2C;

/**
 * Listed as a Forge-bus event subscriber for the heavensarenawarpmod mod id, so onRegister runs
 * whenever a RegisterCommandsEvent is posted; the class has only static members and its private
 * constructor keeps it from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "heavensarenawarpmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class QuestCommands {

    private QuestCommands() {}

    // ============================================================
    // Register (Forge event)
    // ============================================================
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The whole tree is built in one register call: each branch is a literal keyword or a
        // typed argument, and an executes lambda runs only when the input ends at that node. The
        // suggestion providers used here are static fields declared further down; they are already
        // set when this method runs, because class initialisation has finished by then.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // Root: /haquest ...
        d.register(Commands.m_82127_("haquest")
                .requires(s -> s.m_6761_(2)) // require perm level 2

                // /haquest help
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            // Prints a fixed usage text with false as the second argument and
                            // returns 1 as the command result; nothing is changed.
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    """
                                    /haquest quest create "<Title>" [type] [target] [goal] [timeSec] [category] [hidden] [repeatable]
                                    /haquest quest set "<Title>" <field> <value>
                                    /haquest rewards add (points|jenny|item|command) "<Title>" ...
                                    /haquest assign (player|group|global) "<Title>" ... [team] [groupId <id>]
                                    /haquest list (quests|holders "<Title>"|groups|assigned <player>)
                                    /haquest group (create|delete|add|remove|list) ...
                                    """), false);
                            return 1;
                        }))

                // /haquest reload
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // Only quest definitions are reloaded through QuestManager.reload;
                            // GroupStore is not touched, so the group data stays as it was loaded
                            // in memory.
                            QuestManager.reload(ctx.getSource().m_81377_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Quests reloaded from disk."), true);
                            return 1;
                        }))

                // /haquest gui
                .then(Commands.m_82127_("gui")
                        .executes(ctx -> {
                            // Takes the ServerPlayer from the source and sends it an
                            // OpenAdminGuiS2C packet through NetworkHandler; no server state
                            // changes.
                            ServerPlayer sp = ctx.getSource().m_81375_();
                            NetworkHandler.sendToClient(new OpenAdminGuiS2C(), sp);
                            return 1;
                        }))

                // /haquest quest ...
                .then(Commands.m_82127_("quest")

                    // create "<Title>" [type target goal timeSec category hidden repeatable]
                    .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                // Only a title given: use the default goal settings
                                return createOrUpdateByTitle(ctx,
                                        "kill_mob", "minecraft:zombie",
                                        1, 0, "custom", false, false);
                            })
                            .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests(SUGGEST_GOAL_TYPES)
                                .then(Commands.m_82129_("target", StringArgumentType.word())
                                    .suggests(SUGGEST_TARGET)
                                    .then(Commands.m_82129_("goal", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("timeSec", IntegerArgumentType.integer(0))
                                            .then(Commands.m_82129_("category", StringArgumentType.word())
                                                .suggests(SUGGEST_CATEGORIES)
                                                .then(Commands.m_82129_("hidden", BoolArgumentType.bool())
                                                    .suggests(SUGGEST_BOOL)
                                                    .then(Commands.m_82129_("repeatable", BoolArgumentType.bool())
                                                        .suggests(SUGGEST_BOOL)
                                                        .executes(ctx -> {
                                                            // If quest already exists (by title), update it; else create.
                                                            String title = StringArgumentType.getString(ctx, "title");
                                                            // This node is reached only when all seven optional
                                                            // arguments are typed together; the argument types
                                                            // already enforce goal of 1 or more and timeSec of 0
                                                            // or more, and the target is normalised later in
                                                            // createOrUpdateByTitle.
                                                            String ty = StringArgumentType.getString(ctx, "type");
                                                            String tg = StringArgumentType.getString(ctx, "target");
                                                            int goal = IntegerArgumentType.getInteger(ctx, "goal");
                                                            int time = IntegerArgumentType.getInteger(ctx, "timeSec");
                                                            String cat = StringArgumentType.getString(ctx, "category");
                                                            boolean hidden = BoolArgumentType.getBool(ctx, "hidden");
                                                            boolean repeat = BoolArgumentType.getBool(ctx, "repeatable");
                                                            // For example type kill_mob, target skeleton, goal
                                                            // 10 and timeSec 300 end up stored as target
                                                            // minecraft:skeleton with a time limit of 300000 ms,
                                                            // under the existing id if the title is already in
                                                            // use.
                                                            return createOrUpdateByTitle(ctx, ty, tg, goal, time, cat, hidden, repeat);
                                                        })))))
                                    )
                                )
                            )
                        )
                    )

                    // set "<Title>" <field> <value>
                    .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82127_("type")
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                    .suggests(SUGGEST_GOAL_TYPES)
                                    .executes(ctx -> mutate(ctx, q -> q.goalType = StringArgumentType.getString(ctx, "value"), "type updated."))))
                            .then(Commands.m_82127_("target")
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                    .suggests(SUGGEST_TARGET)
                                    .executes(ctx -> mutate(ctx, q -> q.goalTarget = normalizeId(StringArgumentType.getString(ctx, "value")), "target updated."))))
                            .then(Commands.m_82127_("goal")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(1))
                                    .executes(ctx -> mutate(ctx, q -> q.goalAmount = IntegerArgumentType.getInteger(ctx, "value"), "goal updated."))))
                            .then(Commands.m_82127_("time")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                    .executes(ctx -> mutate(ctx, q -> q.timeLimitMs = secondsToMs(IntegerArgumentType.getInteger(ctx, "value")), "time updated."))))
                            .then(Commands.m_82127_("category")
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                    .suggests(SUGGEST_CATEGORIES)
                                    .executes(ctx -> mutate(ctx, q -> q.category = StringArgumentType.getString(ctx, "value"), "category updated."))))
                            .then(Commands.m_82127_("hidden")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                    .suggests(SUGGEST_BOOL)
                                    .executes(ctx -> mutate(ctx, q -> q.hiddenUntilAssigned = BoolArgumentType.getBool(ctx, "value"), "hidden updated."))))
                            .then(Commands.m_82127_("repeatable")
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                    .suggests(SUGGEST_BOOL)
                                    .executes(ctx -> mutate(ctx, q -> q.repeatable = BoolArgumentType.getBool(ctx, "value"), "repeatable updated."))))
                            .then(Commands.m_82127_("title")
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                    .executes(ctx -> mutate(ctx, q -> q.title = StringArgumentType.getString(ctx, "value"), "title updated."))))
                            .then(Commands.m_82127_("desc")
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                    .executes(ctx -> mutate(ctx, q -> q.description = StringArgumentType.getString(ctx, "value"), "description updated."))))
                        )
                    )

                    // copy "<src>" "<dst>"
                    .then(Commands.m_82127_("copy")
                        .then(Commands.m_82129_("srcTitle", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("dstTitle", StringArgumentType.string())
                                .executes(ctx -> {
                                    // Copies a quest under a new title: the destination gets a
                                    // freshly generated id, the source's description and goal
                                    // settings, and its rewards rebuilt one by one, while the
                                    // source quest is left as it was.
                                    QuestData srcQ = getByTitle(StringArgumentType.getString(ctx, "srcTitle"));
                                    if (srcQ == null) return fail(ctx, "Unknown quest title.");
                                    String dstTitle = StringArgumentType.getString(ctx, "dstTitle");
                                    // The id comes from the destination title, and
                                    // generateIdFromTitle adds a numeric suffix when that slug is
                                    // already taken, so the copy never takes the source's id.
                                    String id = generateIdFromTitle(ctx.getSource().m_81377_(), dstTitle);
                                    // Build new quest object
                                    QuestData q = new QuestData(id, dstTitle, srcQ.getDescription(), srcQ.getCategory(),
                                            srcQ.getGoalType(), srcQ.getGoalTarget(), srcQ.getGoalAmount(),
                                            srcQ.getTimeLimitMs(), srcQ.isHiddenUntilAssigned(), srcQ.isRepeatable());
                                    // Each reward is rebuilt as a new Reward from its six fields,
                                    // so the two quests do not share Reward objects.
                                    for (QuestData.Reward r : srcQ.getRewards()) {
                                        q.addReward(new QuestData.Reward(r.getType(), r.getAmount(), r.getItemId(), r.getCount(), r.getNbt(), r.getCommand()));
                                    }
                                    // The copy is registered with QuestManager first and then
                                    // written to disk with saveQuestToFile.
                                    QuestManager.setQuest(q);
                                    QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                    return ok(ctx, "Copied to '" + dstTitle + "'.");
                                })))
                    )

                    // delete "<Title>"
                    .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                // Removal is keyed by id, so the title is resolved to a quest
                                // first; the reply uses the stored title, whose case may differ
                                // from what was typed.
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                QuestManager.removeQuest(ctx.getSource().m_81377_(), q.getId());
                                return ok(ctx, "Deleted '" + q.getTitle() + "'.");
                            })))

                    // show "<Title>"
                    .then(Commands.m_82127_("show")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                // Prints the definition and its rewards through printQuest and
                                // returns 1 without changing anything.
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                printQuest(ctx.getSource(), q);
                                return 1;
                            })))
                )

                // /haquest rewards ...
                .then(Commands.m_82127_("rewards")
                    // list "<Title>"
                    .then(Commands.m_82127_("list")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                // Same lookup as show, but prints only the numbered reward list
                                // from printRewards.
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                printRewards(ctx.getSource(), q);
                                return 1;
                            })))

                    // clear "<Title>"
                    .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                // clear by recreating rewards empty
                                QuestData nq = new QuestData(q.getId(), q.getTitle(), q.getDescription(), q.getCategory(),
                                        q.getGoalType(), q.getGoalTarget(), q.getGoalAmount(), q.getTimeLimitMs(),
                                        q.isHiddenUntilAssigned(), q.isRepeatable());
                                // The rebuilt quest keeps the id and every scalar field but starts
                                // with no rewards; this reward-less copy is handed to setQuest and
                                // then saved to file.
                                QuestManager.setQuest(nq);
                                QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), nq);
                                return ok(ctx, "Cleared rewards.");
                            })))

                    // remove "<Title>" <index>
                    .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                    if (q == null) return fail(ctx, "Unknown quest title.");
                                    // The index is 1-based, matching the numbers printRewards
                                    // shows; the argument type already rejects 0, and the bound
                                    // check rejects values past the end, e.g. with 3 rewards index
                                    // 4 gives idx 3, which is not below 3.
                                    int idx = IntegerArgumentType.getInteger(ctx, "index") - 1;
                                    if (idx < 0 || idx >= q.getRewards().size()) return fail(ctx, "Invalid index.");
                                    // Unlike clear, this works on q itself: the entry is removed
                                    // from the list getRewards returns and q is saved, without
                                    // rebuilding the quest or calling setQuest.
                                    q.getRewards().remove(idx);
                                    QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                    return ok(ctx, "Removed reward #" + (idx + 1) + ".");
                                }))))

                    // add points "<Title>" <amt>
                    .then(Commands.m_82127_("add")
                        .then(Commands.m_82127_("points")
                            .then(Commands.m_82129_("title", StringArgumentType.string())
                                .suggests(SUGGEST_TITLES)
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                        if (q == null) return fail(ctx, "Unknown quest title.");
                                        // A points reward carries only its amount: item id and NBT
                                        // are empty and the count is 1, using the five-argument
                                        // Reward constructor.
                                        q.addReward(new QuestData.Reward("points", IntegerArgumentType.getInteger(ctx, "amount"), "", 1, ""));
                                        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                        return ok(ctx, "Added points.");
                                    }))))
                        .then(Commands.m_82127_("jenny")
                            .then(Commands.m_82129_("title", StringArgumentType.string())
                                .suggests(SUGGEST_TITLES)
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                        if (q == null) return fail(ctx, "Unknown quest title.");
                                        // jenny rewards are stored exactly like points and differ
                                        // only in the type string.
                                        q.addReward(new QuestData.Reward("jenny", IntegerArgumentType.getInteger(ctx, "amount"), "", 1, ""));
                                        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                        return ok(ctx, "Added jenny.");
                                    }))))

                        .then(Commands.m_82127_("item")
                            .then(Commands.m_82129_("title", StringArgumentType.string())
                                .suggests(SUGGEST_TITLES)
                                .then(Commands.m_82129_("itemId", StringArgumentType.word())
                                    .suggests(SUGGEST_ITEMS)
                                    .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                            if (q == null) return fail(ctx, "Unknown quest title.");
                                            // The item id goes through normalizeId, so diamond is
                                            // saved as minecraft:diamond; it is not checked
                                            // against the item registry.
                                            String itemId = normalizeId(StringArgumentType.getString(ctx, "itemId"));
                                            int count = IntegerArgumentType.getInteger(ctx, "count");
                                            q.addReward(new QuestData.Reward("item", 0, itemId, count, ""));
                                            QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                            return ok(ctx, "Added item " + itemId + " x" + count + ".");
                                        })
                                        .then(Commands.m_82129_("nbtJson", StringArgumentType.greedyString())
                                            .executes(ctx -> {
                                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                                if (q == null) return fail(ctx, "Unknown quest title.");
                                                String itemId = normalizeId(StringArgumentType.getString(ctx, "itemId"));
                                                int count = IntegerArgumentType.getInteger(ctx, "count");
                                                // nbtJson is a greedy argument, so it takes the rest
                                                // of the line, spaces included, and is stored as
                                                // typed without being parsed.
                                                String nbt = StringArgumentType.getString(ctx, "nbtJson");
                                                q.addReward(new QuestData.Reward("item", 0, itemId, count, nbt));
                                                QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                                return ok(ctx, "Added item " + itemId + " x" + count + " with NBT.");
                                            }))
                                    )
                                )
                            )
                        )
                        .then(Commands.m_82127_("command")
                            .then(Commands.m_82129_("title", StringArgumentType.string())
                                .suggests(SUGGEST_TITLES)
                                .then(Commands.m_82129_("commandText", StringArgumentType.greedyString())
                                    .executes(ctx -> {
                                        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                        if (q == null) return fail(ctx, "Unknown quest title.");
                                        // Command rewards use the six-argument constructor to
                                        // carry the greedy command text; the amount is 0 and the
                                        // item fields are empty.
                                        q.addReward(new QuestData.Reward("command", 0, "", 1, "", StringArgumentType.getString(ctx, "commandText")));
                                        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                        return ok(ctx, "Added command reward.");
                                    }))))

                        // add held "<Title>" [count]  -> uses the item in your main hand
                        .then(Commands.m_82127_("held")
                            .then(Commands.m_82129_("title", StringArgumentType.string())
                                .suggests(SUGGEST_TITLES)
                                // no extra args -> uses hand item with its stack size
                                .executes(ctx -> {
                                    // Needs a player as the source; the stack held in that
                                    // player's main hand supplies the item id, the stack size and
                                    // the NBT.
                                    QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                    if (q == null) return fail(ctx, "Unknown quest title.");
                                    ServerPlayer sp = ctx.getSource().m_81375_();
                                    ItemStack stack = sp.m_21205_();
                                    // An empty hand ends with fail and adds nothing.
                                    if (stack.m_41619_()) return fail(ctx, "Hold the item you want to add as a reward.");
                                    // The id is the held item's registry key as text, e.g.
                                    // minecraft:diamond_sword, so it needs no normalizeId.
                                    String itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
                                    int count = stack.m_41613_();
                                    // NBT is stored as the tag's string form when the stack has a
                                    // tag and as an empty string otherwise; printRewards later
                                    // marks only a non-empty value with nbt.
                                    String nbtStr = stack.m_41782_() ? stack.m_41783_().toString() : "";
                                    q.addReward(new QuestData.Reward("item", 0, itemId, count, nbtStr));
                                    QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                    return ok(ctx, "Added held item " + itemId + " x" + count + (nbtStr.isEmpty() ? "" : " (with NBT)"));
                                })
                                // optional count override: /haquest rewards add held "<Title>" <count>
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                    .executes(ctx -> {
                                        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                        if (q == null) return fail(ctx, "Unknown quest title.");
                                        ServerPlayer sp = ctx.getSource().m_81375_();
                                        ItemStack stack = sp.m_21205_();
                                        if (stack.m_41619_()) return fail(ctx, "Hold the item you want to add as a reward.");
                                        String itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
                                        // Same as the branch above except that the typed count
                                        // replaces the stack size; the item id and NBT still come
                                        // from the held stack.
                                        int count = IntegerArgumentType.getInteger(ctx, "count");
                                        String nbtStr = stack.m_41782_() ? stack.m_41783_().toString() : "";
                                        q.addReward(new QuestData.Reward("item", 0, itemId, count, nbtStr));
                                        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
                                        return ok(ctx, "Added held item " + itemId + " x" + count + (nbtStr.isEmpty() ? "" : " (with NBT)"));
                                    })
                                )
                            )
                        )
                    )
                )

                // /haquest assign ...
                .then(Commands.m_82127_("assign")
                    // assign player "<Title>" <players> [team] [groupId <id>]
                    .then(Commands.m_82127_("player")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .executes(ctx -> assignPlayers(ctx, false, null))
                                .then(Commands.m_82127_("team")
                                    .executes(ctx -> assignPlayers(ctx, true, null))
                                    .then(Commands.m_82127_("groupId")
                                        .then(Commands.m_82129_("gid", StringArgumentType.word())
                                            .suggests(SUGGEST_GROUP_IDS)
                                            .executes(ctx -> assignPlayers(ctx, true, StringArgumentType.getString(ctx, "gid"))))))
                                .then(Commands.m_82127_("groupId")
                                    .then(Commands.m_82129_("gid", StringArgumentType.word())
                                        .suggests(SUGGEST_GROUP_IDS)
                                        .executes(ctx -> assignPlayers(ctx, false, StringArgumentType.getString(ctx, "gid")))))
                            )
                        )
                    )

                    // assign group "<Title>" "<groupName>" [team] [groupId <id>]
                    .then(Commands.m_82127_("group")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("groupName", StringArgumentType.word())
                                .suggests(SUGGEST_GROUPS)
                                .executes(ctx -> assignGroupName(ctx, false, null))
                                .then(Commands.m_82127_("team")
                                    .executes(ctx -> assignGroupName(ctx, true, null))
                                    .then(Commands.m_82127_("groupId")
                                        .then(Commands.m_82129_("gid", StringArgumentType.word())
                                            .suggests(SUGGEST_GROUP_IDS)
                                            .executes(ctx -> assignGroupName(ctx, true, StringArgumentType.getString(ctx, "gid"))))))
                                .then(Commands.m_82127_("groupId")
                                    .then(Commands.m_82129_("gid", StringArgumentType.word())
                                        .suggests(SUGGEST_GROUP_IDS)
                                        .executes(ctx -> assignGroupName(ctx, false, StringArgumentType.getString(ctx, "gid")))))
                            )
                        )
                    )

                    // assign global "<Title>" [team] [groupId <id>]
                    .then(Commands.m_82127_("global")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> assignGlobal(ctx, false, null))
                            .then(Commands.m_82127_("team")
                                .executes(ctx -> assignGlobal(ctx, true, null))
                                .then(Commands.m_82127_("groupId")
                                    .then(Commands.m_82129_("gid", StringArgumentType.word())
                                        .suggests(SUGGEST_GROUP_IDS)
                                        .executes(ctx -> assignGlobal(ctx, true, StringArgumentType.getString(ctx, "gid"))))))
                            .then(Commands.m_82127_("groupId")
                                .then(Commands.m_82129_("gid", StringArgumentType.word())
                                    .suggests(SUGGEST_GROUP_IDS)
                                    .executes(ctx -> assignGlobal(ctx, false, StringArgumentType.getString(ctx, "gid")))))
                        )
                    )
                )

                // /haquest unassign (player|group|global) "<Title>" targets...
                .then(Commands.m_82127_("unassign")
                    .then(Commands.m_82127_("player")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    // The quest must exist even though only its id is used for
                                    // removal, so an unknown title fails before any player is
                                    // touched.
                                    QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                    if (q == null) return fail(ctx, "Unknown quest title.");
                                    int n = 0;
                                    // Only players whose active map held the quest id are saved
                                    // and re-synced, and n counts just those, so selected players
                                    // without the quest are neither written nor counted.
                                    for (ServerPlayer p : EntityArgument.m_91477_(ctx, "players")) {
                                        PlayerQuestData data = PlayerQuestStorage.get(p);
                                        if (data.getActiveQuests().remove(q.getId()) != null) {
                                            PlayerQuestStorage.save(p, data);
                                            QuestSync.sendFullSyncTo(p);
                                            n++;
                                        }
                                    }
                                    return ok(ctx, "Unassigned from " + n + " player(s).");
                                }))))
                    .then(Commands.m_82127_("group")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .then(Commands.m_82129_("groupName", StringArgumentType.word())
                                .suggests(SUGGEST_GROUPS)
                                .executes(ctx -> {
                                    QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                    if (q == null) return fail(ctx, "Unknown quest title.");
                                    // The group is loaded for this server first; getMembers
                                    // returns a copy, and an unknown group name simply yields no
                                    // members, so the reply reports 0.
                                    GroupStore.ensureLoaded(ctx.getSource().m_81377_());
                                    int n = 0;
                                    for (UUID u : GroupStore.getMembers(ctx.getSource().m_81377_(), StringArgumentType.getString(ctx, "groupName"))) {
                                        // Members who are not online are skipped, so their stored
                                        // data keeps the quest; n counts only online members who
                                        // had it.
                                        ServerPlayer p = ctx.getSource().m_81377_().m_6846_().m_11259_(u);
                                        if (p == null) continue;
                                        PlayerQuestData data = PlayerQuestStorage.get(p);
                                        if (data.getActiveQuests().remove(q.getId()) != null) {
                                            PlayerQuestStorage.save(p, data);
                                            QuestSync.sendFullSyncTo(p);
                                            n++;
                                        }
                                    }
                                    return ok(ctx, "Unassigned from " + n + " group member(s).");
                                }))))
                    .then(Commands.m_82127_("global")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                int n = 0;
                                // Covers online players only; players who are offline keep the
                                // quest in their stored data.
                                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                    PlayerQuestData data = PlayerQuestStorage.get(p);
                                    if (data.getActiveQuests().remove(q.getId()) != null) {
                                        PlayerQuestStorage.save(p, data);
                                        QuestSync.sendFullSyncTo(p);
                                        n++;
                                    }
                                }
                                return ok(ctx, "Unassigned from " + n + " online player(s).");
                            })))
                )

                // /haquest list ...
                .then(Commands.m_82127_("list")
                    .then(Commands.m_82127_("quests")
                        .executes(ctx -> {
                            // Sorted by title ignoring case; each line shows goal type, target and
                            // amount, plus the hidden and repeatable markers when those flags are
                            // set.
                            List<QuestData> all = QuestManager.getAllQuests().stream()
                                    .sorted(Comparator.comparing(QuestData::getTitle, String.CASE_INSENSITIVE_ORDER))
                                    .toList();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Quests (" + all.size() + "):"), false);
                            for (QuestData q : all) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "- " + q.getTitle() + "  [" + q.getGoalType() + " " + q.getGoalTarget() + " x" + q.getGoalAmount() + "]"
                                                + (q.isHiddenUntilAssigned()?"  (hidden)":"") + (q.isRepeatable()?"  (repeatable)":"")), false);
                            }
                            return 1;
                        })
                        .then(Commands.m_82129_("filter", StringArgumentType.word())
                            .executes(ctx -> {
                                // The filter matches, ignoring case, either a quest's category or
                                // its goal type, e.g. daily lists the daily quests and kill_mob
                                // lists every kill quest whatever its category.
                                String f = StringArgumentType.getString(ctx, "filter").toLowerCase(Locale.ROOT);
                                List<QuestData> all = QuestManager.getAllQuests().stream()
                                        .filter(q -> q.getCategory().equalsIgnoreCase(f) || q.getGoalType().equalsIgnoreCase(f))
                                        .sorted(Comparator.comparing(QuestData::getTitle, String.CASE_INSENSITIVE_ORDER))
                                        .toList();
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Quests filtered (" + all.size() + "):"), false);
                                for (QuestData q : all) {
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "- " + q.getTitle() + "  [" + q.getGoalType() + " " + q.getGoalTarget() + " x" + q.getGoalAmount() + "]"), false);
                                }
                                return 1;
                            })))
                    .then(Commands.m_82127_("holders")
                        .then(Commands.m_82129_("title", StringArgumentType.string())
                            .suggests(SUGGEST_TITLES)
                            .executes(ctx -> {
                                QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
                                if (q == null) return fail(ctx, "Unknown quest title.");
                                // shown counts the printed holders, so the none online line
                                // appears only when no online player has the quest.
                                int shown = 0;
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Holders of '" + q.getTitle() + "' (online):"), false);
                                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                    PlayerQuestData data = PlayerQuestStorage.get(p);
                                    // A player holds the quest when their active map has an entry
                                    // for its id; the line shows progress over the goal, a check
                                    // mark once completed, a claimed marker, and the aggregation
                                    // mode with a slash and the group id appended when the id is
                                    // not empty.
                                    PlayerQuestData.QuestProgress prog = data.getActiveQuests().get(q.getId());
                                    if (prog != null) {
                                        String tag = prog.completed ? "\u2713" : " ";
                                        String claimed = prog.rewardsClaimed ? " (claimed)" : "";
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "- " + p.m_36316_().getName() + "  " + prog.currentAmount + "/" + q.getGoalAmount() + "  "
                                                        + tag + claimed + "  [" + prog.aggregationMode + (prog.groupId.isEmpty()?"":("/" + prog.groupId)) + "]"), false);
                                        shown++;
                                    }
                                }
                                if (shown == 0) ctx.getSource().m_288197_(() -> Component.m_237113_("(none online)"), false);
                                return 1;
                            })))
                    .then(Commands.m_82127_("groups")
                        .executes(QuestCommands::listGroups))
                    .then(Commands.m_82127_("assigned")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> {
                                // The player argument selects exactly one player; every entry in
                                // that player's active map is printed, whatever quest it refers
                                // to.
                                ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                PlayerQuestData data = PlayerQuestStorage.get(p);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Assigned to " + p.m_36316_().getName() + ":"), false);
                                data.getActiveQuests().forEach((id, prog) -> {
                                    QuestData def = QuestManager.getQuestById(id);
                                    // An entry whose id has no quest definition is still listed,
                                    // under its raw id and with a goal shown as 0.
                                    String title = def == null ? id : def.getTitle();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "- " + title + "  " + prog.currentAmount + "/" + (def==null?0:def.getGoalAmount())
                                                    + "  [" + prog.aggregationMode + (prog.groupId.isEmpty()?"":("/" + prog.groupId)) + "]"
                                                    + (prog.completed ? " \u2713" : "") + (prog.rewardsClaimed ? " (claimed)" : "")), false);
                                });
                                return 1;
                            })))
                )

                // /haquest group (create|delete|add|remove|list) ...
                .then(Commands.m_82127_("group")
                    .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("groupName", StringArgumentType.word())
                            .executes(ctx -> {
                                String name = StringArgumentType.getString(ctx, "groupName");
                                GroupStore.ensureLoaded(ctx.getSource().m_81377_());
                                // An existing group with the same name, compared ignoring case, is
                                // kept unchanged, yet the file is still rewritten and the reply
                                // still says created.
                                GroupStore.create(ctx.getSource().m_81377_(), name);
                                return ok(ctx, "Group '" + name + "' created.");
                            })))
                    .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("groupName", StringArgumentType.word())
                            .suggests(SUGGEST_GROUPS)
                            .executes(ctx -> {
                                String name = StringArgumentType.getString(ctx, "groupName");
                                GroupStore.ensureLoaded(ctx.getSource().m_81377_());
                                // The group is dropped if present and the reply reports success
                                // either way; players' quest entries are not affected.
                                GroupStore.delete(ctx.getSource().m_81377_(), name);
                                return ok(ctx, "Group '" + name + "' deleted.");
                            })))
                    .then(Commands.m_82127_("add").then(groupMembersArgs(true)))
                    .then(Commands.m_82127_("remove").then(groupMembersArgs(false)))
                    .then(Commands.m_82127_("list")
                        .executes(QuestCommands::listGroups))
                )
        );
    }

    /** groupName and players of /haquest group add|remove. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> groupMembersArgs(boolean add) {
        // Shared by group add and group remove so both get the same groupName and players
        // arguments; the add flag picks the store call and the wording of the reply.
        return Commands.m_82129_("groupName", StringArgumentType.word())
                .suggests(SUGGEST_GROUPS)
                .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                    .executes(ctx -> {
                        String name = StringArgumentType.getString(ctx, "groupName");
                        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
                        MinecraftServer server = ctx.getSource().m_81377_();
                        GroupStore.ensureLoaded(server);
                        // Adding creates the group if it does not exist; removing from an unknown
                        // group returns without writing anything.
                        if (add) GroupStore.addMembers(server, name, players);
                        else GroupStore.removeMembers(server, name, players);
                        // The count is the number of selected players, not how many were actually
                        // added or removed, e.g. adding two players already in the group still
                        // reports 2.
                        return ok(ctx, (add ? "Added " : "Removed ") + players.size() + " player(s) "
                                + (add ? "to '" : "from '") + name + "'.");
                    }));
    }

    /**
     * Serves both list groups and group list; names come back in the store's case-insensitive
     * sorted order, each with its member count.
     */
    private static int listGroups(CommandContext<CommandSourceStack> ctx) {
        GroupStore.ensureLoaded(ctx.getSource().m_81377_());
        List<String> names = GroupStore.getGroupNames();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Groups (" + names.size() + "):"), false);
        for (String g : names) {
            int n = GroupStore.getMemberCount(g);
            ctx.getSource().m_288197_(() -> Component.m_237113_("- " + g + " (" + n + ")"), false);
        }
        return 1;
    }

    // ============================================================
    // Suggestions / parsing helpers
    // ============================================================
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_TITLES =
            (ctx,b) -> {
                // Duplicate titles are dropped before sorting, but distinct compares exactly, so
                // two titles that differ only in case are both offered.
                var titles = QuestManager.getAllQuests().stream().map(QuestData::getTitle).distinct()
                        .sorted(String.CASE_INSENSITIVE_ORDER).toList();
                return SharedSuggestionProvider.m_82970_(titles, b);
            };

    /**
     * Only these three goal types are offered; the type argument itself accepts any word.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_GOAL_TYPES =
            (ctx,b) -> SharedSuggestionProvider.m_82970_(List.of("kill_mob","collect_item","win_matches"), b);

    /**
     * Offered categories; the category argument accepts any word.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_CATEGORIES =
            (ctx,b) -> SharedSuggestionProvider.m_82970_(List.of("custom","daily","weekly","monthly"), b);

    /**
     * Offered for every bool argument in the tree.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_BOOL =
            (ctx,b) -> SharedSuggestionProvider.m_82970_(List.of("true","false"), b);

    /**
     * Every entity type registry key as text, in natural string order.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_ENTITIES =
            (ctx,b) -> {
                List<String> ids = BuiltInRegistries.f_256780_.m_6566_().stream()
                        .map(ResourceLocation::toString)
                        .sorted()
                        .toList();
                return SharedSuggestionProvider.m_82970_(ids, b);
            };

    /**
     * Every item registry key as text, in natural string order; offered for the itemId argument.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_ITEMS =
            (ctx,b) -> {
                List<String> ids = BuiltInRegistries.f_257033_.m_6566_().stream()
                        .map(ResourceLocation::toString)
                        .sorted()
                        .toList();
                return SharedSuggestionProvider.m_82970_(ids, b);
            };

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_TARGET =
            (ctx,b) -> {
                // Targets depend on the goal type typed earlier; without one, suggest entities and items.
                String type = readArg(ctx, "type", String.class);
                // The wildcards star and any head every list; the distinct step below removes the
                // second any that win_matches adds.
                List<String> base = new ArrayList<>();
                base.add("*");
                base.add("any");
                // The already-typed type argument picks the list; on the quest set target path
                // there is no type argument, so readArg gives null and the last branch offers both
                // entity and item ids.
                if ("collect_item".equalsIgnoreCase(type)) base.addAll(BuiltInRegistries.f_257033_.m_6566_().stream().map(ResourceLocation::toString).toList());
                else if ("kill_mob".equalsIgnoreCase(type)) base.addAll(BuiltInRegistries.f_256780_.m_6566_().stream().map(ResourceLocation::toString).toList());
                else if ("win_matches".equalsIgnoreCase(type)) base.addAll(List.of("any","1v1","2v2"));
                else {
                    base.addAll(BuiltInRegistries.f_256780_.m_6566_().stream().map(ResourceLocation::toString).toList());
                    base.addAll(BuiltInRegistries.f_257033_.m_6566_().stream().map(ResourceLocation::toString).toList());
                }
                // Duplicates are dropped and the rest sorted, e.g. for win_matches the list
                // becomes *, 1v1, 2v2, any, because the star and digits sort before letters.
                base = base.stream().distinct().sorted().toList();
                return SharedSuggestionProvider.m_82970_(base, b);
            };

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_AGGREGATION =
            (ctx,b) -> SharedSuggestionProvider.m_82970_(List.of("individual","team_sum"), b);

    /**
     * Loads the group data if needed, then offers the current group names.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_GROUPS =
            (ctx,b) -> {
                GroupStore.ensureLoaded(ctx.getSource().m_81377_());
                List<String> names = GroupStore.getGroupNames();
                return SharedSuggestionProvider.m_82970_(names, b);
            };

    private static final SuggestionProvider<CommandSourceStack> SUGGEST_GROUP_IDS =
            (ctx,b) -> {
                // Suggest groupIds already seen on online player data
                Set<String> ids = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                // Collects the non-empty group ids from every online player's active quests into a
                // case-insensitive set, so Red and red appear once, in the spelling seen first.
                for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                    PlayerQuestData data = PlayerQuestStorage.get(p);
                    data.getActiveQuests().values().forEach(qp -> {
                        if (qp.groupId != null && !qp.groupId.isEmpty()) ids.add(qp.groupId);
                    });
                }
                // Also suggest group ids saved in groups.json
                GroupStore.ensureLoaded(ctx.getSource().m_81377_());
                // Then adds the ids the store read from the knownGroupIds list of groups.json.
                ids.addAll(GroupStore.getKnownGroupIds());
                return SharedSuggestionProvider.m_82970_(new ArrayList<>(ids), b);
            };

    /** Try to read an already-typed arg from the command context by name (best-effort). */
    private static <T> T readArg(CommandContext<CommandSourceStack> ctx, String name, Class<T> clazz) {
        // ctx.getArgument throws IllegalArgumentException when no argument of that name was
        // parsed, or when its type does not match clazz; both cases come back as null.
        try {
            return ctx.getArgument(name, clazz);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ============================================================
    // Core operations
    // ============================================================

    private static int assignPlayers(CommandContext<CommandSourceStack> ctx, boolean team, String groupId) throws CommandSyntaxException {
        // Every selected player is assigned and counted, whether or not they already had the
        // quest; what startQuest does with an existing entry is left to PlayerQuestData.
        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
        if (q == null) return fail(ctx, "Unknown quest title.");
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
        // team picks team_sum, otherwise individual, and a missing groupId is stored as an empty
        // string; e.g. team with groupId red stores team_sum and red and reports [team_sum/red].
        String agg = team ? "team_sum" : "individual";
        int n = 0;
        for (ServerPlayer p : players) {
            PlayerQuestData data = PlayerQuestStorage.get(p);
            // Per player the order is start, save, then full sync, so the client is sent state
            // that has already been stored.
            data.startQuest(q.getId(), groupId == null ? "" : groupId, agg);
            PlayerQuestStorage.save(p, data);
            QuestSync.sendFullSyncTo(p);
            n++;
        }
        return ok(ctx, "Assigned '" + q.getTitle() + "' to " + n + " player(s) [" + agg + (groupId!=null && !groupId.isEmpty() ? "/"+groupId : "") + "]");
    }

    /**
     * Same steps as assignPlayers, but the targets are the online members of a stored group.
     */
    private static int assignGroupName(CommandContext<CommandSourceStack> ctx, boolean team, String groupId) {
        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
        if (q == null) return fail(ctx, "Unknown quest title.");
        String groupName = StringArgumentType.getString(ctx, "groupName");
        GroupStore.ensureLoaded(ctx.getSource().m_81377_());
        // An unknown group has no members, so it also ends at the "no members" reply below.
        Set<UUID> members = GroupStore.getMembers(ctx.getSource().m_81377_(), groupName);
        // fail returns 0 here both for a group with no members and for a name that was never
        // created.
        if (members.isEmpty()) return fail(ctx, "Group '" + groupName + "' has no members.");
        String agg = team ? "team_sum" : "individual";
        int n = 0;
        for (UUID u : members) {
            // Offline members are skipped and not counted, so the online count in the reply can be
            // smaller than the group.
            ServerPlayer p = ctx.getSource().m_81377_().m_6846_().m_11259_(u);
            if (p == null) continue;
            PlayerQuestData data = PlayerQuestStorage.get(p);
            data.startQuest(q.getId(), groupId == null ? "" : groupId, agg);
            PlayerQuestStorage.save(p, data);
            QuestSync.sendFullSyncTo(p);
            n++;
        }
        return ok(ctx, "Assigned '" + q.getTitle() + "' to group '" + groupName + "' (" + n + " online) [" + agg + (groupId!=null && !groupId.isEmpty() ? "/"+groupId : "") + "]");
    }

    /**
     * Both flags are ignored: every online player gets the quest with group id global and team_sum
     * aggregation.
     */
    private static int assignGlobal(CommandContext<CommandSourceStack> ctx, boolean ignoredTeam, String ignoredGroupId) {
        QuestData q = getByTitle(StringArgumentType.getString(ctx, "title"));
        if (q == null) return fail(ctx, "Unknown quest title.");
        int n = 0;
        for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            PlayerQuestData data = PlayerQuestStorage.get(p);
            data.startQuest(q.getId(), "global", "team_sum");
            PlayerQuestStorage.save(p, data);
            QuestSync.sendFullSyncTo(p);
            n++;
        }
        return ok(ctx, "Assigned '" + q.getTitle() + "' globally to " + n + " online [GLOBAL]");
    }

    /* -------------------- Quest helpers -------------------- */

    private static QuestData getByTitle(String title) {
        // A null title returns null at once; otherwise a linear scan compares titles ignoring case
        // and returns the first match in the order getAllQuests gives, or null when none matches.
        if (title == null) return null;
        for (QuestData q : QuestManager.getAllQuests()) {
            if (q.getTitle().equalsIgnoreCase(title)) return q;
        }
        return null;
    }

    /**
     * Creates or replaces the quest with this title: an existing quest keeps its id and rewards, a
     * new one gets an id from generateIdFromTitle, and the stored result is then printed back to
     * the source.
     */
    private static int createOrUpdateByTitle(CommandContext<CommandSourceStack> ctx,
                                             String goalType, String target, int goal, int timeSec, String category,
                                             boolean hidden, boolean repeat) {
        String title = StringArgumentType.getString(ctx, "title");
        QuestData existing = getByTitle(title);
        // The existing id is reused so the new definition replaces the old one and player entries
        // keyed by that id still refer to it.
        String id = existing == null ? generateIdFromTitle(ctx.getSource().m_81377_(), title) : existing.getId();
        String goalTarget = normalizeId(target);
        long timeMs = secondsToMs(timeSec);
        // Math.max keeps the goal at 1 or more even when a caller passes less.
        QuestData q = new QuestData(id, title, title, category, goalType, goalTarget, Math.max(1, goal), timeMs, hidden, repeat);
        // carry over rewards if editing
        if (existing != null) {
            // Rewards are copied from the old object because the new QuestData starts with none.
            for (QuestData.Reward r : existing.getRewards()) {
                q.addReward(new QuestData.Reward(r.getType(), r.getAmount(), r.getItemId(), r.getCount(), r.getNbt(), r.getCommand()));
            }
        }
        // The quest is registered first and then written to file, so the printed definition
        // matches what was saved.
        QuestManager.setQuest(q);
        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), q);
        printQuest(ctx.getSource(), q);
        return 1;
    }


    /**
     * Negative seconds become 0; e.g. 90 becomes 90000 ms.
     */
    private static long secondsToMs(int secs) { return TimeUnit.SECONDS.toMillis(Math.max(0, secs)); }

    /**
     * Turns a target or item word into its stored form: null gives an empty string, the wildcards
     * keep a fixed spelling, the arena modes stay bare, and a name without a namespace gets
     * minecraft: in front. E.g. ANY gives any, 2V2 gives 2v2, zombie gives minecraft:zombie, and
     * mymod:boss is kept as it is.
     */
    private static String normalizeId(String id) {
        if (id == null) return "";
        // Any spelling of any in upper or mixed case maps to lower-case any, while the star is
        // kept.
        if (id.equals("*") || id.equalsIgnoreCase("any")) return id.equals("*") ? "*" : "any";
        // The arena modes of win_matches are not registry ids and stay bare.
        if (id.equalsIgnoreCase("1v1") || id.equalsIgnoreCase("2v2")) return id.toLowerCase(Locale.ROOT);
        if (!id.contains(":")) return "minecraft:" + id;
        return id;
    }

    /**
     * Slug example: Zombie Hunter! with surrounding spaces is trimmed and lowercased, each run of
     * other characters becomes one dash and a leading or trailing dash is stripped, giving
     * zombie-hunter; a title such as !!! leaves nothing and falls back to quest.
     */
    private static String generateIdFromTitle(MinecraftServer server, String title) {
        String slug = title.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)","");
        if (slug.isEmpty()) slug = "quest";
        String base = slug;
        int tries = 0;
        // While the id is taken, a suffix of the current time modulo 1,000,000 plus a growing
        // counter is tried, e.g. zombie-hunter-123456; the counter makes each attempt differ even
        // within the same millisecond.
        while (QuestManager.getQuestById(slug) != null) {
            slug = base + "-" + (System.currentTimeMillis()%1_000_000 + tries++);
        }
        return slug;
    }

    /** Generic mutate-by-title then save */
    private static int mutate(CommandContext<CommandSourceStack> ctx, Consumer<MutableQuest> mut, String okMsg) {
        // Applies one field change to a copy of the quest and stores the result under the same id,
        // with the rewards kept.
        String title = StringArgumentType.getString(ctx, "title");
        QuestData q = getByTitle(title);
        if (q == null) return fail(ctx, "Unknown quest title.");
        // MutableQuest copies the ten scalar fields, the consumer from the set branch changes one
        // of them, and toQuest then builds a QuestData that has no rewards.
        MutableQuest m = new MutableQuest(q);
        mut.accept(m);
        QuestData nq = m.toQuest();
        // carry rewards unchanged
        for (QuestData.Reward r : q.getRewards()) {
            // Rewards are rebuilt from the original quest after toQuest, because toQuest does not
            // carry them.
            nq.addReward(new QuestData.Reward(r.getType(), r.getAmount(), r.getItemId(), r.getCount(), r.getNbt(), r.getCommand()));
        }
        // No set branch changes the id, so even a title change keeps player entries, which are
        // keyed by id, pointing at this quest.
        QuestManager.setQuest(nq);
        QuestManager.saveQuestToFile(ctx.getSource().m_81377_(), nq);
        return ok(ctx, okMsg);
    }

    /* -------------------- Print / Output -------------------- */

    private static void printQuest(CommandSourceStack src, QuestData q) {
        // Three header lines, then the reward list; the time shows whole seconds by integer
        // division, e.g. 90500 ms prints 90s.
        src.m_288197_(() -> Component.m_237113_("Quest: " + q.getTitle()), false);
        src.m_288197_(() -> Component.m_237113_("  Type: " + q.getGoalType() + "  Target: " + q.getGoalTarget() + "  Goal: " + q.getGoalAmount()), false);
        src.m_288197_(() -> Component.m_237113_("  Time: " + (q.getTimeLimitMs()/1000) + "s  Category: " + q.getCategory() + "  Hidden: " + q.isHiddenUntilAssigned() + "  Repeatable: " + q.isRepeatable()), false);
        printRewards(src, q);
    }

    /**
     * Prints a none line for an empty list, otherwise a count line and one numbered line per
     * reward.
     */
    private static void printRewards(CommandSourceStack src, QuestData q) {
        List<QuestData.Reward> rs = q.getRewards();
        if (rs.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("  Rewards: (none)"), false);
            return;
        }
        src.m_288197_(() -> Component.m_237113_("  Rewards (" + rs.size() + "):"), false);
        for (int i=0;i<rs.size();i++) {
            QuestData.Reward r = rs.get(i);
            // The type is matched ignoring case; an unknown type prints just its name.
            String line = switch (r.getType().toLowerCase(Locale.ROOT)) {
                case "points" -> "points:" + r.getAmount();
                case "jenny" -> "jenny:" + r.getAmount();
                case "item" -> "item:" + r.getItemId() + " x" + r.getCount() + (r.getNbt()!=null && !r.getNbt().isEmpty() ? " nbt" : "");
                case "command" -> "command: " + (r.getCommand()==null ? "" : r.getCommand());
                default -> r.getType();
            };
            int idx = i+1;
            // Numbers below 10 get one extra leading space, so 9 and 10 end in the same column.
            src.m_288197_(() -> Component.m_237113_("    " + (idx<10? " " : "") + idx + ". " + line), false);
        }
    }

    /**
     * Success reply: sends msg with true as the second argument and gives 1 as the command result.
     */
    private static int ok(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg), true);
        return 1;
    }

    /**
     * Failure reply through the source's failure call; returns 0, which the handlers pass straight
     * back as the command result.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().m_81352_(Component.m_237113_(msg));
        return 0;
    }

    // ============================================================
    // Group store (groups.json in <server dir>/config/lanlerio/)
    // ============================================================

    private static final class GroupStore {
        /**
         * Pretty-printing Gson, used only to write groups.json.
         */
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
        /**
         * Group name to member UUIDs; the case-insensitive TreeMap makes Red and red the same
         * group and keeps names sorted for listing and saving.
         */
        private static Map<String, Set<UUID>> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Group ids read from groups.json and written back on each save; the group id suggestions
         * include them.
         */
        private static Set<String> knownGroupIds = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        /**
         * The server whose groups.json is in memory; only load sets it. Each server start (a new
         * world, or a restart in the same process) reads its own file once, and the reload
         * command does not touch it.
         */
        private static MinecraftServer loadedFor = null;

        /**
         * Identity check: on the first call, or for a different server object, memory is cleared
         * and the file read; later calls for the same server do nothing. Every caller in this
         * class runs it before using the store.
         */
        static void ensureLoaded(MinecraftServer server) {
            if (loadedFor == server) return;
            load(server);
        }

        /**
         * Returns a new list, so callers can iterate it while the map changes.
         */
        static List<String> getGroupNames() { return new ArrayList<>(groups.keySet()); }
        static boolean exists(String name) { return groups.containsKey(name); }
        /**
         * An unknown name counts as 0 members.
         */
        static int getMemberCount(String name) { return groups.getOrDefault(name, Set.of()).size(); }

        /**
         * Returns a copy in a HashSet; the caller that needs order puts it into its own sorted
         * set.
         */
        static Set<String> getKnownGroupIds() { return new HashSet<>(knownGroupIds); }

        static void create(MinecraftServer server, String name) {
            // putIfAbsent leaves an existing group's members as they are; the file is rewritten
            // either way.
            groups.putIfAbsent(name, new LinkedHashSet<>());
            save(server);
        }

        static void delete(MinecraftServer server, String name) {
            // Removing a name that is not there changes nothing, but save still runs.
            groups.remove(name);
            save(server);
        }

        static void addMembers(MinecraftServer server, String name, Collection<ServerPlayer> players) {
            // The group is created on first add; the LinkedHashSet ignores a UUID that is already
            // present and keeps the order of first addition for the file.
            groups.putIfAbsent(name, new LinkedHashSet<>());
            Set<UUID> set = groups.get(name);
            for (ServerPlayer p : players) set.add(p.m_20148_());
            save(server);
        }

        static void removeMembers(MinecraftServer server, String name, Collection<ServerPlayer> players) {
            // An unknown group returns early, without saving.
            Set<UUID> set = groups.get(name);
            if (set == null) return;
            for (ServerPlayer p : players) set.remove(p.m_20148_());
            save(server);
        }

        static Set<UUID> getMembers(MinecraftServer server, String name) {
            // Callers get a copy, so changes made through the store during their iteration do not
            // affect the loop. An unknown name has no members and is not added as a group.
            return new LinkedHashSet<>(groups.getOrDefault(name, Set.of()));
        }

        /**
         * Resolves groups.json inside config/lanlerio beneath the directory the server reports,
         * creating the folders if they are missing so the writer in save can open the file.
         */
        private static File file(MinecraftServer server) {
            File dir = new File(server.m_6237_(), "config/lanlerio");
            if (!dir.exists()) dir.mkdirs();
            return new File(dir, "groups.json");
        }

        /**
         * Replaces memory with the file's content: both collections are cleared first, so nothing
         * from an earlier server survives, and a missing file leaves them empty and still counts
         * as loaded.
         */
        private static void load(MinecraftServer server) {
            groups.clear();
            knownGroupIds.clear();
            File f = file(server);
            if (!f.exists()) { loadedFor = server; return; }
            try (FileReader r = new FileReader(f, StandardCharsets.UTF_8)) {
                // Expected shape is an object with groups, mapping each name to an array of UUID
                // strings, and knownGroupIds, an array of strings; either key may be absent.
                JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                if (root.has("groups")) {
                    JsonObject gs = root.getAsJsonObject("groups");
                    for (String name : gs.keySet()) {
                        Set<UUID> set = new LinkedHashSet<>();
                        for (JsonElement e : gs.getAsJsonArray(name)) {
                            // UUID.fromString throws on a malformed entry, which stops parsing
                            // there and goes to the catch below.
                            set.add(UUID.fromString(e.getAsString()));
                        }
                        groups.put(name, set);
                    }
                }
                if (root.has("knownGroupIds")) {
                    for (JsonElement e : root.getAsJsonArray("knownGroupIds")) knownGroupIds.add(e.getAsString());
                }
            } catch (Exception ex) {
                // Read errors are logged to stderr with their stack trace and not rethrown, so the
                // command that triggered the load carries on.
                System.err.println("[LanleRio][Quests] Failed to read groups.json");
                ex.printStackTrace();
            }
            // This is also set after a read error, so a bad file is not retried. groups keeps the
            // entries parsed before the error, and the next save writes exactly those.
            loadedFor = server;
        }

        /**
         * Rewrites the whole file from memory after every change, in the same shape load reads,
         * writing each member set in its insertion order.
         */
        private static void save(MinecraftServer server) {
            try (FileWriter w = new FileWriter(file(server), StandardCharsets.UTF_8)) {
                JsonObject root = new JsonObject();
                JsonObject gs = new JsonObject();
                for (Map.Entry<String,Set<UUID>> e : groups.entrySet()) {
                    JsonArray arr = new JsonArray();
                    for (UUID u : e.getValue()) arr.add(u.toString());
                    gs.add(e.getKey(), arr);
                }
                root.add("groups", gs);
                JsonArray known = new JsonArray();
                for (String s : knownGroupIds) known.add(s);
                root.add("knownGroupIds", known);
                GSON.toJson(root, w);
            } catch (Exception ex) {
                // A write failure is only logged; memory keeps the change, so a later successful
                // save still writes it.
                System.err.println("[LanleRio][Quests] Failed to write groups.json");
                ex.printStackTrace();
            }
        }
    }

    /** Utility to mutate copied quest fields for /set updates. */
    private static final class MutableQuest {
        /**
         * Plain mutable copy of a quest's ten scalar fields, written directly by the set lambdas;
         * rewards are not part of it.
         */
        String id, title, description, category, goalType, goalTarget;
        int goalAmount;
        long timeLimitMs;
        boolean hiddenUntilAssigned, repeatable;

        MutableQuest(QuestData q) {
            this.id = q.getId();
            this.title = q.getTitle();
            this.description = q.getDescription();
            this.category = q.getCategory();
            this.goalType = q.getGoalType();
            this.goalTarget = q.getGoalTarget();
            this.goalAmount = q.getGoalAmount();
            this.timeLimitMs = q.getTimeLimitMs();
            this.hiddenUntilAssigned = q.isHiddenUntilAssigned();
            this.repeatable = q.isRepeatable();
        }

        /**
         * Builds a QuestData with no rewards; mutate adds them back afterwards.
         */
        QuestData toQuest() {
            return new QuestData(id, title, description, category,
                    goalType, goalTarget, goalAmount,
                    timeLimitMs, hiddenUntilAssigned, repeatable);
        }

    }
    /**
     * Name of the online player with this UUID, or null when no such player is online.
     */
    private static String playerNameFromUUID(MinecraftServer server, UUID id) {
        ServerPlayer p = server.m_6846_().m_11259_(id);
        return p == null ? null : p.m_36316_().getName();
    }
}
