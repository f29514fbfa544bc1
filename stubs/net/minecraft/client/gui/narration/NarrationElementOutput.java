// Stand-in for Minecraft's NarrationElementOutput (net.minecraft.client.gui.narration): narration sink (no narrator here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
