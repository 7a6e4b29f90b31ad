// Stand-in for Minecraft's net.minecraft.world.flag.FeatureFlagSet (1.20.1), written for this project: a set of enabled feature flag names.
package net.minecraft.world.flag;

import java.util.Set;

/**
 * Flag names in an immutable set, not vanilla's bit mask; subset tests skip vanilla's
 * same-universe check.
 */
public final class FeatureFlagSet {
    private final Set<String> flags;

    public FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    /** of */
    public static FeatureFlagSet m_246902_() {
        return new FeatureFlagSet(Set.of());
    }

    /** contains */
    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    /** isSubsetOf */
    public boolean m_247715_(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureFlagSet set && set.flags.equals(flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}
