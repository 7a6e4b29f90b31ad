package com.welvatra.outbreakprotocol.implant;

import java.util.Locale;

/**
 * What an implant is for; shown in its tooltip and on the graft screen in the category's colour. Each category has
 * its own bit in the low byte, so a set of categories travels as one byte in an implant look.
 */
public enum ImplantCategory {
    COMBAT(0xC04040),

    MOBILITY(0x40A0C0),

    SURVIVAL(0x60B040),

    VISION(0xC0A040),

    DEFENCE(0x8060C0);

    private final int color;

    ImplantCategory(int color) {
        this.color = color;
    }

    /** Lang key of this category's display name, e.g. COMBAT gives "...category.combat". */
    public String translationKey() {
        return "implant.fok_outbreak_protocol.category." + name().toLowerCase(Locale.ROOT);
    }

    /** Text colour, 0xRRGGBB. */
    public int color() {
        return color;
    }

    /** This category's single bit, 1 for the first; five categories fit in 8 bits. */
    public int bit() {
        return 1 << ordinal();
    }
}
