// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty (1.20.1), written for
// this project: an integer block-state property over an inclusive range.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Two integer properties with the same name and range are equal in Minecraft, but this stub
 * defines no equals, so only the same instance is.
 */
public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;
    private final int min;
    private final int max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("bad range " + min + ".." + max + " for " + name);
        this.min = min;
        this.max = max;
        List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) list.add(i);
        this.values = Collections.unmodifiableList(list);
    }

    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(Integer value) {
        return value.toString();
    }

    @Override
    public Optional<Integer> m_6215_(String text) {
        try {
            int v = Integer.parseInt(text);
            return v >= min && v <= max ? Optional.of(v) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
