// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageScaling (1.20.1), written for this project: whether a
// damage type scales with difficulty.
package net.minecraft.world.damagesource;

public enum DamageScaling {
    NEVER("never"), WHEN_CAUSED_BY_LIVING_NON_PLAYER("when_caused_by_living_non_player"), ALWAYS("always");

    private final String id;

    DamageScaling(String id) {
        this.id = id;
    }

    /** getSerializedName() */
    public String m_7912_() {
        return id;
    }

    /** The constant with this serialized name (NEVER when unknown). */
    public static DamageScaling byName(String name) {
        for (DamageScaling s : values()) if (s.id.equals(name)) return s;
        return NEVER;
    }
}
