// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.BlockPosArgument (1.20.1), written for this
// project: a block position argument ("x y z", "~ ~1 ~") and its getters with the loaded / in-world checks.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static final SimpleCommandExceptionType f_118234_ =
            new SimpleCommandExceptionType(new LiteralMessage("That position is not loaded"));
    public static final SimpleCommandExceptionType f_118235_ =
            new SimpleCommandExceptionType(new LiteralMessage("That position is out of this world!"));

    /** blockPos */
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** getLoadedBlockPos */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_264582_(context, context.getSource().m_81372_(), name);
    }

    /** getLoadedBlockPos in the given level */
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, ServerLevel level, String name) throws CommandSyntaxException {
        BlockPos pos = m_174395_(context, name);
        if (!level.m_46749_(pos)) throw f_118234_.create();
        if (level.m_151570_(pos)) throw f_118235_.create();
        return pos;
    }

    /** getBlockPos (unchecked) */
    public static BlockPos m_174395_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).m_119568_(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // Minecraft's parse sends text starting with ^ to LocalCoordinates; this stub always
        // parses world coordinates, so ^ input fails with the expected-integer error instead.
        return WorldCoordinates.m_120887_(reader);
    }
}
