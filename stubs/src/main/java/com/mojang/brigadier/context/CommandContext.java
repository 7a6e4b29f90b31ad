// Stand-in for brigadier's com.mojang.brigadier.context.CommandContext, written for this project: what a running command
// sees: its source, the parsed arguments by name and the input line.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

/**
 * Unlike Brigadier's CommandContext, this stub overrides neither equals nor hashCode, so two
 * contexts compare by identity only.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Command<S> command;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final CommandNode<S> rootNode;
    private final List<CommandNode<S>> nodes;
    private final StringRange range;
    private final CommandContext<S> child;
    private final RedirectModifier<S> modifier;
    private final boolean forks;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
                          CommandNode<S> rootNode, List<CommandNode<S>> nodes, StringRange range, CommandContext<S> child,
                          RedirectModifier<S> modifier, boolean forks) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.rootNode = rootNode;
        this.nodes = nodes;
        this.range = range;
        this.child = child;
        this.modifier = modifier;
        this.forks = forks;
    }

    public CommandContext<S> copyFor(S source) {
        if (this.source == source) return this;
        return new CommandContext<>(source, input, arguments, command, rootNode, nodes, range, child, modifier, forks);
    }

    public CommandContext<S> getChild() { return child; }

    public CommandContext<S> getLastChild() {
        CommandContext<S> result = this;
        while (result.getChild() != null) result = result.getChild();
        return result;
    }

    public Command<S> getCommand() { return command; }
    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (wrap(clazz).isInstance(result)) {
            return (V) result;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                + ", not " + clazz);
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }

    public boolean hasNodes() { return !nodes.isEmpty(); }
    /**
     * Gives bare nodes, where Brigadier's getNodes gives ParsedCommandNode entries that also hold
     * each node's range.
     */
    public List<CommandNode<S>> getNodes() { return nodes; }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public StringRange getRange() { return range; }
    public String getInput() { return input; }
    public CommandNode<S> getRootNode() { return rootNode; }
    public boolean isForked() { return forks; }
}
