package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraftforge.fml.ModList;

/**
 * Reflective bridge to Augment Protocol's HUD layout, so the infection panel stacks beneath the
 * augment HUD's tactical-analysis panel. No class reference to the augment mod appears here; the
 * layout method is looked up by name once. Every failure falls back to the plain bottom-right
 * corner.
 */
final class AugmentHudStack {
	/** Gap between the panel and the screen edge in the corner fallback. */
	static final int SCREEN_MARGIN = 8;

	private static final String AUGMENT_MOD_ID = "fok_augment_protocol";
	private static final String LAYOUT_CLASS = "com.welvatra.augmentprotocol.client.HudLayout";

	private static boolean resolved;
	private static MethodHandle topY;

	private AugmentHudStack() {
	}

	/** The panel's top Y: from the augment layout when it answers, else the bottom-right corner. */
	static int panelTopY(int screenHeight, int panelHeight) {
		MethodHandle handle = resolve();
		if (handle != null) {
			try {
				// invokeExact needs the call site to be exactly (int, int) returning int, which
				// the int cast supplies. Any mismatch throws and falls to the catch.
				int y = (int) handle.invokeExact(screenHeight, panelHeight);
				// A negative answer is treated as "no position", so the corner is used for that
				// frame but the handle is kept.
				if (y >= 0) {
					return y;
				}
			} catch (Throwable t) {
				// Dropping the handle keeps this from being logged every frame.
				OutbreakProtocolMod.LOGGER.debug(
						"Augment HUD stack lookup failed; using the corner", t);
				topY = null;
			}
		}
		// Example: screen height 240 and panel height 40 give a top Y of 240 - 8 - 40 = 192.
		return screenHeight - SCREEN_MARGIN - panelHeight;
	}

	private static MethodHandle resolve() {
		if (resolved) {
			return topY;
		}
		// The flag is set before the lookup, so an absent mod or a missing method is tried only
		// once per run.
		resolved = true;
		if (!ModList.get().isLoaded(AUGMENT_MOD_ID)) {
			return null;
		}
		try {
			Class<?> layout = Class.forName(LAYOUT_CLASS);
			topY = MethodHandles.publicLookup().findStatic(layout, "tacticalAnalysisPanelTopY",
					MethodType.methodType(int.class, int.class, int.class));
		} catch (ReflectiveOperationException e) {
			OutbreakProtocolMod.LOGGER.debug(
					"Augment Protocol present but HudLayout.tacticalAnalysisPanelTopY not found;"
							+ " infection panel uses the corner");
			topY = null;
		}
		return topY;
	}
}
