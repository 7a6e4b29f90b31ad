// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty (1.20.1), written
// for this project: an enum property over (some) directions.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty m_156003_(String name) {
        return m_61546_(name, d -> true);
    }

    public static DirectionProperty m_61546_(String name, Predicate<Direction> filter) {
        List<Direction> list = new ArrayList<>();
        for (Direction d : Direction.values()) if (filter.test(d)) list.add(d);
        return new DirectionProperty(name, list);
    }

    public static DirectionProperty m_61549_(String name, Direction... values) {
        return new DirectionProperty(name, Arrays.asList(values));
    }
}
