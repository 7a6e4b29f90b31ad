package com.welvatra.outbreakprotocol.awareness;

/**
 * The alert level a player has with the infected horde: unseen, in sight of an
 * unaware hunter, spotted, or hunted by at least one hunter.
 */
public enum StealthState {

    /**
     * byId indexes by ordinal, so reordering the constants changes the ids. Out-of-range ids fall
     * back to UNSEEN.
     */
    UNSEEN,
    IN_SIGHT,
    SPOTTED,
    HUNTED;

    private static final StealthState[] VALUES = values();

    public static StealthState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : UNSEEN;
    }
}
