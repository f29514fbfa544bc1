// Stand-in for Minecraft's KeyMapping (net.minecraft.client): a named key binding that counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.concurrent.atomic.AtomicInteger;

public class KeyMapping {
    private final String name;
    private final AtomicInteger clickCount = new AtomicInteger();

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
    }

    /** consumeClick: true once for every press not yet consumed. */
    public boolean m_90859_() {
        return clickCount.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
    }

    /** The key went down once (the launcher's "key" command). */
    public void press() {
        clickCount.incrementAndGet();
    }

    public String getName() {
        return name;
    }
}
