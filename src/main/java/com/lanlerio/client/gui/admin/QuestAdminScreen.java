/*
 * Client-side admin screen for creating quests, editing their rewards and assigning them, with
 * three tabs under one row of header buttons. Server snapshots arrive through the static onQuests
 * and onAssigned, which update a shared quest list and, when this screen is held in f_91080_, its
 * selection or holders list. Tab widgets are built on first init and kept in per-tab lists.
 * applyTabVisibility switches them on and off, and a re-init after a picker adds the same widgets
 * back. Save on the Quests tab sends a quest built from the fields, while Save on the Rewards tab
 * sends a copy of the selected quest carrying the reward rows. Assign and Unassign send packets
 * and then ask again for the holders.
 */
package com.lanlerio.client.gui.admin;

import com.lanlerio.network.NetworkHandler;
import com.lanlerio.quests.QuestData;
import com.lanlerio.quests.net.admin.AdminListAssignedC2S;
import com.lanlerio.quests.net.admin.AdminListAssignedS2C;
import com.lanlerio.quests.net.admin.AdminListQuestsC2S;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import quests.net.Admin.AdminAssignC2S;
import quests.net.Admin.AdminDeleteQuestC2S;
import quests.net.Admin.AdminSaveQuestC2S;
import quests.net.Admin.AdminUnassignC2S;

public class QuestAdminScreen extends Screen {
    // server snapshots
    private static List<QuestData> SERVER_QUESTS = new ArrayList<>();
    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * the snapshot. Being static, it outlives the screen. refreshSelection runs only when f_91080_
     * holds a QuestAdminScreen.
     */
    public static void onQuests(List<QuestData> quests) {
        SERVER_QUESTS = new ArrayList<>(quests);
        if (Minecraft.m_91087_().f_91080_ instanceof QuestAdminScreen s) {
            s.refreshSelection();
        }
    }
    /**
     * Rows and their quest id are stored together. drawAssignedRows shows them only while that id
     * equals selectedId, so an answer for a quest no longer selected is kept but not drawn.
     * Nothing is stored when f_91080_ holds no QuestAdminScreen.
     */
    public static void onAssigned(AdminListAssignedS2C s2c) {
        if (Minecraft.m_91087_().f_91080_ instanceof QuestAdminScreen s) {
            s.assignedRows = s2c.rows;
            s.assignedQuestId = s2c.questId;
        }
    }

    // --- Tabs ---
    private enum Tab { QUESTS, REWARDS, ASSIGN }
    /**
     * Each tab button sets this before calling applyTabVisibility, which reads it to decide which
     * widget list is shown.
     */
    private Tab currentTab = Tab.QUESTS;

    // Tab-owned widgets so we can show/hide by tab
    private final List<AbstractWidget> questsTabWidgets  = new ArrayList<>();
    /**
     * This list grows with every RewardRow built and shrinks in removeRow, so it holds the two
     * fixed buttons plus nine widgets per live row.
     */
    private final List<AbstractWidget> rewardsTabWidgets = new ArrayList<>();
    private final List<AbstractWidget> assignTabWidgets  = new ArrayList<>();

    // Layout.
    private static final int LIST_X = 12;
    private static final int LIST_W = 160;
    private static final int LIST_Y = 64;
    /**
     * Row height in the left list; the same value drives drawing, scrolling and click hit-testing,
     * which must stay in step.
     */
    private static final int ROW_H  = 18;

    /**
     * Null until the first snapshot or click. refreshSelection then picks the first quest of the
     * list.
     */
    private String selectedId = null;
    private QuestData editing = null;      // existing selected quest (kept so Assign knows which id)
    private QuestData draft   = null;      // in-progress create; persists while switching tabs
    /**
     * showRewardsOf compares this with the selected quest's id to decide whether to rebuild the
     * rows; only loadRewardsFrom sets it.
     */
    private String rewardsLoadedFor = null; // quest id the reward rows were loaded for

    // Left list scroll
    private int leftListScroll = 0;

    // Quests (Details) tab → editable fields (CREATE-ONLY: ID, Title, Description, Type, Target, Goal, Time, toggles)
    private EditBox idBox, titleBox, descBox, targetBox, goalBox, timeBox;
    private CycleButton<String> typeCycle;
    private Checkbox hiddenToggle;
    private Checkbox repeatToggle;
    /**
     * Its enabled state follows the goal type: off for win_matches and on otherwise, as set by the
     * type listener, startDraft and applyTabVisibility.
     */
    private Button targetBrowseBtn;

    // Rewards tab
    private final List<RewardRow> rewardRows = new ArrayList<>();
    private Button addRewardBtn;
    private Button clearRewardsBtn;

    // Assign tab
    private CycleButton<String> modeCycle;     // Player / Group / Global
    /**
     * Its value is sent unchanged with every assign, whatever the mode.
     */
    private CycleButton<String> aggCycle;      // individual / team_sum
    private EditBox groupIdBox;
    private EditBox playerNameBox;
    private Button pickPlayerBtn;
    private Button pickGroupBtn;
    private Button assignBtn;
    private Button unassignBtn;
    /**
     * Overwritten from the name box on every Player-mode assign or unassign, so it holds the last
     * player who was resolved.
     */
    private UUID chosenPlayer = null;
    /**
     * A LinkedHashMap keeps the picker's order; its keys are the ids sent in Group mode, and its
     * values are used only for the name box text.
     */
    private final LinkedHashMap<UUID, String> chosenGroup = new LinkedHashMap<>();
    /**
     * Starts empty, so no holders are drawn until the server has answered for the selected quest.
     */
    private String assignedQuestId = "";
    private List<AdminListAssignedS2C.Row> assignedRows = new ArrayList<>();

