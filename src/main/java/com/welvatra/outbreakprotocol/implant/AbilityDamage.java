package com.welvatra.outbreakprotocol.implant;

/**
 * Marks damage dealt by an active ability while {@link #run} is executing.
 *
 * <p>Counted rather than a boolean so that nested ability hits keep the mark until the
 * outermost one has finished.</p>
 */
public final class AbilityDamage {

    /**
     * One counter shared by every caller.
     */
    private static int depth;

    private AbilityDamage() {}

    public static void run(Runnable hit) {
        depth++;
        // finally keeps the count balanced when the hit throws, so later damage is not left
        // marked.
        try { hit.run(); } finally { depth--; }
    }

    public static boolean active() {
        return depth > 0;
    }
}
