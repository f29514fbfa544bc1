// Stand-in for Minecraft's Entity (net.minecraft.world.entity): position, level, UUID, tags and Forge persistent data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }   // getType
    public Level m_9236_() { return level; }          // level
    public UUID m_20148_() { return uuid; }           // getUUID
    public String m_20149_() { return uuid.toString(); } // getStringUUID

    // getServer
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    // getName: the type id's path for plain entities
    public Component m_7755_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        String s = id == null ? "entity" : id.toString();
        return Component.m_237113_(s.substring(s.indexOf(':') + 1));
    }

    // getScoreboardName: the UUID string for plain entities
    public String m_6302_() {
        return m_20149_();
    }

    // hasPermissions: plain entities have none
    public boolean m_20310_(int level) {
        return false;
    }

    public void m_213846_(Component message) {}                       // sendSystemMessage
    public void m_5496_(SoundEvent sound, float volume, float pitch) {} // playSound

    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    // setPos
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }

    public void setLevel(Level level) { this.level = level; }

    // blockPosition
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Set<String> m_19880_() { return tags; } // getTags

    // The host keeps no flags and nothing rides anything, so these do nothing.
    public void m_20331_(boolean value) {}  // setInvulnerable
    public void m_20242_(boolean value) {}  // setNoGravity
    public void m_146915_(boolean value) {} // setGlowingTag
    public void m_20095_() {}               // clearFire
    public void m_146917_(int ticks) {}     // setTicksFrozen
    public void m_8127_() {}                // stopRiding
    public void m_20153_() {}               // ejectPassengers

    // Forge: data kept per entity ("ForgeData" in the player file)
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // replaces the persistent data (used when a player file is loaded)
    public void setPersistentData(CompoundTag data) {
        persistentData = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "' " + x + ", " + y + ", " + z + "]";
    }
}
