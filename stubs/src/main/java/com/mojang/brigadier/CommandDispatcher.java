// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher, written for this project: holds the command tree,
// parses a line against it (respecting `requires` predicates) and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike brigadier's dispatcher, this one offers no result consumer, completion suggestions, smart
 * usage or getPath.
 */
public class CommandDispatcher<S> {
    public static final String ARGUMENT_SEPARATOR = " ";
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            } else if (parse.getContext().getNodes().isEmpty()) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            } else {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
            }
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        while (true) {
            CommandContext<S> child = context.getChild();
            if (child != null) {
                S next = context.getSource();
                // Only the first redirect's modifier is applied, and isFork is never read.
                // Brigadier applies a modifier at every level, ignores errors in forked branches
                // and returns the count of successful forks. Here the results of all commands are
                // summed and any exception propagates.
                if (context.getRedirectModifier() != null) {
                    Collection<S> sources = context.getRedirectModifier().apply(context);
                    if (sources.isEmpty()) return 0;
                    int total = 0;
                    for (S s : sources) total += runChain(child.copyFor(s));
                    return total;
                }
                context = child.copyFor(next);
                continue;
            }
            if (context.getCommand() == null) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
            }
            return context.getCommand().run(context);
        }
    }

    private int runChain(CommandContext<S> context) throws CommandSyntaxException {
        if (context.getChild() != null) {
            return runChain(context.getChild().copyFor(context.getSource()));
        }
        if (context.getCommand() == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().create();
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = null;
        List<ParseResults<S>> potentials = null;
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                try {
                    child.parse(reader, context);
                } catch (RuntimeException ex) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException().createWithContext(reader, ex.getMessage());
                }
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                if (errors == null) errors = new LinkedHashMap<>();
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            if (potentials == null) potentials = new ArrayList<>(1);
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    CommandContextBuilder<S> childContext = new CommandContextBuilder<>(this, source, child.getRedirect(), reader.getCursor());
                    ParseResults<S> parse = parseNodes(child.getRedirect(), reader, childContext);
                    context.withChild(parse.getContext());
                    return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
                }
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }
        if (potentials != null) {
            if (potentials.size() > 1) {
                potentials.sort((a, b) -> {
                    if (!a.getReader().canRead() && b.getReader().canRead()) return -1;
                    if (a.getReader().canRead() && !b.getReader().canRead()) return 1;
                    if (a.getExceptions().isEmpty() && !b.getExceptions().isEmpty()) return -1;
                    if (!a.getExceptions().isEmpty() && b.getExceptions().isEmpty()) return 1;
                    return 0;
                });
            }
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors == null ? Collections.emptyMap() : errors);
    }

    public CommandNode<S> findNode(Collection<String> path) {
        CommandNode<S> node = root;
        for (String name : path) {
            node = node.getChild(name);
            if (node == null) return null;
        }
        return node;
    }

    /** Every runnable command line shape under {@code node} the source may use, as usage strings. */
    public String[] getAllUsage(CommandNode<S> node, S source, boolean restricted) {
        List<String> result = new ArrayList<>();
        collectUsage(node, source, result, "", restricted);
        return result.toArray(new String[0]);
    }

    private void collectUsage(CommandNode<S> node, S source, List<String> result, String prefix, boolean restricted) {
        if (restricted && !node.canUse(source)) return;
        if (node.getCommand() != null) result.add(prefix);
        if (node.getRedirect() != null) {
            // A redirect to the root prints "-> " plus the root's usage text, where brigadier
            // prints "...". With an empty prefix, the redirecting node's own usage text is left
            // out.
            result.add(prefix.isEmpty() ? "-> " + node.getRedirect().getUsageText() : prefix + " -> " + node.getRedirect().getUsageText());
        } else {
            for (CommandNode<S> child : node.getChildren()) {
                collectUsage(child, source, result, prefix.isEmpty() ? child.getUsageText() : prefix + " " + child.getUsageText(), restricted);
            }
        }
    }
}
