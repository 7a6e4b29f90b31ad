// Stand-in for Minecraft's net.minecraft.world.level.dimension.DimensionType (1.20.1), written for this project:
// the fixed facts of a dimension (sky light, height range, monster spawn light limits).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public class DimensionType {
    private final OptionalLong fixedTime;
    private final boolean hasSkyLight;
    private final boolean hasCeiling;
    private final int minY;
    private final int height;
    private final int monsterSpawnBlockLightLimit;

    public DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, int minY, int height,
                         int monsterSpawnBlockLightLimit) {
        this.fixedTime = fixedTime;
        this.hasSkyLight = hasSkyLight;
        this.hasCeiling = hasCeiling;
        this.minY = minY;
        this.height = height;
        this.monsterSpawnBlockLightLimit = monsterSpawnBlockLightLimit;
    }

    /** The overworld: day cycle, sky light, y -64..320, monsters spawn at block light 0 only. */
    public static DimensionType hostOverworld() {
        return new DimensionType(OptionalLong.empty(), true, false, -64, 384, 0);
    }

    /** The nether: fixed time, no sky light, a ceiling, y 0..256. */
    public static DimensionType hostNether() {
        return new DimensionType(OptionalLong.of(18000L), false, true, 0, 256, 15);
    }

    /** The end: fixed time, no sky light, y 0..256. */
    public static DimensionType hostEnd() {
        return new DimensionType(OptionalLong.of(6000L), false, false, 0, 256, 0);
    }

    public boolean m_63967_() {
        return fixedTime.isPresent();
    }

    public OptionalLong hostFixedTime() {
        return fixedTime;
    }

    public boolean m_63935_() {
        return hasSkyLight;
    }

    public boolean m_63946_() {
        return hasCeiling;
    }

    public int m_156732_() {
        return minY;
    }

    public int m_156733_() {
        return height;
    }

    public int m_223570_() {
        return monsterSpawnBlockLightLimit;
    }
}
