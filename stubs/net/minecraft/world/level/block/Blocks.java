// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the block constants used.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /** ENDER_CHEST */
    public static final Block f_50265_ = new Block(new ResourceLocation("minecraft", "ender_chest"));

    private Blocks() {}
}
