// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageEffects (1.20.1), written for this project: the hurt
// sound family of a damage type.
package net.minecraft.world.damagesource;

public enum DamageEffects {
    HURT("hurt"), THORNS("thorns"), DROWNING("drowning"), BURNING("burning"), POKING("poking"), FREEZING("freezing");

    private final String id;

    DamageEffects(String id) {
        this.id = id;
    }

    /** getSerializedName() */
    public String m_7912_() {
        return id;
    }

    /** The constant with this serialized name (HURT when unknown). */
    public static DamageEffects byName(String name) {
        for (DamageEffects e : values()) if (e.id.equals(name)) return e;
        return HURT;
    }
}
