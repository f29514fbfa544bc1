// Stand-in for Forge's ServerLifecycleHooks (net.minecraftforge.server): knows the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Forge has no public setter like this. Its own server startup hooks set the current server.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
