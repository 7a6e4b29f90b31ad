// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.ChestType (1.20.1), written for this
// project: single or left/right half of a double chest.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum ChestType implements StringRepresentable {
    SINGLE("single"),
    LEFT("left"),
    RIGHT("right");

    private final String name;

    ChestType(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
