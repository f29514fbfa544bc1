// Stand-in for Minecraft's ResourceKey (net.minecraft.resources): a registry name plus an id inside that registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * This stub has no toString, so a key prints as the default Object form, unlike Minecraft's
 * "ResourceKey[registry / location]".
 */
public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create(registryKey, location) */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** createRegistryKey(name): the key of a registry itself. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation name) {
        return new ResourceKey<>(ROOT, name);
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && registryName.equals(k.registryName) && location.equals(k.location);
    }

    @Override
    public int hashCode() {
        return 31 * registryName.hashCode() + location.hashCode();
    }
}
