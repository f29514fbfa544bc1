// Stand-in for Forge's Dist (net.minecraftforge.api.distmarker): the two sides a game can run as.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
