// Stand-in for Minecraft's Registry (net.minecraft.core): ids <-> values.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey: the id of the value, or null. */
    ResourceLocation m_7981_(T value);

    /** get: the value with this id, or null. */
    T m_7745_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();
}
