// Stand-in for Minecraft's SharedSuggestionProvider: suggests the candidates that start with what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String c : candidates) {
            // Only whole-prefix matches are suggested, whereas Minecraft also matches from just
            // after any underscore in a candidate.
            if (c.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(c);
        }
        return builder.buildFuture();
    }
}
