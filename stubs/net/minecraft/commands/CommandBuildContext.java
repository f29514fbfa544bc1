// Stand-in for Minecraft's CommandBuildContext (net.minecraft.commands): registry access for command arguments; nothing needed here.
package net.minecraft.commands;

public interface CommandBuildContext {
}
