// Stand-in for Blaze3D's RenderSystem (com.mojang.blaze3d.systems): binding a shader texture draws nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
