// Stand-in for Minecraft's Packet (net.minecraft.network.protocol): marker for messages sent to a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
