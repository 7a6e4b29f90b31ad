// Stand-in for Augment Protocol's com.welvatra.augmentprotocol.client.HudLayout (maker's linked API), written for this
// project: top Y for a panel stacked above the tactical-analysis panel; -1 while the Tactical HUD is not active.
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.TacticalHudAugment;

public final class HudLayout {
    public static final int SCREEN_MARGIN = 8;
    public static final int TACTICAL_PANEL_HEIGHT = 34;
    public static final int GAP = 4;

    private HudLayout() {
    }

    public static int tacticalAnalysisPanelTopY(int screenHeight, int panelHeight) {
        if (!ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID)) {
            return -1;
        }
        return screenHeight - SCREEN_MARGIN - TACTICAL_PANEL_HEIGHT - GAP - panelHeight;
    }
}
