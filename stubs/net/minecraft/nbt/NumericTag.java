// Stand-in for Minecraft's NumericTag (net.minecraft.nbt): common view of the number tags.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();
}