    public QuestAdminScreen() { super(Component.m_237113_("Quest Manager")); }

    /**
     * Runs on the first open and again each time this instance is put back after a picker. The
     * header buttons are created anew on every call, while a non-null idBox marks that the tab
     * widgets already exist.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Tab buttons sit left to right at x 10, 86 and 168.
        int tabX = 10, tabY = 8;
        m_142416_(Button.m_253074_(Component.m_237113_("Quests"), b -> { currentTab = Tab.QUESTS;  applyTabVisibility(); })
                .m_252987_(tabX, tabY, 70, 18).m_253136_());
        // currentTab is set first, so rows that showRewardsOf loads are made visible by the
        // applyTabVisibility call inside loadRewardsFrom.
        m_142416_(Button.m_253074_(Component.m_237113_("Rewards"), b -> { currentTab = Tab.REWARDS; showRewardsOf(editing); applyTabVisibility(); })
                .m_252987_(tabX + 76, tabY, 78, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Assign"), b -> { currentTab = Tab.ASSIGN;  applyTabVisibility(); })
                .m_252987_(tabX + 158, tabY, 70, 18).m_253136_());

        // Top right
        m_142416_(Button.m_253074_(Component.m_237113_("Refresh"), b -> NetworkHandler.sendToServer(new AdminListQuestsC2S()))
                .m_252987_(f_96543_ - 260, tabY, 70, 18).m_253136_());
        // New switches to the Quests tab and overwrites every Quests field with a fresh draft, so
        // anything typed there is lost.
        m_142416_(Button.m_253074_(Component.m_237113_("New"), b -> { currentTab = Tab.QUESTS; startDraft(); applyTabVisibility(); })
                .m_252987_(f_96543_ - 186, tabY, 54, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> saveByTab())
                .m_252987_(f_96543_ - 128, tabY, 54, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Delete"), b -> deleteSelected())
                .m_252987_(f_96543_ - 70, tabY, 54, 18).m_253136_());

        // idBox is the first widget built, so a non-null value shows that all three tab lists are
        // already filled.
        if (idBox != null) {
            // Back from a picker: setScreen cleared the widgets. The same tab widgets go back, so
            // the fields, the draft and the picked values are kept.
            questsTabWidgets.forEach(this::m_142416_);
            rewardsTabWidgets.forEach(this::m_142416_);
            assignTabWidgets.forEach(this::m_142416_);
            applyTabVisibility();
            return;
        }

        // The widgets are built before startDraft because it writes into them.
        buildQuestsTabWidgets();
        buildRewardsTabWidgets();
        buildAssignTabWidgets();

        // Initial data pull
        NetworkHandler.sendToServer(new AdminListQuestsC2S());
        startDraft();

        applyTabVisibility();
    }

    // ----------------------
    // build tab widgets
    // ----------------------
    private void buildQuestsTabWidgets() {
        // Each field sits 22 px below the one before it: id at y 64, title 86, description 108,
        // type 130, target 152, goal and time 174, toggles 196.
        int x = 184, y = 64;

        idBox = new EditBox(f_96547_, x, y, 360, 16, Component.m_237113_("ID (auto unless you set it)"));
        idBox.m_94182_(true); idBox.m_94186_(true);
        idBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Quest ID. Leave blank to auto-generate on Save.")));
        m_142416_(idBox); questsTabWidgets.add(idBox); y += 22;

        titleBox = new EditBox(f_96547_, x, y, 360, 16, Component.m_237113_("Title"));
        titleBox.m_94182_(true);
        m_142416_(titleBox); questsTabWidgets.add(titleBox); y += 22;

        descBox = new EditBox(f_96547_, x, y, 360, 16, Component.m_237113_("Description"));
        descBox.m_94182_(true);
        m_142416_(descBox); questsTabWidgets.add(descBox); y += 22;

        // Only the three listed goal types can be chosen; buildQuestDataFromWidgets and
        // openTargetPicker both branch on these exact strings.
        typeCycle = m_142416_(
                CycleButton.<String>m_168894_(v -> Component.m_237113_(v))
                        .m_232502_(List.of("kill_mob", "collect_item", "win_matches"))
                        .m_168948_("kill_mob")
                        .m_168936_(x, y, 160, 16, Component.m_237113_("Type"), (cycle, value) -> {
                            // This lambda reads targetBox and targetBrowseBtn when the value
                            // changes, not when it is built, so it can refer to widgets created
                            // further down.
                            // A win_matches goal has no registry target: the field is forced to
                            // "any" and Browse is disabled. Switching away clears only that
                            // placeholder and leaves any typed id alone.
                            if ("win_matches".equals(value)) {
                                targetBox.m_94144_("any");
                                targetBrowseBtn.f_93623_ = false;
                            } else {
                                targetBrowseBtn.f_93623_ = true;
                                if ("any".equalsIgnoreCase(targetBox.m_94155_())) targetBox.m_94144_("");
                            }
                        })
        );
        questsTabWidgets.add(typeCycle);
        y += 22;

        targetBox = new EditBox(f_96547_, x, y, 270, 16, Component.m_237113_("Target (id or '*')"));
        targetBox.m_94182_(true);
        m_142416_(targetBox); questsTabWidgets.add(targetBox);
        // Browse sits just right of the 270-wide target box, at x + 274 = 458, so the pair spans
        // the same 360 px as the fields above.
        targetBrowseBtn = m_142416_(Button.m_253074_(Component.m_237113_("Browse…"), b -> openTargetPicker())
                .m_252987_(x + 274, y, 86, 16).m_253136_());
        questsTabWidgets.add(targetBrowseBtn);
        y += 22;

        goalBox = new EditBox(f_96547_, x, y, 70, 16, Component.m_237113_("Goal"));
        goalBox.m_94182_(true);
        m_142416_(goalBox); questsTabWidgets.add(goalBox);

        // The time field shares the goal row, starting 76 px further right at x 260. Its text is
        // read as whole seconds.
        timeBox = new EditBox(f_96547_, x + 76, y, 140, 16, Component.m_237113_("Time (sec)"));
        timeBox.m_94182_(true);
        m_142416_(timeBox); questsTabWidgets.add(timeBox);
        y += 22;

        // Both checkboxes start unchecked; startDraft flips them only when they differ from the
        // draft's flags.
        hiddenToggle = new Checkbox(x, y, 200, 16, Component.m_237113_("Hidden until assigned"), false);
        m_142416_(hiddenToggle); questsTabWidgets.add(hiddenToggle);
        repeatToggle = new Checkbox(x + 208, y, 220, 16, Component.m_237113_("Repeatable (resets after claim)"), false);
        m_142416_(repeatToggle); questsTabWidgets.add(repeatToggle);


    }

    /**
     * The buttons sit at y 64, and the first RewardRow starts below them at y 90.
     */
    private void buildRewardsTabWidgets() {
        int x = 184, y = 64;

        // A new row takes the points type. It registers its own widgets, and its visibility
        // follows the current tab.
        addRewardBtn = Button.m_253074_(Component.m_237113_("Add Reward"), b -> {
            RewardRow row = new RewardRow("points");
            rewardRows.add(row);
            row.setVisible(currentTab == Tab.REWARDS);
        }).m_252987_(x, y, 100, 16).m_253136_();
        m_142416_(addRewardBtn); rewardsTabWidgets.add(addRewardBtn);

        // removeRow removes from rewardRows, so the loop walks a copy to avoid changing the list
        // it iterates.
        clearRewardsBtn = Button.m_253074_(Component.m_237113_("Clear"), b -> {
            for (RewardRow rr : new ArrayList<>(rewardRows)) removeRow(rr);
            rewardRows.clear();
        }).m_252987_(x + 106, y, 70, 16).m_253136_();
        m_142416_(clearRewardsBtn); rewardsTabWidgets.add(clearRewardsBtn);
    }

