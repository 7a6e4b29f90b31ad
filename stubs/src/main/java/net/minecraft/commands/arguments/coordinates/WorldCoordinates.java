// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinates (1.20.1), written for this
// project: three axis values (absolute or ~relative).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class WorldCoordinates implements Coordinates {
    /**
     * Minecraft keeps this error in Vec3Argument, with a translatable message instead of fixed
     * English text.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    private final WorldCoordinate x;
    private final WorldCoordinate y;
    private final WorldCoordinate z;

    /**
     * Minecraft's class also overrides equals and hashCode over the three axes; this stub does
     * not, so the same text parsed twice gives objects that compare unequal.
     */
    public WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 pos = source.m_81371_();
        return new Vec3(x.m_120867_(pos.f_82479_), y.m_120867_(pos.f_82480_), z.m_120867_(pos.f_82481_));
    }

    @Override public boolean m_6888_() { return x.m_120866_(); }
    @Override public boolean m_6892_() { return y.m_120866_(); }
    @Override public boolean m_6900_() { return z.m_120866_(); }

    /** parseInt: three whole-number (or ~relative) coordinates. */
    public static WorldCoordinates m_120887_(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.m_120869_(reader);
        WorldCoordinate y = nextInt(reader, start);
        WorldCoordinate z = nextInt(reader, start);
        return new WorldCoordinates(x, y, z);
    }

    /** parseDouble */
    public static WorldCoordinates m_120889_(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.m_120871_(reader, centerCorrect);
        separator(reader, start);
        WorldCoordinate y = WorldCoordinate.m_120871_(reader, false);
        separator(reader, start);
        WorldCoordinate z = WorldCoordinate.m_120871_(reader, centerCorrect);
        return new WorldCoordinates(x, y, z);
    }

    private static WorldCoordinate nextInt(StringReader reader, int start) throws CommandSyntaxException {
        separator(reader, start);
        return WorldCoordinate.m_120869_(reader);
    }

    private static void separator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
    }

    /** current: the source's own position. */
    public static WorldCoordinates m_120885_() {
        return new WorldCoordinates(new WorldCoordinate(true, 0.0), new WorldCoordinate(true, 0.0), new WorldCoordinate(true, 0.0));
    }
}
