// Stand-in for Minecraft's net.minecraft.server.commands.GameModeCommand (1.20.1), written for this project:
// `/gamemode <mode>` sets the game mode of the player who runs it.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Only the self form exists here: Minecraft's command also takes an optional target players
 * argument and returns how many players changed.
 */
public class GameModeCommand {
    /** register(dispatcher) */
    public static void m_137729_(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamemode")
                .requires(source -> source.m_6761_(2));
        for (GameType mode : GameType.values()) {
            root.then(Commands.m_82127_(mode.m_46405_()).executes(context -> {
                ServerPlayer player = context.getSource().m_81375_();
                if (!player.m_143403_(mode)) return 0;
                Component name = Component.m_237115_("gameMode." + mode.m_46405_());
                context.getSource().m_288197_(() -> Component.m_237110_("commands.gamemode.success.self", name), true);
                return 1;
            }));
        }
        dispatcher.register(root);
    }
}