    private void buildAssignTabWidgets() {
        int x = 184, y = 64;

        // The change listener does nothing; sendAssign and sendUnassign read the mode only at
        // click time.
        modeCycle = m_142416_(
                CycleButton.<String>m_168894_(v -> Component.m_237113_(v))
                        .m_232502_(List.of("Player", "Group", "Global"))
                        .m_168948_("Player")
                        .m_168936_(x, y, 140, 16, Component.m_237113_("Mode"), (cycle, value) -> {})
        );
        assignTabWidgets.add(modeCycle);
        y += 22;

        aggCycle = m_142416_(
                CycleButton.<String>m_168894_(v -> Component.m_237113_(v))
                        .m_232502_(List.of("individual", "team_sum"))
                        .m_168948_("individual")
                        .m_168936_(x, y, 140, 16, Component.m_237113_("Aggregation"), (cycle, value) -> {})
        );
        assignTabWidgets.add(aggCycle);
        y += 22;

        // Its trimmed text is sent with every assign in each mode, and an empty box sends an empty
        // string.
        groupIdBox = new EditBox(f_96547_, x, y, 280, 16, Component.m_237113_("groupId (optional)"));
        groupIdBox.m_94182_(true);
        m_142416_(groupIdBox); assignTabWidgets.add(groupIdBox);
        y += 22;

        // Player mode resolves this text to an online player by name. Group picks also write their
        // joined names here.
        playerNameBox = new EditBox(f_96547_, x, y, 280, 16, Component.m_237113_("Player name"));
        playerNameBox.m_94182_(true);
        m_142416_(playerNameBox); assignTabWidgets.add(playerNameBox);
        y += 22;

        // The picker replaces this screen; its callback puts this same instance back, so the
        // fields and the draft are kept. Only the first three names are shown, joined by commas.
        // All chosen ids stay in chosenGroup.
        pickGroupBtn = Button.m_253074_(Component.m_237113_("Pick Group"), b -> {
                    // currentTab is ASSIGN when this button is shown, so snapshotEditing builds a
                    // quest but leaves draft as it is.
                    snapshotEditing();
                    Minecraft mc = Minecraft.m_91087_();
                    // true together with a map callback asks for a group pick; the single-player
                    // callback is null.
                    mc.m_91152_(new PlayerPickerScreen(true, null, map -> {
                        // The picked value is applied through the client's task queue, after the
                        // picker has closed itself, before this screen is restored.
                        mc.m_6937_(() -> {
                            chosenGroup.clear();
                            chosenGroup.putAll(map);
                            // Picking alpha, beta, gamma and delta shows "alpha, beta, gamma",
                            // while all four ids go into chosenGroup.
                            playerNameBox.m_94144_(map.values().stream().limit(3).reduce((a,b2) -> a + ", " + b2).orElse(""));
                            // This same instance is passed back, so init takes its idBox branch
                            // and keeps every field.
                            mc.m_91152_(this);
                        });
                    }));
                })
                .m_252987_(x, y, 100, 16).m_253136_();
        m_142416_(pickGroupBtn); assignTabWidgets.add(pickGroupBtn);

        // Fills the player-name box, which Player mode reads
        pickPlayerBtn = Button.m_253074_(Component.m_237113_("Pick Player"), b -> {
                    snapshotEditing();
                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_91152_(new PlayerPickerScreen(false, (uuid, name) -> mc.m_6937_(() -> {
                        playerNameBox.m_94144_(name);
                        mc.m_91152_(this);
                    }), null));
                })
                .m_252987_(x + 106, y, 100, 16).m_253136_();
        m_142416_(pickPlayerBtn); assignTabWidgets.add(pickPlayerBtn);

        // Both buttons sit at the right, level with the list top. With f_96543_ = 400, Assign
        // spans 190–276 and Unassign 282–378.
        assignBtn = Button.m_253074_(Component.m_237113_("Assign"), b -> sendAssign())
                .m_252987_(f_96543_ - 210, LIST_Y, 86, 18).m_253136_();
        m_142416_(assignBtn); assignTabWidgets.add(assignBtn);

        unassignBtn = Button.m_253074_(Component.m_237113_("Unassign"), b -> sendUnassign())
                .m_252987_(f_96543_ - 118, LIST_Y, 96, 18).m_253136_();
        m_142416_(unassignBtn); assignTabWidgets.add(unassignBtn);
    }

