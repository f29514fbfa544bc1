// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory): only its entity-preview helper.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    private InventoryScreen() {}

    /** renderEntityInInventoryFollowsMouse: a 3D model; this text-only host draws nothing. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
            LivingEntity entity) {
    }
}
