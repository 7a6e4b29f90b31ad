// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlags (1.20.1), written for this project: the vanilla feature flag sets.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    /** VANILLA_SET */
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet(Set.of("minecraft:vanilla"));
    /** DEFAULT_FLAGS */
    public static final FeatureFlagSet f_244280_ = f_244332_;

    private FeatureFlags() {
    }
}
