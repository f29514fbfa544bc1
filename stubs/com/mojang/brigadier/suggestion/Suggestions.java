// Stand-in for brigadier's Suggestions: a list of completion texts.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }
}
