// Stand-in for Minecraft's DefaultedRegistry (net.minecraft.core): a registry that answers unknown ids with a default value.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    /** getDefaultKey */
    ResourceLocation m_122315_();
}
