// Stand-in for Brigadier's CommandDispatcher: the command tree, space-separated parsing, execution and tab completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the literal under the root (merging with one of the same name) and returns the node in the tree. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier returns the freshly built node even when it was merged into an existing one;
        // this returns the node kept in the tree instead.
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = walk(input, source, args);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /** Completions for the last (partial) word of the input, as tab would offer them. */
    public List<String> suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> args = new LinkedHashMap<>();
        Set<String> out = new LinkedHashSet<>();
        try {
            CommandNode<S> node = start == 0 ? root : walk(input.substring(0, start - 1), source, args);
            CommandContext<S> context = new CommandContext<>(source, input, args);
            for (CommandNode<S> child : usable(node, source)) {
                for (Suggestion s : child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                    out.add(s.getText());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return new ArrayList<>(out);
    }

    /** Matches each space-separated token against the permitted children; returns the last node matched. */
    private CommandNode<S> walk(String input, S source, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int pos = 0;
        // Each argument gets exactly one space-separated token; in Brigadier an argument type
        // reads from the shared reader and can take more than one word, such as a quoted or greedy
        // string.
        for (String token : input.split(" ", -1)) {
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : token.isEmpty() ? List.<CommandNode<S>>of() : usable(node, source)) {
                try {
                    if (child.parse(token, args)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
            if (next == null) {
                if (error != null) {
                    throw error;
                }
                throw new CommandSyntaxException(node == root ? "Unknown command: " + input
                        : "Incorrect argument for command at position " + pos + ": " + input);
            }
            node = next;
            pos += token.length() + 1;
        }
        return node;
    }

    /** Children that continue after this node (the redirect target's, if any) whose requirement passes, literals first. */
    private List<CommandNode<S>> usable(CommandNode<S> node, S source) {
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> child : from.getChildren()) {
            if (child.canUse(source)) {
                list.add(child);
            }
        }
        list.sort(Comparator.comparing(c -> !(c instanceof LiteralCommandNode)));
        return list;
    }
}
