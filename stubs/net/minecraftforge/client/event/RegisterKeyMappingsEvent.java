// Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event): collects the mod's key bindings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    /**
     * Forge appends to the game options' keys; this only collects.
     */
    public void register(KeyMapping key) {
        mappings.add(key);
    }

    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
