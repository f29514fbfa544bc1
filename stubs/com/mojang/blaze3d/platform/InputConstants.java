// Stand-in for Blaze3D's InputConstants (com.mojang.blaze3d.platform): only the key type enum.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {}
}
