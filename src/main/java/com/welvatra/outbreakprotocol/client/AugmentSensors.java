package com.welvatra.outbreakprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentHelper;
import com.welvatra.augmentprotocol.augment.TacticalHudAugment;
import com.welvatra.augmentprotocol.client.ClientAugmentationState;
import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import net.minecraftforge.fml.ModList;

/**
 * Soft bridge to Augment Protocol's client augment state, read through ClientAugmentationState.
 * It checks ModList first and keeps every Augment Protocol class reference inside the nested
 * Bridge class. A linkage error is logged once and from then on treated as "no augment".
 */
final class AugmentSensors {
	private static final String AUGMENT_MOD_ID = "fok_augment_protocol";

	/**
	 * loaded is cached on the first call. broken, once set, is never cleared, so one linkage error
	 * disables every query for the rest of the run.
	 */
	private static Boolean loaded;
	private static boolean broken;

	private AugmentSensors() {
	}

	/** True when Augment Protocol is present and sane enough to be queried. */
	static boolean available() {
		if (loaded == null) {
			loaded = ModList.get().isLoaded(AUGMENT_MOD_ID);
		}
		return loaded && !broken;
	}

	/**
	 * Equipped Tactical HUD power tier, or 0 when the augment is not passively active. An
	 * active augment reads as at least tier 1.
	 */
	static int tacticalHudTier() {
		if (!available()) {
			return 0;
		}
		try {
			// Bridge's class references are resolved only when this runs, so a missing class or
			// method surfaces here as a LinkageError and not when AugmentSensors loads.
			return Bridge.tacticalHudTier();
		} catch (LinkageError e) {
			fail(e);
			return 0;
		}
	}

	/** True when either the hostile radar or the hunter augment is active. */
	static boolean topRightRadarActive() {
		// This short-circuits: the hunter state is not queried when the radar is already active.
		return hostileRadarActive() || hunterActive();
	}

	static boolean hostileRadarActive() {
		if (!available()) {
			return false;
		}
		try {
			return Bridge.hostileRadarActive();
		} catch (LinkageError e) {
			fail(e);
			return false;
		}
	}

	static boolean hunterActive() {
		if (!available()) {
			return false;
		}
		try {
			return Bridge.hunterActive();
		} catch (LinkageError e) {
			fail(e);
			return false;
		}
	}

	/**
	 * broken is set before logging. After that, available() returns false and no caller reaches
	 * Bridge again, so the warning is logged once.
	 */
	private static void fail(LinkageError e) {
		broken = true;
		OutbreakProtocolMod.LOGGER.warn(
				"Augment Protocol is present but its client state API changed;"
						+ " stealth visuals fall back to 'no augment'", e);
	}

	/** Every reference to the AP classes lives here, off any path OP executes eagerly. */
	private static final class Bridge {
		static int tacticalHudTier() {
			if (!ClientAugmentationState.isPassiveEffectActive(TacticalHudAugment.ID)) {
				return 0;
			}
			// The floor of 1 means a reported tier of 0 or below still counts as active.
			return Math.max(1, ClientAugmentationState.getEquippedPowerTier(TacticalHudAugment.ID));
		}

		static boolean hostileRadarActive() {
			return ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HOSTILE_RADAR);
		}

		static boolean hunterActive() {
			return ClientAugmentationState.isPassiveEffectActive(PassiveAugmentHelper.HUNTER);
		}
	}
}