    // ----------------------
    // selection + fill/save
    // ----------------------
    private void startDraft() {
        // The id comes from the clock in milliseconds modulo 1,000,000; for example 1700000123456
        // gives "quest_123456".
        String id = "quest_" + (System.currentTimeMillis() % 1000000);
        // A new draft has category custom, type kill_mob, an empty target, goal 1, no time limit
        // and both flags off.
        draft = new QuestData(id, "", "", "custom", "kill_mob", "", 1, 0, false, false);
        // populate Quests tab fields from draft
        idBox.m_94144_(draft.getId());
        titleBox.m_94144_(draft.getTitle());
        descBox.m_94144_(draft.getDescription());
        typeCycle.m_168892_(draft.getGoalType());
        targetBox.m_94144_(draft.getGoalTarget());
        goalBox.m_94144_(String.valueOf(draft.getGoalAmount()));
        // The stored limit is in milliseconds and is shown in whole seconds; integer division
        // drops the remainder, so 90500 shows as 90.
        timeBox.m_94144_(String.valueOf(draft.getTimeLimitMs() / 1000L));
        // m_5691_ is called only when the checkbox state differs from the draft's flag, which
        // makes the box match the draft.
        if (hiddenToggle.m_93840_() != draft.isHiddenUntilAssigned()) hiddenToggle.m_5691_();
        if (repeatToggle.m_93840_() != draft.isRepeatable()) repeatToggle.m_5691_();
        // keep target UI state aligned
        targetBrowseBtn.f_93623_ = !"win_matches".equalsIgnoreCase(draft.getGoalType());
    }

    /**
     * Reward row widgets are also in rewardsTabWidgets, so the loops switch on even the fields a
     * row's type does not use. The rows are handled last, so setVisible can hide those fields
     * again through syncVisibility.
     */
    private void applyTabVisibility() {
        boolean showQ = currentTab == Tab.QUESTS;
        boolean showR = currentTab == Tab.REWARDS;
        boolean showA = currentTab == Tab.ASSIGN;

        for (AbstractWidget w : questsTabWidgets)  { if (w != null) { w.f_93624_ = showQ; w.f_93623_ = showQ; } }
        for (AbstractWidget w : rewardsTabWidgets) { if (w != null) { w.f_93624_ = showR; w.f_93623_ = showR; } }
        for (AbstractWidget w : assignTabWidgets)  { if (w != null) { w.f_93624_ = showA; w.f_93623_ = showA; } }
        // Browse stays disabled for win_matches, which has no registry target.
        if (showQ) targetBrowseBtn.f_93623_ = !"win_matches".equals(typeCycle.m_168883_());

        for (RewardRow rr : rewardRows) rr.setVisible(showR);
    }

    /** Snapshot the Quests tab current values into 'draft' (used when opening pickers). */
    private void snapshotEditing() {
        // A failure while building is swallowed: draft stays as it was and the picker still opens.
        try {
            QuestData d = buildQuestDataFromWidgets();
            if (currentTab == Tab.QUESTS) draft = d;
        } catch (Exception ignored) {}
    }

    /**
     * Runs after every snapshot. If selectedId names a quest that is no longer listed, editing
     * stays null until another quest is clicked.
     */
    private void refreshSelection() {
        if (selectedId == null && !SERVER_QUESTS.isEmpty()) selectedId = SERVER_QUESTS.get(0).getId();
        editing = null;
        for (QuestData q : SERVER_QUESTS) {
            if (q.getId().equals(selectedId)) { editing = q; break; }
        }
        // keep Details tab unchanged; just refresh derived tabs
        if (currentTab == Tab.REWARDS && editing != null) loadRewardsFrom(editing);
        if (currentTab == Tab.ASSIGN  && editing != null) NetworkHandler.sendToServer(new AdminListAssignedC2S(editing.getId()));
        applyTabVisibility();
    }

