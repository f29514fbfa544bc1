// Stand-in for Minecraft's SharedSuggestionProvider (net.minecraft.commands): helper offering completions.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest: every candidate starting (ignoring case) with the text typed so far. */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
