// Stand-in for Augment Protocol's com.welvatra.augmentprotocol.augment.TacticalHudAugment (linked API of the maker's
// other mod), written for this project: the Tactical HUD augment's id.
package com.welvatra.augmentprotocol.augment;

public final class TacticalHudAugment {
    public static final String ID = "tactical_hud";

    private TacticalHudAugment() {
    }
}
