// Stand-in for Minecraft's DefaultedRegistry (net.minecraft.core): a registry that answers unknown ids with a default value.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
