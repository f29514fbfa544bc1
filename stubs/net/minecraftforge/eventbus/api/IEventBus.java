// Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api): register listeners and post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods (the mod registers no instances). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    /** Calls the listeners for this event; returns whether it ended up canceled. */
    boolean post(Event event);
}
