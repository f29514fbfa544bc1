// Stand-in for Blaze3D's RenderSystem (com.mojang.blaze3d.systems): remembers the bound shader textures.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    private RenderSystem() {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }
}
