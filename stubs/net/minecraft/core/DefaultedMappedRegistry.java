// Stand-in for Minecraft's DefaultedMappedRegistry (net.minecraft.core): a thread-safe defaulted registry that creates
// and keeps an entry the first time any other valid id is asked for.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final Function<ResourceLocation, T> factory;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public DefaultedMappedRegistry(String defaultKey, Function<ResourceLocation, T> factory) {
        this.defaultKey = new ResourceLocation(defaultKey);
        this.factory = factory;
    }

    /** The value for the id, created and kept if new; the default value for null. */
    public synchronized T m_7745_(ResourceLocation id) {
        if (id == null) id = defaultKey;
        T value = byId.get(id);
        if (value == null) {
            value = factory.apply(id);
            byId.put(id, value);
            byValue.put(value, id);
        }
        return value;
    }

    /** The id of a value, or the default id for a value this registry does not hold. */
    public synchronized ResourceLocation m_7981_(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    /** A snapshot of the known ids. */
    public synchronized Set<ResourceLocation> m_6566_() {
        return new LinkedHashSet<>(byId.keySet());
    }
}
