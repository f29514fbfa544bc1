// Stand-in for Minecraft's PlayerInfo (net.minecraft.client.multiplayer): a tab-list entry holding a profile.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }
}
