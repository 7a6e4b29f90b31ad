// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (1.20.1), written for this project:
// spawn categories with their cap, friendliness and despawn distances.
package net.minecraft.world.entity;

/**
 * Unlike the game's enum, this one has no codec or serialized-name lookup; the caps and distances
 * are the same.
 */
public enum MobCategory {
    MONSTER("monster", 70, false, false, 128),
    CREATURE("creature", 10, true, true, 128),
    AMBIENT("ambient", 15, true, false, 128),
    AXOLOTLS("axolotls", 5, true, false, 128),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false, 128),
    WATER_CREATURE("water_creature", 5, true, false, 128),
    WATER_AMBIENT("water_ambient", 20, true, false, 64),
    MISC("misc", -1, true, true, 128);

    private final String name;
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;
    private final int despawnDistance;

    MobCategory(String name, int max, boolean isFriendly, boolean isPersistent, int despawnDistance) {
        this.name = name;
        this.max = max;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
        this.despawnDistance = despawnDistance;
    }

    /** getName() */
    public String m_21607_() { return name; }
    /** getMaxInstancesPerChunk() */
    public int m_21608_() { return max; }
    /** isFriendly() */
    public boolean m_21609_() { return isFriendly; }
    /** isPersistent() */
    public boolean m_21610_() { return isPersistent; }
    /** getDespawnDistance() */
    public int m_21611_() { return despawnDistance; }
    /** getNoDespawnDistance() */
    public int m_21612_() { return 32; }
}
