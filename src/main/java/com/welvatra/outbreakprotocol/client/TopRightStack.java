package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.fml.ModList;

/**
 * Bookkeeping for the top-right HUD column: where the stealth overlays start, below the vanilla
 * effect icons, the augment radar and any sibling-mod panels that report their bottom edge.
 */
final class TopRightStack {

    static final int SCREEN_MARGIN = 8;

    /** Gap between neighbouring rows. */
    static final int STACK_GAP = 4;

    // Bottom edges of the vanilla top-right effect icon rows.
    private static final int EFFECT_ROW_BOTTOM = 25;

    private static final int EFFECT_SECOND_ROW_BOTTOM = 51;

    /** Bottom edge of the augment radar when it is shown in the top-right corner. */
    private static final int AUGMENT_RADAR_BOTTOM = 85;

    private TopRightStack() {}

    /**
     * Top edge of the stealth column for this client.
     */
    static int topY(LocalPlayer player) {
        // With nothing in the corner, the column starts at the 8-pixel margin.
        int bottom = SCREEN_MARGIN;
        boolean positive = false;
        boolean potion = false;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19575_()) {
                if (effect.m_19544_().m_19486_()) {
                    positive = true;
                } else {
                    potion = true;
                }
            }
        }
        // Any non-positive effect puts the column below the second icon row, at 51 + 4 = 55.
        // Positive effects alone put it at 25 + 4 = 29.
        if (potion) {
            bottom = Math.max(bottom, EFFECT_SECOND_ROW_BOTTOM + STACK_GAP);
        } else if (positive) {
            bottom = Math.max(bottom, EFFECT_ROW_BOTTOM + STACK_GAP);
        }
        // The augment radar pushes the column below it.
        if (AugmentSensors.topRightRadarActive()) {
            // 85 + 4 = 89. Math.max keeps whichever occupant reaches lowest.
            bottom = Math.max(bottom, AUGMENT_RADAR_BOTTOM + STACK_GAP);
        }
        // Slide under sibling-mod panels that report their bottom edge.
        bottom = under(bottom, QUEST_PLATE.bottom());
        bottom = under(bottom, TEAM_ROSTER.bottom());
        return bottom;
    }

    /** Moves {@code bottom} below an occupant's bottom edge plus the gap; a negative edge means no occupant. */
    private static int under(int bottom, int occupantBottom) {
        // Zero counts as an occupant: an edge of 0 gives 4.
        return occupantBottom >= 0 ? Math.max(bottom, occupantBottom + STACK_GAP) : bottom;
    }

    /**
     * Looks up a sibling mod's {@code public static int topRightBottom()} reflectively, so this mod
     * needs no compile-time dependency on it. An unloaded mod, a missing member or a failing call all
     * report -1.
     */
    private static final class Reporter {

        private final String modId;
        private final String className;
        private boolean resolved;
        private MethodHandle bottom;

        Reporter(String modId, String className) {
            this.modId = modId;
            this.className = className;
        }

        /** -1 when the mod is absent, the member is missing, or the call fails. */
        int bottom() {
            // Resolved once, on first use. A null result is cached too, so a missing member is
            // never looked up again.
            if (!resolved) {
                resolved = true;
                bottom = resolve();
            }
            if (bottom == null) {
                return -1;
            }
            try {
                // invokeExact needs the call type ()int exactly; this primitive cast provides it.
                return (int) bottom.invokeExact();
            } catch (Throwable error) {
                // A failing sibling panel must not break this HUD; stop asking it.
                OutbreakProtocolMod.LOGGER.debug("{} top-right lookup failed; not stacking under it", modId, error);
                // After one failure this reporter returns -1 for the rest of the session.
                bottom = null;
                return -1;
            }
        }

        private MethodHandle resolve() {
            // Checked before Class.forName, so an absent mod's class is never looked up.
            if (!ModList.get().isLoaded(modId)) {
                return null;
            }
            try {
                // publicLookup() only finds the method if it is public and static in a public
                // class.
                return MethodHandles.publicLookup().findStatic(
                        Class.forName(className), "topRightBottom",
                        MethodType.methodType(int.class));
            } catch (ReflectiveOperationException notDeclared) {
                OutbreakProtocolMod.LOGGER.debug("{} present without {}.topRightBottom(); the stealth"
                        + " column ignores it", modId, className);
                return null;
            }
        }
    }

    private static final Reporter QUEST_PLATE = new Reporter(
            "fok_kaos_hunter", "com.welvatra.kaoshunter.client.HudPanel");

    private static final Reporter TEAM_ROSTER = new Reporter(
            "fok_teams", "com.welvatra.teams.client.TeamRosterHudOverlay");
}