    // per-tab save
    private void saveByTab() {
        // Quests-tab Save sends the fields only, with no reward rows. A blank id gets a new
        // clock-based id on every Save, so saving twice with a blank id sends two different ids.
        if (currentTab == Tab.QUESTS) {
            // CREATE-ONLY: always send builder from Quests tab; this becomes/updates the draft
            QuestData created = buildQuestDataFromWidgets();
            draft = created;
            // Selecting the new id lets the following snapshot mark it in the list and set editing
            // to it, if the server lists it.
            selectedId = created.getId();
            NetworkHandler.sendToServer(new AdminSaveQuestC2S(created));
            // The list is requested again so onQuests runs refreshSelection on the new snapshot.
            NetworkHandler.sendToServer(new AdminListQuestsC2S());
            return;
        }
        if (currentTab == Tab.REWARDS) {
            if (editing != null && selectedId != null) {
                // Every field of the selected quest is copied, and the rewards added are exactly
                // the current rows, in row order.
                QuestData updated = new QuestData(
                        editing.getId(), editing.getTitle(), editing.getDescription(),
                        editing.getCategory(), editing.getGoalType(), editing.getGoalTarget(),
                        editing.getGoalAmount(), editing.getTimeLimitMs(),
                        editing.isHiddenUntilAssigned(), editing.isRepeatable()
                );
                for (RewardRow rr : rewardRows) updated.addReward(rr.toReward());
                editing = updated;
                NetworkHandler.sendToServer(new AdminSaveQuestC2S(updated));
                NetworkHandler.sendToServer(new AdminListQuestsC2S());
            } else {
                // The chat message is sent only while f_91074_ is non-null; otherwise the click
                // does nothing.
                if (Minecraft.m_91087_().f_91074_ != null)
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Select a quest on the left first."), false);
            }
            return;
        }
        // The Assign tab has its own buttons, so Save only prints a hint there.
        if (Minecraft.m_91087_().f_91074_ != null)
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Use Assign/Unassign on this tab."), false);
    }

    private void deleteSelected() {
        if (selectedId == null) return;
        NetworkHandler.sendToServer(new AdminDeleteQuestC2S(selectedId));
        // The selection is cleared before the list is fetched again, so the next snapshot selects
        // the first quest. The rows go through removeRow so their widgets leave the tab.
        selectedId = null; editing = null;
        for (RewardRow rr : new ArrayList<>(rewardRows)) removeRow(rr);
        NetworkHandler.sendToServer(new AdminListQuestsC2S());
    }

    /**
     * Modes map to codes 0 Player, 1 Group and 2 Global. Nothing is sent when no quest is
     * selected, when Player mode finds no online player by that name, or when Group mode has no
     * picks.
     */
    private void sendAssign() {
        if (editing == null) return;
        String mode = modeCycle.m_168883_();
        String agg  = aggCycle.m_168883_();
        String gId  = groupIdBox.m_94155_().trim();
        if ("Player".equals(mode)) {
            chosenPlayer = playerFromBox();
            if (chosenPlayer == null) return;
            NetworkHandler.sendToServer(new AdminAssignC2S(0, editing.getId(), agg, gId, chosenPlayer, null));
        } else if ("Group".equals(mode)) {
            if (chosenGroup.isEmpty()) return;
            NetworkHandler.sendToServer(new AdminAssignC2S(1, editing.getId(), agg, gId, null, new ArrayList<>(chosenGroup.keySet())));
        } else {
            NetworkHandler.sendToServer(new AdminAssignC2S(2, editing.getId(), agg, gId, null, null));
        }
        // The holders are requested again after each assign, and the answer reaches onAssigned.
        NetworkHandler.sendToServer(new AdminListAssignedC2S(editing.getId()));
    }

    /**
     * Unassign uses the same mode codes as assign but carries no aggregation and no group id.
     */
    private void sendUnassign() {
        if (editing == null) return;
        String mode = modeCycle.m_168883_();
        if ("Player".equals(mode)) {
            chosenPlayer = playerFromBox();
            if (chosenPlayer == null) return;
            NetworkHandler.sendToServer(new AdminUnassignC2S(0, editing.getId(), chosenPlayer, null));
        } else if ("Group".equals(mode)) {
            if (chosenGroup.isEmpty()) return;
            NetworkHandler.sendToServer(new AdminUnassignC2S(1, editing.getId(), null, new ArrayList<>(chosenGroup.keySet())));
        } else {
            NetworkHandler.sendToServer(new AdminUnassignC2S(2, editing.getId(), null, null));
        }
        NetworkHandler.sendToServer(new AdminListAssignedC2S(editing.getId()));
    }

