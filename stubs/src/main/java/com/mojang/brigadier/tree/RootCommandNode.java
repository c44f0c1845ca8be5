// Stand-in for Brigadier's RootCommandNode: the nameless top of the tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, s -> true, null);
    }

    @Override
    public boolean parse(String token, Map<String, Object> args) {
        return false;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return builder.buildFuture();
    }
}
