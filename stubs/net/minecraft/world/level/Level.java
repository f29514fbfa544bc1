// Stand-in for Minecraft's Level (net.minecraft.world.level): a dimension, known by its ResourceKey.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = key("overworld"); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = key("the_nether"); // NETHER
    public static final ResourceKey<Level> f_46430_ = key("the_end");    // END

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    // dimension
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    // getServer: null for a client-side level
    public MinecraftServer m_7654_() {
        return null;
    }
}