    /** The online player named in the player-name box, or null. */
    private UUID playerFromBox() {
        String name = playerNameBox.m_94155_().trim();
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn == null) return null;
        for (PlayerInfo info : conn.m_105142_()) {
            if (info.m_105312_().getName().equalsIgnoreCase(name)) return info.m_105312_().getId();
        }
        return null;
    }

    /**
     * A goal below 1 or one that cannot be parsed becomes 1, and a negative or unparsable time
     * becomes 0. For example, goal "0" becomes 1, and time "90" becomes 90000 ms.
     */
    private QuestData buildQuestDataFromWidgets() {
        String id = idBox.m_94155_().trim();
        if (id.isEmpty()) id = "quest_" + (System.currentTimeMillis() % 1000000);
        String title = titleBox.m_94155_();
        String desc  = descBox.m_94155_();
        String type  = typeCycle.m_168883_();
        // The target is trimmed and normalized against the selected type, so the value typed and
        // the value stored can differ.
        String tgt   = normalizeId(targetBox.m_94155_().trim(), type);
        int goal = safeInt(goalBox.m_94155_(), 1);
        long secs = safeLong(timeBox.m_94155_(), 0);
        boolean hidden = hiddenToggle.m_93840_();
        boolean repeat = repeatToggle.m_93840_();

        // The category is always "custom"; nothing on the screen lets it change.
        return new QuestData(id, title, desc, "custom", type, tgt, Math.max(1, goal), Math.max(0, secs) * 1000L, hidden, repeat);
    }

    /**
     * Catching Exception covers both unparsable text and a null string. " 12 " gives 12, while
     * "12.5" or "" gives def.
     */
    private static int safeInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception ignored) { return def; }
    }
    /**
     * Values too large for a long also fall back to def.
     */
    private static long safeLong(String s, long def) {
        try { return Long.parseLong(s.trim()); } catch (Exception ignored) { return def; }
    }

    /**
     * For example: empty gives "any" for win_matches and "" otherwise; "*" or "ANY" gives "*";
     * "2V2" gives "2v2"; "zombie" gives "minecraft:zombie"; an id that already has a colon is
     * returned as it is.
     */
    private static String normalizeId(String id, String type) {
        if (id == null || id.isEmpty()) return "win_matches".equals(type) ? "any" : "";
        if (id.equals("*") || id.equalsIgnoreCase("any")) return "*";
        // The arena modes of win_matches are not registry ids and stay bare.
        if (id.equalsIgnoreCase("1v1") || id.equalsIgnoreCase("2v2")) return id.toLowerCase(Locale.ROOT);
        if (!id.contains(":")) return "minecraft:" + id;
        return id;
    }

    // Opens the registry picker matching the selected goal type (used by the Browse button)
    private void openTargetPicker() {
        if (typeCycle == null) return;
        snapshotEditing();
        final Minecraft mc = Minecraft.m_91087_();
        String type = typeCycle.m_168883_();
        if ("kill_mob".equals(type)) {
            mc.m_91152_(new RegistryPickerScreen(RegistryPickerScreen.Kind.ENTITY, picked -> {
                mc.m_6937_(() -> { targetBox.m_94144_(picked); mc.m_91152_(this); });
            }));
        } else if ("collect_item".equals(type)) {
            mc.m_91152_(new RegistryPickerScreen(RegistryPickerScreen.Kind.ITEM, picked -> {
                mc.m_6937_(() -> { targetBox.m_94144_(picked); mc.m_91152_(this); });
            }));
        } else {
            // Any other type, here win_matches, opens no picker and only writes "any".
            targetBox.m_94144_("any");
        }
    }

    // ----------------------
    // Rewards tab helpers
    // ----------------------
    private void loadRewardsFrom(QuestData q) {
        for (RewardRow rr : new ArrayList<>(rewardRows)) removeRow(rr);
        rewardRows.clear();
        rewardsLoadedFor = q.getId();
        for (QuestData.Reward r : q.getRewards()) {
            RewardRow row = new RewardRow(r.getType().toLowerCase(Locale.ROOT));
            if ("points".equalsIgnoreCase(r.getType())||"jenny".equalsIgnoreCase(r.getType())) {
                row.amount.m_94144_(String.valueOf(r.getAmount()));
            } else if ("item".equalsIgnoreCase(r.getType())) {
                row.itemId.m_94144_(r.getItemId() == null ? "" : r.getItemId());
                // A stored count below 1 is shown as 1.
                row.count.m_94144_(String.valueOf(Math.max(1, r.getCount())));
                row.nbt.m_94144_(r.getNbt() == null ? "" : r.getNbt());
            } else if ("command".equalsIgnoreCase(r.getType())) {
                row.command.m_94144_(r.getCommand() == null ? "" : r.getCommand());
            }
            rewardRows.add(row);
        }
        applyTabVisibility();
    }

    /** Rows still being edited for the same quest are kept; another quest's rows are replaced. */
    private void showRewardsOf(QuestData q) {
        if (q != null && !q.getId().equals(rewardsLoadedFor)) loadRewardsFrom(q);
    }

    private void removeRow(RewardRow row) {
        // The row is hidden before it is dropped, so its widgets stop drawing, and its widgets
        // leave the tab so no tab switch shows them again. toReward no longer sees it once it is
        // out of rewardRows.
        row.setVisible(false);
        rewardsTabWidgets.removeAll(List.of(row.type, row.amount, row.itemId, row.count, row.nbt,
                row.command, row.pickItemBtn, row.useHandBtn, row.removeBtn));
        rewardRows.remove(row);
    }

    /**
     * The class is an inner class so that its rows can register widgets on the screen and read
     * rewardRows to place themselves.
     */
    private final class RewardRow {
        private final CycleButton<String> type;
        private final EditBox amount;   // points/jenny amount
        private final EditBox itemId;   // only for item
        private final EditBox count;    // only for item
        private final EditBox nbt;      // only for item
        private final EditBox command;  // only for command
        private final Button pickItemBtn;
        private final Button useHandBtn;
        private final Button removeBtn;

        private final int x, y;

        /**
         * The position follows the last row, not the row count. With rows at 90 and 142, removing
         * the first and adding one places the new row at 194.
         */
        RewardRow(String initialType) {
            // Each row is 52 px tall and placed below the last row: the third row (two before it)
            // starts at y = 194.
            x = 184; y = rewardRows.isEmpty() ? 90 : rewardRows.get(rewardRows.size() - 1).y + 52;

            // Changing the type calls syncVisibility, so the row shows the fields for its new type
            // at once.
            type = m_142416_(
                    CycleButton.<String>m_168894_(v -> Component.m_237113_(v))
                            .m_232502_(List.of("points", "jenny", "item", "command"))
                            .m_168948_(initialType)
                            .m_168936_(x, y, 90, 16, Component.m_237113_("Type"), (cycle, value) -> syncVisibility())
            );
            rewardsTabWidgets.add(type);

            // amount, itemId and command share the same spot at x + 94; syncVisibility leaves only
            // the one for the current type showing.
            amount = new EditBox(f_96547_, x + 94, y, 90, 16, Component.m_237113_("amount")); amount.m_94182_(true);
            m_142416_(amount); rewardsTabWidgets.add(amount);

            itemId = new EditBox(f_96547_, x + 94, y, 260, 16, Component.m_237113_("item id")); itemId.m_94182_(true);
            m_142416_(itemId); rewardsTabWidgets.add(itemId);

            // The count starts at "1", so an item row that is saved untouched gives one item.
            count = new EditBox(f_96547_, x + 358, y, 40, 16, Component.m_237113_("x")); count.m_94182_(true);
            count.m_94144_("1");
            m_142416_(count); rewardsTabWidgets.add(count);

            // NBT and commands run past an EditBox's default limit of 32 characters, which would cut
            // a held item's tag or a loaded reward, and Save would then store the cut text.
            nbt = new EditBox(f_96547_, x + 94, y + 20, 304, 16, Component.m_237113_("{nbt}")); nbt.m_94182_(true);
            nbt.m_94199_(32767);
            m_142416_(nbt); rewardsTabWidgets.add(nbt);

            // The command shares the first line with the amount and item id fields and is shown
            // only for the command type.
            command = new EditBox(f_96547_, x + 94, y, 304, 16, Component.m_237113_("/command")); command.m_94182_(true);
            command.m_94199_(32767);
            m_142416_(command); rewardsTabWidgets.add(command);

            // The picked id is applied through the client's task queue, after the picker has
            // closed itself, before this screen is restored.
            pickItemBtn = Button.m_253074_(Component.m_237113_("Browse…"), b ->
                            Minecraft.m_91087_().m_91152_(new RegistryPickerScreen(RegistryPickerScreen.Kind.ITEM, picked ->
                                Minecraft.m_91087_().m_6937_(() -> {
                                    itemId.m_94144_(picked);
                                    Minecraft.m_91087_().m_91152_(QuestAdminScreen.this);
                                }))))
                    .m_252987_(x + 404, y, 76, 16).m_253136_();
            m_142416_(pickItemBtn); rewardsTabWidgets.add(pickItemBtn);

            // Use hand -> fills id + count + nbt
            useHandBtn = Button.m_253074_(Component.m_237113_("Use hand"),
                            b -> useItemInHand()
                    ).m_252987_(x + 484, y, 76, 16).m_253136_();
            m_142416_(useHandBtn); rewardsTabWidgets.add(useHandBtn);

            // The X button removes only its own row; the other rows keep their positions.
            removeBtn = Button.m_253074_(Component.m_237113_("X"), b -> removeRow(this))
                    .m_252987_(x + 564, y, 16, 16).m_253136_();
            m_142416_(removeBtn); rewardsTabWidgets.add(removeBtn);

            // The row starts showing only its type's fields; the caller then applies the tab's
            // visibility.
            syncVisibility();
        }

        /**
         * The stack from m_21205_ fills the item id, the count and the NBT. An empty stack posts a
         * chat hint and changes nothing.
         */
        private void useItemInHand() {
            LocalPlayer pl = Minecraft.m_91087_().f_91074_;
            if (pl == null) return;
            ItemStack hand = pl.m_21205_();
            if (hand.m_41619_()) {
                pl.m_5661_(Component.m_237113_("Hold an item first."), false);
                return;
            }

            // item registry id
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(hand.m_41720_());
            itemId.m_94144_(key == null ? "" : key.toString());

            // set count from stack (at least 1)
            count.m_94144_(String.valueOf(Math.max(1, hand.m_41613_())));

            // The stack's own tag (name, enchantments) is the reward's NBT, as for
            // /haquest rewards add held; id and count have their own fields.
            CompoundTag tag = hand.m_41783_();
            nbt.m_94144_(tag == null ? "" : tag.toString());
        }

        /**
         * This shows fields even while the tab is hidden, so setVisible calls it only when making
         * the row visible. The remove button stays on for every type.
         */
        void syncVisibility() {
            String t = type.m_168883_();
            boolean p  = "points".equals(t);
            boolean j = "jenny".equals(t);
            boolean it = "item".equals(t);
            boolean c  = "command".equals(t);

            amount.m_94194_(p||j);
            itemId.m_94194_(it);
            count.m_94194_(it);
            nbt.m_94194_(it);
            pickItemBtn.f_93624_ = it; pickItemBtn.f_93623_ = it;
            useHandBtn.f_93624_  = it; useHandBtn.f_93623_  = it;
            command.m_94194_(c);
            removeBtn.f_93624_ = true; removeBtn.f_93623_ = true;
        }

        /**
         * All nine widgets are switched first. Then, when visible, syncVisibility hides the fields
         * the current type does not use.
         */
        void setVisible(boolean vis) {
            type.f_93624_ = vis; type.f_93623_ = vis;

            amount.f_93624_ = vis; amount.m_94186_(vis);
            itemId.f_93624_ = vis; itemId.m_94186_(vis);
            count.f_93624_ = vis;  count.m_94186_(vis);
            nbt.f_93624_ = vis;    nbt.m_94186_(vis);

            command.f_93624_ = vis; command.m_94186_(vis);

            pickItemBtn.f_93624_ = vis; pickItemBtn.f_93623_ = vis;
            useHandBtn.f_93624_  = vis; useHandBtn.f_93623_  = vis;
            removeBtn.f_93624_ = vis;   removeBtn.f_93623_ = vis;

            if (vis) syncVisibility();
        }

        /**
         * Unparsable amounts and counts become 1, and a count is not clamped. An item id is
         * normalized like a collect_item target, so "diamond" becomes "minecraft:diamond". Any
         * type other than the first three is built as a command.
         */
        QuestData.Reward toReward() {
            String t = type.m_168883_();
            if ("points".equals(t)) {
                int amt = safeInt(amount.m_94155_(), 1);
                return new QuestData.Reward("points", amt, "", 1, "");
            } else if ("jenny".equals(t)) {
                int amt = safeInt(amount.m_94155_(), 1);
                return new QuestData.Reward("jenny", amt, "", 1, "");
            } else if ("item".equals(t)) {
                String id = normalizeId(itemId.m_94155_().trim(), "collect_item");
                int cnt = safeInt(count.m_94155_(), 1);
                String n = nbt.m_94155_().trim();
                return new QuestData.Reward("item", 0, id, cnt, n);
            } else {
                String cmd = command.m_94155_().trim();
                return new QuestData.Reward("command", 0, "", 1, "", cmd);
            }
        }
    }

    // ----------------------
    // render (left list + headers)
    // ----------------------
    @Override
    public void m_88315_(GuiGraphics graphics, int mx, int my, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280137_(f_96547_, "OP Quest Manager", f_96543_ / 2, 10, 0xFFFFFF);

        // left list
        drawLeftQuestList(graphics);

        // headers
        int titleX = 184;
        if (currentTab == Tab.QUESTS)  graphics.m_280488_(f_96547_, "Quest Details (Create-Only)", titleX, 52, 0xFFFFFF);
        if (currentTab == Tab.REWARDS) graphics.m_280488_(f_96547_, "Rewards", titleX, 52, 0xFFFFFF);
        if (currentTab == Tab.ASSIGN)  graphics.m_280488_(f_96547_, "Assign & Monitor", titleX, 52, 0xFFFFFF);
        // The holders list starts at y 176, below the Assign fields and the two pick buttons.
        if (currentTab == Tab.ASSIGN)  drawAssignedRows(graphics, titleX, 176);

        super.m_88315_(graphics, mx, my, partialTick);
    }

    /**
     * The list height is f_96544_ minus 84; with f_96544_ = 300 that is 216 px, which shows 12
     * rows of 18 px. Titles are cut to 18 characters.
     */
    private void drawLeftQuestList(GuiGraphics g) {
        int listH = f_96544_ - (LIST_Y + 20);
        g.m_280509_(LIST_X, LIST_Y, LIST_X + LIST_W, LIST_Y + listH, 0x88000000);
        int visible = Math.max(1, listH / ROW_H);
        int start = leftListScroll;
        int end = Math.min(SERVER_QUESTS.size(), leftListScroll + visible);

        for (int i = start; i < end; i++) {
            int y = LIST_Y + (i - start) * ROW_H;
            QuestData q = SERVER_QUESTS.get(i);
            boolean sel = q.getId().equals(selectedId);
            // The selected quest gets an opaque blue row and the others a faint dark row.
            int bg = sel ? 0xFF224466 : 0x55000000;
            g.m_280509_(LIST_X + 2, y + 2, LIST_X + LIST_W - 2, y + ROW_H - 2, bg);
            g.m_280488_(f_96547_, trim(q.getTitle(), 18), LIST_X + 6, y + 5, 0xFFFFFF);
        }
    }

    /** Who holds the selected quest, as the server last answered. */
    private void drawAssignedRows(GuiGraphics g, int x, int y) {
        if (selectedId == null || !selectedId.equals(assignedQuestId)) return;
        g.m_280488_(f_96547_, "Holders (" + assignedRows.size() + "):", x, y, 0xFFFFFF);
        int goal = editing == null ? 0 : editing.getGoalAmount();
        for (AdminListAssignedS2C.Row r : assignedRows) {
            y += 11;
            g.m_280488_(f_96547_, r.name + "  " + r.current + "/" + goal + (r.completed ? "  \u2713" : "")
                    + (r.claimed ? " (claimed)" : "") + "  [" + r.aggregation
                    + (r.groupId == null || r.groupId.isEmpty() ? "" : "/" + r.groupId) + "]", x, y, 0xCCCCCC);
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int listH = f_96544_ - (LIST_Y + 20);
        if (mx >= LIST_X && mx < LIST_X + LIST_W && my >= LIST_Y && my < LIST_Y + listH) {
            int visible = Math.max(1, listH / ROW_H);
            int maxScroll = Math.max(0, SERVER_QUESTS.size() - visible);
            if (delta < 0) leftListScroll = Math.min(leftListScroll + 1, maxScroll);
            else if (delta > 0) leftListScroll = Math.max(0, leftListScroll - 1);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (button == 0) {
            // left list clicks
            int listH = f_96544_ - (LIST_Y + 20);
            int visible = Math.max(1, listH / ROW_H);
            int start = leftListScroll;
            int end = Math.min(SERVER_QUESTS.size(), leftListScroll + visible);
            for (int i = start; i < end; i++) {
                int y = LIST_Y + (i - start) * ROW_H;
                if (mx >= LIST_X + 2 && mx < LIST_X + LIST_W - 2 && my >= y + 2 && my < y + ROW_H - 2) {
                    QuestData q = SERVER_QUESTS.get(i);
                    selectedId = q.getId();
                    // The Rewards tab reloads the rows for the clicked quest, and the Assign tab
                    // asks for its holders.
                    editing = q; // do NOT overwrite Quests tab fields (CREATE-ONLY)
                    if (currentTab == Tab.REWARDS) loadRewardsFrom(q);
                    if (currentTab == Tab.ASSIGN)  NetworkHandler.sendToServer(new AdminListAssignedC2S(q.getId()));
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * A null string gives "". A longer string keeps max − 3 characters plus "...", so "Defeat the
     * Ender Dragon" with max 18 becomes "Defeat the Ende...".
     */
    private String trim(String s, int max) {
        if (s == null) return "";
        if (s.length() <= max) return s;
        return s.substring(0, Math.max(0, max - 3)) + "...";
    }

    @Override
    public boolean m_7043_() { return false; }
}
