// Stand-in for Minecraft's NarratableEntry (net.minecraft.client.gui.narration): marks a narratable GUI element.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
