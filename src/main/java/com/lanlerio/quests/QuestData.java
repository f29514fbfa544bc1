/*
 * Holds one quest definition whose goal, time limit and flags are fixed at construction, plus a
 * reward list that can still grow. giveRewards walks the rewards in order and applies each one to
 * a server player according to its type; unknown types do nothing. writeToBuf and readFromBuf
 * mirror each other field by field for network sync. Reward builds item stacks from a registry id
 * plus optional SNBT.
 */
package com.lanlerio.quests;

import com.lanlerio.stats.PlayerStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class QuestData {
    private final String id;
    private final String title;
    private final String description;
    private final String category; // lowercased; defaults to "daily"
    private final String goalType; // kill_mob, win_matches, etc
    private final String goalTarget; // entity id, match mode, etc
    private final int goalAmount;

    // hidden/special quests
    private final boolean hiddenUntilAssigned;
    private final boolean repeatable;

    // 0 = no time limit; otherwise max duration (ms) from quest start
    private final long timeLimitMs;

    /**
     * The only state that changes after construction: addReward appends to this list and
     * getRewards hands out the same list.
     */
    private final List<Reward> rewards = new ArrayList<>();

    /**
     * Builds a quest that is visible and not repeatable.
     */
    public QuestData(String id, String title, String description, String category,
                     String goalType, String goalTarget, int goalAmount, long timeLimitMs) {
        this(id, title, description, category, goalType, goalTarget, goalAmount, timeLimitMs, false, false);
    }

    public QuestData(String id, String title, String description, String category,
                     String goalType, String goalTarget, int goalAmount, long timeLimitMs,
                     boolean hiddenUntilAssigned, boolean repeatable) {
        this.id = id;
        this.title = title;
        this.description = description;
        // Lowercased here, so "Weekly" becomes "weekly", and a null category becomes "daily".
        this.category = category == null ? "daily" : category.toLowerCase();
        this.goalType = goalType;
        this.goalTarget = goalTarget;
        this.goalAmount = goalAmount;
        // Negative limits become 0, which PlayerQuestData.isExpired treats as untimed.
        this.timeLimitMs = Math.max(0L, timeLimitMs);
        this.hiddenUntilAssigned = hiddenUntilAssigned;
        this.repeatable = repeatable;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getGoalType() { return goalType; }
    public String getGoalTarget() { return goalTarget; }
    public int getGoalAmount() { return goalAmount; }

    public long getTimeLimitMs() { return timeLimitMs; }
    public boolean isHiddenUntilAssigned() { return hiddenUntilAssigned; }
    public boolean isRepeatable() { return repeatable; }

    public List<Reward> getRewards() { return rewards; }

    public void addReward(Reward reward) {
        rewards.add(reward);
    }

    public void giveRewards(ServerPlayer player) {
        for (Reward r : rewards) {
            // Type matching ignores case, so "Points" and "POINTS" both pay points.
            switch (r.type.toLowerCase()) {
                case "points":
                    // Points and jenny are added through PlayerStats, and the chat line that
                    // follows names the amount granted.
                    PlayerStats.addPoints(player, r.amount);
                    player.m_213846_(Component.m_237113_("+%d Points (Quest)".formatted(r.amount)).m_130938_(s -> s.m_131136_(true).m_178520_(0x55FF55)));
                    break;
                case "jenny":
                    PlayerStats.addJenny(player, r.amount);
                    player.m_213846_(Component.m_237113_("+%d Jenny (Quest)".formatted(r.amount)).m_130938_(s -> s.m_131136_(true).m_178520_(0x55FFFF)));
                    break;
                case "item":
                    ItemStack stack = r.createItemStack();
                    // A reward whose stack comes back empty, such as one with a bad id or an
                    // unknown item, gives nothing and sends no message.
                    if (!stack.m_41619_()) {
                        // build the message before adding, since adding empties the stack
                        String received = "Received: " + stack.m_41786_().getString() + " x" + stack.m_41613_();
                        if (!player.m_150109_().m_36054_(stack)) {
                            player.m_36176_(stack, false);
                        }
                        player.m_213846_(Component.m_237113_(received)
                                .m_130938_(s -> s.m_178520_(0xFFD700)));
                    }
                    break;

                case "command":
                    String raw = (r.command == null) ? "" : r.command;
                    // Every "%player%" in the command text is replaced with the name taken from
                    // the player before the command runs.
                    String cmd = raw.replace("%player%", player.m_36316_().getName());
                    // A failing command is logged, and the loop goes on to the remaining rewards.
                    try {
                        player.f_8924_.m_129892_()
                                .m_230957_(player.f_8924_.m_129893_(), cmd);
                    } catch (Exception e) {
                        System.err.println("[Quests] Failed to execute command reward: " + cmd);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // SERIALIZATION for network/sync
    public void writeToBuf(FriendlyByteBuf buf) {
        // The field order here must match readFromBuf exactly, so adding or moving a field in one
        // method needs the same change in the other.
        buf.m_130070_(id);
        buf.m_130070_(title);
        buf.m_130070_(description);
        buf.m_130070_(category);
        buf.m_130070_(goalType);
        buf.m_130070_(goalTarget);
        buf.m_130130_(goalAmount);

        buf.m_130103_(timeLimitMs);

        buf.writeBoolean(hiddenUntilAssigned);
        buf.writeBoolean(repeatable);

        buf.m_130130_(rewards.size());
        for (Reward r : rewards) {
            buf.m_130070_(r.getType());
            buf.m_130130_(r.getAmount());
            // Nulls are sent as empty strings, so the receiving side gets "" instead of null for
            // the item id, NBT and command.
            buf.m_130070_(r.getItemId() == null ? "" : r.getItemId());
            // Sends at least 1, which matches the clamp in the Reward constructor.
            buf.m_130130_(Math.max(1, r.getCount()));
            buf.m_130070_(r.getNbt() == null ? "" : r.getNbt());
            buf.m_130070_(r.getCommand() == null ? "" : r.getCommand());
        }
    }

    /**
     * Reads fields in the order writeToBuf wrote them, and the reward count sent first decides how
     * many rewards the loop reads.
     */
    public static QuestData readFromBuf(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        String title = buf.m_130277_();
        String description = buf.m_130277_();
        String category = buf.m_130277_();
        String goalType = buf.m_130277_();
        String goalTarget = buf.m_130277_();
        int goalAmount = buf.m_130242_();

        long timeLimitMs = buf.m_130258_();
        boolean hiddenUntilAssigned = buf.readBoolean();
        boolean repeatable = buf.readBoolean();

        QuestData q = new QuestData(id, title, description, category, goalType, goalTarget, goalAmount,
                timeLimitMs, hiddenUntilAssigned, repeatable);

        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            String type = buf.m_130277_();
            int amount = buf.m_130242_();
            String itemId = buf.m_130277_();
            int count = buf.m_130242_();
            String nbt = buf.m_130277_();
            String command = buf.m_130277_();
            q.addReward(new Reward(type, amount, itemId, count, nbt, command));
        }
        return q;
    }

    /**
     * A single reward whose fields are fixed at construction; which fields matter depends on its
     * type.
     */
    public static class Reward {
        private final String type; // "points", "jenny", "item", "command"
        private final int amount;  // applies to points/jenny

        // item fields
        private final String itemId; // e.g., modid:path
        private final int count;     // stack size
        private final String nbt;    // optional SNBT

        private final String command;

        // Constructor without a command
        public Reward(String type, int amount, String itemId, int count, String nbt) {
            // Leaves the command null.
            this(type, amount, itemId, count, nbt, null);
        }

        public Reward(String type, int amount, String itemId, int count, String nbt, String command) {
            this.type = type;
            this.amount = amount;
            this.itemId = itemId;
            // A count of 0 or below becomes 1, so an item reward always yields at least one item.
            this.count = (count <= 0 ? 1 : count);
            this.nbt = nbt;
            this.command = command;
        }

        public String getType() { return type; }
        public int getAmount() { return amount; }
        public String getItemId() { return itemId; }
        public int getCount() { return count; }
        public String getNbt() { return nbt; }
        public String getCommand() { return command; }

        // Build the item stack (applies NBT if provided)
        public ItemStack createItemStack() {
            // Returns the shared empty stack when the type is not item, the id is blank, the key
            // comes back null or no usable registered item is found.
            if (!"item".equalsIgnoreCase(type)) return ItemStack.f_41583_;
            if (itemId == null || itemId.isEmpty()) return ItemStack.f_41583_;

            ResourceLocation key = ResourceLocation.m_135820_(itemId);
            if (key == null) return ItemStack.f_41583_;

            Item item = BuiltInRegistries.f_257033_.m_7745_(key);
            if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;

            ItemStack stack = new ItemStack(item, count);
            if (nbt != null && !nbt.isEmpty()) {
                try {
                    // Malformed SNBT is logged, and the stack is returned without it instead of
                    // dropping the reward.
                    CompoundTag tag = TagParser.m_129359_(nbt);
                    stack.m_41751_(tag); // apply NBT
                } catch (Exception e) {
                    System.err.println("[Quest Reward] Failed to parse NBT for " + itemId + ": " + nbt);
                }
            }
            return stack;
        }
    }
}
