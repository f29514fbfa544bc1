// Stand-in for brigadier's Message (com.mojang.brigadier): text usable in command feedback.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
