/*
 * Declares one client key mapping for opening a menu and hands it to the key-mapping registration
 * event whenever this handler is given that event.
 */
package com.lanlerio.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public final class HAKeyMappings {

    private HAKeyMappings() {}

    /** Default bind: H (you can change in Controls) */
    public static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.lanlerio.open_menu",
            InputConstants.Type.KEYSYM,
            72,
            "key.categories.lanlerio"
    );

    /**
     * Only mappings passed to register here appear in Controls and get a binding. The print marks
     * in the log that the handler actually ran.
     */
    public static void onRegisterKeys(RegisterKeyMappingsEvent e) {
        System.out.println("### onRegisterKeys (explicit) fired");
        e.register(OPEN_MENU);
    }
}
