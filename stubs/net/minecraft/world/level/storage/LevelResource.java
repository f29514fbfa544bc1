// Stand-in for Minecraft's LevelResource (net.minecraft.world.level.storage): a named path inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78176_ = new LevelResource("playerdata"); // PLAYER_DATA_DIR

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
