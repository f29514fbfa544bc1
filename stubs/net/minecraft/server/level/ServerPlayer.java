// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): a player on the server, with its connection and permission level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    private int permissionLevel;
    private volatile boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public int getPermissionLevel() { return permissionLevel; }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    // serverLevel
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    // teleportTo
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        // Teleporting here only sets level, position and rotation, while Minecraft also moves the
        // player between levels and tells the client.
        m_8127_();
        setLevel(target);
        m_6034_(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    // hasDisconnected
    public boolean m_9232_() {
        return disconnected;
    }

    // called by PlayerList.remove
    public void disconnect() {
        disconnected = true;
    }

    // = createCommandSourceStack
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(f_8924_, this, m_36316_().getName(), permissionLevel);
    }

    @Override
    public void m_213846_(Component message) {
        // Messages are printed to the host console instead of being sent to the player's client.
        host.Console.print("[to " + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) host.Console.print("[actionbar " + m_36316_().getName() + "] " + message.getString());
        else m_213846_(message);
    }
}
