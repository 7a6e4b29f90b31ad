// Stand-in for Minecraft's net.minecraft.world.damagesource.DeathMessageType (1.20.1), written for this project: how a
// damage type's death message is built.
package net.minecraft.world.damagesource;

public enum DeathMessageType {
    DEFAULT("default"), FALL_VARIANTS("fall_variants"), INTENTIONAL_GAME_DESIGN("intentional_game_design");

    private final String id;

    DeathMessageType(String id) {
        this.id = id;
    }

    /** getSerializedName() */
    public String m_7912_() {
        return id;
    }

    /** The constant with this serialized name (DEFAULT when unknown). */
    public static DeathMessageType byName(String name) {
        for (DeathMessageType t : values()) if (t.id.equals(name)) return t;
        return DEFAULT;
    }
}
