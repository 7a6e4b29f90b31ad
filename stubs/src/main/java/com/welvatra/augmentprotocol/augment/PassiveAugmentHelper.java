// Stand-in for Augment Protocol's com.welvatra.augmentprotocol.augment.PassiveAugmentHelper (linked API of the maker's
// other mod), written for this project: the ids of passive augment effects.
package com.welvatra.augmentprotocol.augment;

public final class PassiveAugmentHelper {
    public static final String HOSTILE_RADAR = "hostile_radar";
    public static final String HUNTER = "hunter";

    private PassiveAugmentHelper() {
    }
}
