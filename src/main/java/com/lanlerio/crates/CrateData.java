/*
 * Holds one crate's id, its ordered loot entries and two integer prices, which start at 0. getLoot
 * hands out the live list, so removeloot changes the crate directly by removing from it. isEmpty
 * reports whether that list has no entries.
 */
package com.lanlerio.crates;

import java.util.ArrayList;
import java.util.List;

public class CrateData {
    private final String crateId;
    private final List<CrateLootEntry> loot = new ArrayList<>();
    private int requiredPoints;
    private int costJenny;

    public CrateData(String crateId) {
        this.crateId = crateId;
        this.requiredPoints = 0;
        this.costJenny = 0;
    }

    public String getCrateId() {
        return crateId;
    }

    public List<CrateLootEntry> getLoot() {
        return loot;
    }

    public void addLoot(CrateLootEntry entry) {
        loot.add(entry);
    }

    public boolean isEmpty() {
        return loot.isEmpty();
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(int requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public int getCostJenny() {
        return costJenny;
    }

    public void setCostJenny(int costJenny) {
        this.costJenny = costJenny;
    }
}
