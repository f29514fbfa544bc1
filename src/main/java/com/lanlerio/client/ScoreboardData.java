package com.lanlerio.client;

/**
 * Client-side cache for server-synced values that are shown in the scoreboard.
 */
public class ScoreboardData {

    /**
     * Both values start at 0 and hold the last synced number until the next sync. They are static,
     * so they outlive any one screen.
     */
    private static int syncedPoints = 0;
    private static int syncedFloor = 0;

    /** Stores the player's synced points */
    public static void setSyncedPoints(int pts) {
        syncedPoints = pts;
    }

    /** Stores the player's synced floor */
    public static void setSyncedFloor(int floor) {
        syncedFloor = floor;
    }

    public static int getSyncedPoints() {
        return syncedPoints;
    }

    public static int getSyncedFloor() {
        return syncedFloor;
    }
}
