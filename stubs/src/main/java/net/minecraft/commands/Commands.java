// Stand-in for Minecraft's net.minecraft.commands.Commands (1.20.1), written for this project: owns the server's brigadier
// dispatcher with the vanilla /gamemode and /time, lets Forge's RegisterCommandsEvent fill it (as Forge does when
// Commands is built), and runs typed command lines, reporting syntax and run errors to the source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.GameModeCommand;
import net.minecraft.server.commands.TimeCommand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the dispatcher with the vanilla commands, then posts RegisterCommandsEvent so mods add theirs. */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        GameModeCommand.m_137729_(dispatcher);
        TimeCommand.m_139071_(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    public Commands(CommandSelection selection) {
        this(selection, new CommandBuildContext());
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs a line, with or without its leading slash. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return m_242674_(dispatcher.parse(line, source), line);
    }

    /** performCommand: runs a parsed line; errors go to the source as failures and give 0. */
    public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.m_81352_(Component.m_237113_(e.getContext()));
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            String message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + message));
            return 0;
        }
    }

    public enum CommandSelection {
        ALL(true, true),
        DEDICATED(false, true),
        INTEGRATED(true, false);

        final boolean includeIntegrated;
        final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }
    }
}
