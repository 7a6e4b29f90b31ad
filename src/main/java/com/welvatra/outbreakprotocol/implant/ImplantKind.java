package com.welvatra.outbreakprotocol.implant;

import java.util.Locale;

/**
 * Slot family an implant belongs to. Symbiotes and glands also fit the
 * {@link ImplantSlots#GRAFT} slot.
 */
public enum ImplantKind {
    SYMBIOTE,

    GLAND,

    APEX,

    HIVE,

    HUMP;

    /** Lang key of this kind's display name. */
    public String translationKey() {
        // Locale.ROOT keeps the key independent of the system locale, e.g. SYMBIOTE gives
        // "...kind.symbiote".
        return "implant.fok_outbreak_protocol.kind." + name().toLowerCase(Locale.ROOT);
    }
}
