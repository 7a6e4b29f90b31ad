package com.welvatra.outbreakprotocol.awareness;

/**
 * What kind of stimulus set a mob's investigation target. {@link #NOISE} is the
 * default, used by {@code NoiseAggroService} and group propagation.
 */
public enum AwarenessSource {
    /**
     * Default source when none is given or a stored name matches no constant.
     */
    NOISE,
    LIGHT,
    PATROL,
    HORDE;
}
