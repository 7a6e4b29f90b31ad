// Stand-in for Minecraft's net.minecraft.server.commands.TimeCommand (1.20.1), written for this project: `/time set
// <ticks|day|night>` sets the day time of every level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class TimeCommand {
    /** register(dispatcher) */
    public static void m_139071_(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Minecraft also has noon, midnight, add and query, and accepts unit suffixes such as 1d;
        // this stub takes only day, night or plain ticks.
        dispatcher.register(Commands.m_82127_("time").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("day").executes(context -> m_139077_(context.getSource(), 1000)))
                        .then(Commands.m_82127_("night").executes(context -> m_139077_(context.getSource(), 13000)))
                        .then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(context ->
                                m_139077_(context.getSource(), IntegerArgumentType.getInteger(context, "time"))))));
    }

    /** setTime(source, time): gives the source level's time of day. */
    public static int m_139077_(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(time);
        source.m_288197_(() -> Component.m_237110_("commands.time.set", time), true);
        return (int) (source.m_81372_().m_46468_() % 24000L);
    }
}
