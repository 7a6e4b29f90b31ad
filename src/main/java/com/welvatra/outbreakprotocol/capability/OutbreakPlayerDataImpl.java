/*
 * Stores one player's outbreak state in plain fields and two item handlers. Most setters clamp
 * their input: counts and times to zero or above, tiers to 1..3, slot indexes to the array bounds.
 * serializeNBT writes every field into one tag, and deserializeNBT reads it back into the existing
 * objects, resizing or padding saved data to the current slot counts. The infection stage is not
 * stored but worked out on each call from the remaining ticks and the config thresholds.
 */
package com.welvatra.outbreakprotocol.capability;

import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.infection.InfectionStage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public final class OutbreakPlayerDataImpl implements IOutbreakPlayerData {
    /**
     * These keys and the inline Carrion* literals below must stay unchanged, or previously saved
     * tags stop being read.
     */
    private static final String TAG_INFECTED = "Infected";
    private static final String TAG_INFECTION_TICKS = "InfectionTicksRemaining";
    private static final String TAG_IMMUNITY_TICKS = "ImmunityTicksRemaining";
    private static final String TAG_ACCESSORIES = "Accessories";
    private static final String TAG_OVERLORD = "CarrionOverlord";
    private static final String TAG_OVERLORD_LIVES = "CarrionLives";
    private static final String TAG_ENERGY = "CarrionEnergy";
    private static final String TAG_RISE_BOOST = "CarrionRiseBoost";
    private static final String TAG_ACUTE_DEADLINE = "AcuteCarrionDeadline";

    private boolean infected;
    /**
     * reduceInfectionTicks can take this to 0 while infected stays true. Only deserializeNBT and
     * clearInfection reset the flag.
     */
    private int infectionTicksRemaining;
    private int immunityTicksRemaining;
    /**
     * Both handlers are final and handed out directly. Callers edit them in place, and
     * deserializeNBT refills them rather than replacing them.
     */
    private final ItemStackHandler accessories = new ItemStackHandler(AccessorySlots.COUNT);
    private final ItemStackHandler implants = new ItemStackHandler(ImplantSlots.COUNT);
    /**
     * Indexed by implant slot and holding a game time, with 0 meaning unset.
     */
    private final long[] graftReady = new long[ImplantSlots.COUNT];
    /**
     * Indexed by Baseline ordinal. The default 0 reads back as tier 1 through getBaselineTier.
     */
    private final int[] baselineTiers = new int[Baseline.values().length];
    private CompoundTag implantTimers = new CompoundTag();
    private boolean overlord;
    private int overlordLives;
    private int overlordEnergy;
    private long riseBoostUntil;
    private long acuteCarrionDeadline;

    @Override
    public boolean isInfected() {
        return infected;
    }

    @Override
    public int getInfectionTicksRemaining() {
        return infectionTicksRemaining;
    }

    @Override
    public InfectionStage getInfectionStage() {
        // An uninfected player is always NONE, whatever ticks remain. Otherwise the total and the
        // three stage thresholds are re-read from config on every call, so config changes take
        // effect immediately.
        if (!infected) {
            return InfectionStage.NONE;
        }
        int total = OutbreakConfig.INFECTION_TOTAL_TICKS.get();
        return InfectionStage.fromTicksRemaining(
                infectionTicksRemaining,
                total,
                OutbreakConfig.INFECTION_STAGE_6HR_TICKS.get(),
                OutbreakConfig.INFECTION_STAGE_12HR_TICKS.get(),
                OutbreakConfig.INFECTION_STAGE_18HR_TICKS.get());
    }

    @Override
    public void infect(int totalTicks) {
        infected = true;
        // Replaces the countdown instead of adding to it. A value of zero or below becomes 1 tick,
        // so infect(0) still leaves the player infected.
        infectionTicksRemaining = Math.max(1, totalTicks);
    }

    @Override
    public void reduceInfectionTicks(int ticks) {
        if (!infected) {
            return;
        }
        // Floors at 0, for example 100 remaining minus 150 gives 0, and the player stays infected.
        infectionTicksRemaining = Math.max(0, infectionTicksRemaining - ticks);
    }

    @Override
    public void extendInfectionTicks(int ticks, int maxTicks) {
        if (!infected) {
            return;
        }
        // Negative ticks count as 0 and the cap is at least 1. For example, 900 remaining plus 300
        // with a max of 1000 gives 1000, and 1500 remaining with a max of 1000 also drops to 1000.
        infectionTicksRemaining = Math.min(Math.max(1, maxTicks),
                infectionTicksRemaining + Math.max(0, ticks));
    }

    @Override
    public void clearInfection() {
        infected = false;
        infectionTicksRemaining = 0;
    }

    @Override
    public int getImmunityTicksRemaining() {
        return immunityTicksRemaining;
    }

    @Override
    public boolean hasImmunity() {
        return immunityTicksRemaining > 0;
    }

    @Override
    public void grantImmunity(int ticks) {
        // Never shortens immunity. With 500 remaining, granting 200 leaves 500, and granting 800
        // sets 800.
        immunityTicksRemaining = Math.max(immunityTicksRemaining, Math.max(0, ticks));
    }

    @Override
    public void reduceImmunityTicks(int ticks) {
        // Floors at 0, so reducing by more than remains simply ends immunity.
        immunityTicksRemaining = Math.max(0, immunityTicksRemaining - ticks);
    }

    @Override
    public void clearImmunity() {
        immunityTicksRemaining = 0;
    }

    @Override
    public ItemStackHandler getAccessories() {
        return accessories;
    }

    @Override
    public ItemStackHandler getImplants() {
        return implants;
    }

    @Override
    public long getGraftReady(int slot) {
        // An out-of-range slot reads as 0 instead of throwing.
        return slot >= 0 && slot < graftReady.length ? graftReady[slot] : 0L;
    }

    @Override
    public void setGraftReady(int slot, long gameTime) {
        // Out-of-range slots are ignored silently, and negative times are stored as 0.
        if (slot >= 0 && slot < graftReady.length) {
            graftReady[slot] = Math.max(0L, gameTime);
        }
    }

    @Override
    public int getBaselineTier(Baseline baseline) {
        // A raw 0, meaning never set, is reported as tier 1.
        return Math.max(1, baselineTiers[baseline.ordinal()]);
    }

    @Override
    public void setBaselineTier(Baseline baseline, int tier) {
        // Clamps to 1..3, for example 5 becomes 3 and 0 becomes 1.
        baselineTiers[baseline.ordinal()] = Math.max(1, Math.min(3, tier));
    }

    @Override
    public CompoundTag getImplantTimers() {
        // Returns the live tag for in-place edits. deserializeNBT assigns a new tag to this field,
        // so a reference taken earlier stops being the stored one.
        return implantTimers;
    }

    @Override
    public boolean isOverlord() {
        return overlord;
    }

    @Override
    public void setOverlord(boolean overlord) {
        this.overlord = overlord;
    }

    @Override
    public int getOverlordLives() {
        return overlordLives;
    }

    @Override
    public void setOverlordLives(int lives) {
        this.overlordLives = Math.max(0, lives);
    }

    @Override
    public int getOverlordEnergy() {
        return overlordEnergy;
    }

    @Override
    public void setOverlordEnergy(int energy) {
        this.overlordEnergy = Math.max(0, energy);
    }

    @Override
    public long getRiseBoostUntil() {
        return riseBoostUntil;
    }

    @Override
    public void setRiseBoostUntil(long tick) {
        this.riseBoostUntil = Math.max(0L, tick);
    }

    @Override
    public long getAcuteCarrionDeadline() {
        return acuteCarrionDeadline;
    }

    @Override
    public void setAcuteCarrionDeadline(long gameTime) {
        this.acuteCarrionDeadline = Math.max(0L, gameTime);
    }

    @Override
    public CompoundTag serializeNBT() {
        // Each field is written under its key. The handlers write themselves through their own
        // serializeNBT, and the graft and tier arrays are stored whole.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_(TAG_INFECTED, infected);
        tag.m_128405_(TAG_INFECTION_TICKS, infectionTicksRemaining);
        tag.m_128405_(TAG_IMMUNITY_TICKS, immunityTicksRemaining);
        tag.m_128365_(TAG_ACCESSORIES, accessories.serializeNBT());
        tag.m_128379_(TAG_OVERLORD, overlord);
        tag.m_128405_(TAG_OVERLORD_LIVES, overlordLives);
        tag.m_128405_(TAG_ENERGY, overlordEnergy);
        tag.m_128356_(TAG_RISE_BOOST, riseBoostUntil);
        tag.m_128356_(TAG_ACUTE_DEADLINE, acuteCarrionDeadline);
        tag.m_128365_("CarrionImplants", implants.serializeNBT());
        tag.m_128388_("CarrionGraftReady", graftReady);
        tag.m_128385_("CarrionBaseline", baselineTiers);
        tag.m_128365_("CarrionImplantTimers", implantTimers.m_6426_());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Scalars are read first, with negative values clamped to zero the same way the setters
        // clamp them.
        infected = tag.m_128471_(TAG_INFECTED);
        infectionTicksRemaining = Math.max(0, tag.m_128451_(TAG_INFECTION_TICKS));
        immunityTicksRemaining = Math.max(0, tag.m_128451_(TAG_IMMUNITY_TICKS));
        overlord = tag.m_128471_(TAG_OVERLORD);
        overlordLives = Math.max(0, tag.m_128451_(TAG_OVERLORD_LIVES));
        overlordEnergy = Math.max(0, tag.m_128451_(TAG_ENERGY));
        riseBoostUntil = Math.max(0L, tag.m_128454_(TAG_RISE_BOOST));
        acuteCarrionDeadline = Math.max(0L, tag.m_128454_(TAG_ACUTE_DEADLINE));
        // The saved implants are loaded into a scratch handler, then copied slot by slot into the
        // existing handler, which keeps its fixed ImplantSlots.COUNT size. Slots past the scratch
        // handler's size get ItemStack.f_41583_. Without the key, the implants are left as they
        // were.
        if (tag.m_128441_("CarrionImplants")) {
            ItemStackHandler saved = new ItemStackHandler(ImplantSlots.COUNT);
            saved.deserializeNBT(tag.m_128469_("CarrionImplants"));
            for (int i = 0; i < implants.getSlots(); i++) {
                implants.setStackInSlot(i, i < saved.getSlots() ? saved.getStackInSlot(i) : ItemStack.f_41583_);
            }
        }
        // Copied by position: a shorter saved array leaves zeros in the trailing slots, and extra
        // saved entries are dropped. Unlike the setter, no clamping is done here.
        long[] savedReady = tag.m_128467_("CarrionGraftReady");
        for (int i = 0; i < graftReady.length; i++) {
            graftReady[i] = i < savedReady.length ? savedReady[i] : 0L;
        }
        // Missing entries default to tier 1. Saved values are not clamped to 1..3 here, though the
        // getter still floors them at 1.
        int[] savedTiers = tag.m_128465_("CarrionBaseline");
        for (int i = 0; i < baselineTiers.length; i++) {
            baselineTiers[i] = i < savedTiers.length ? savedTiers[i] : 1;
        }
        implantTimers = tag.m_128469_("CarrionImplantTimers").m_6426_();
        // An infected flag with no ticks left is reset on load, so such a save comes back
        // uninfected.
        if (infected && infectionTicksRemaining <= 0) {
            clearInfection();
        }
        if (tag.m_128441_(TAG_ACCESSORIES)) {
            accessories.deserializeNBT(tag.m_128469_(TAG_ACCESSORIES));
            // Saved data may have a different slot count; resize and copy what fits
            if (accessories.getSlots() != AccessorySlots.COUNT) {
                // The saved stacks are read again into a handler of the saved size, because
                // setSize on the live handler discards its contents. For example, 6 saved slots
                // with a COUNT of 4 keep slots 0..3 and drop 4..5.
                ItemStackHandler oldHandler = new ItemStackHandler(accessories.getSlots());
                oldHandler.deserializeNBT(tag.m_128469_(TAG_ACCESSORIES));
                accessories.setSize(AccessorySlots.COUNT);
                for (int slot = 0; slot < Math.min(oldHandler.getSlots(), AccessorySlots.COUNT); slot++) {
                    accessories.setStackInSlot(slot, oldHandler.getStackInSlot(slot));
                }
            }
        }
    }
}
