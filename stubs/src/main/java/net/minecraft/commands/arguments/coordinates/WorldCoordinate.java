// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinate (1.20.1), written for this project:
// one axis value, absolute or relative to the source (~).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class WorldCoordinate {
    public static final SimpleCommandExceptionType f_120861_ =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a double"));
    public static final SimpleCommandExceptionType f_120862_ =
            new SimpleCommandExceptionType(new LiteralMessage("Expected an integer"));

    private final boolean relative;
    private final double value;

    public WorldCoordinate(boolean relative, double value) {
        this.relative = relative;
        this.value = value;
    }

    /** get: the value on this axis, given the source's coordinate on it. */
    public double m_120867_(double source) {
        return relative ? value + source : value;
    }

    /** isRelative */
    public boolean m_120866_() {
        return relative;
    }

    /** parseInt: "~", "~offset" or a whole number. */
    public static WorldCoordinate m_120869_(StringReader reader) throws CommandSyntaxException {
        // A leading ^ gives the expected-integer error here, while Minecraft throws its separate
        // error saying world and local coordinates cannot be mixed.
        if (reader.canRead() && reader.peek() == '^') throw f_120862_.createWithContext(reader);
        if (!reader.canRead()) throw f_120862_.createWithContext(reader);
        boolean relative = isRelative(reader);
        double value;
        if (reader.canRead() && reader.peek() != ' ') {
            value = relative ? reader.readDouble() : reader.readInt();
        } else {
            value = 0.0;
        }
        return new WorldCoordinate(relative, value);
    }

    /** parseDouble */
    public static WorldCoordinate m_120871_(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        // As in the integer parser, a leading ^ gives the expected-double error here rather than
        // Minecraft's mixed-coordinates error.
        if (reader.canRead() && reader.peek() == '^') throw f_120861_.createWithContext(reader);
        if (!reader.canRead()) throw f_120861_.createWithContext(reader);
        boolean relative = isRelative(reader);
        int start = reader.getCursor();
        double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
        String text = reader.getString().substring(start, reader.getCursor());
        if (relative && text.isEmpty()) return new WorldCoordinate(true, 0.0);
        if (!text.contains(".") && !relative && centerCorrect) value += 0.5;
        return new WorldCoordinate(relative, value);
    }

    private static boolean isRelative(StringReader reader) {
        if (reader.peek() == '~') {
            reader.skip();
            return true;
        }
        return false;
    }
}
