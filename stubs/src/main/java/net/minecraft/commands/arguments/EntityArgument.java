// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (1.20.1), written for this project: an entity or
// player target argument (selector, name or UUID) and its getters.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * listSuggestions is not overridden, so this argument offers no completions; Minecraft's suggests
 * player names and selectors.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    final boolean single;
    final boolean playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** entity */
    public static EntityArgument m_91449_() {
        return new EntityArgument(true, false);
    }

    /** entities */
    public static EntityArgument m_91460_() {
        return new EntityArgument(false, false);
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true, true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false, true);
    }

    /** getEntity */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121145_(context.getSource());
    }

    /** getEntities */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> found = context.getArgument(name, EntitySelector.class).m_121160_(context.getSource());
        if (found.isEmpty()) throw EntitySelector.NO_ENTITIES_FOUND.create();
        return found;
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (found.isEmpty()) throw EntitySelector.NO_PLAYERS_FOUND.create();
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = EntitySelector.parse(reader);
        if (selector.m_121138_() > 1 && single) {
            reader.setCursor(start);
            throw (playersOnly ? EntitySelector.ERROR_NOT_SINGLE_PLAYER : EntitySelector.ERROR_NOT_SINGLE_ENTITY).createWithContext(reader);
        }
        // Minecraft raises this error for any selector that can pick non-players and is not @s,
        // whatever its limit; this stub also requires a maximum above one.
        if (selector.m_121162_() && playersOnly && selector.m_121138_() > 1) {
            reader.setCursor(start);
            throw EntitySelector.ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader);
        }
        return selector;
    }
}
