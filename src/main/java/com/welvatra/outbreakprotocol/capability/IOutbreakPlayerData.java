/*
 * Contract for one player's outbreak state: infection and immunity countdowns in ticks, overlord
 * status, lives, energy and timestamps, and accessory and implant inventories with per-slot graft
 * times and baseline tiers. It also carries the NBT round trip that ModCapabilities uses to copy
 * the state onto a cloned player.
 */
package com.welvatra.outbreakprotocol.capability;

import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.infection.InfectionStage;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;
import net.minecraftforge.items.ItemStackHandler;

/**
 * The annotation has Forge register this interface as a capability type, so the token in
 * ModCapabilities resolves without a manual registration call.
 */
@AutoRegisterCapability
public interface IOutbreakPlayerData {
    boolean isInfected();

    int getInfectionTicksRemaining();

    InfectionStage getInfectionStage();

    void infect(int totalTicks);

    void reduceInfectionTicks(int ticks);

    /**
     * In the shown implementation the result is capped at maxTicks, so extending can also shorten
     * a countdown that is already above the cap.
     */
    void extendInfectionTicks(int ticks, int maxTicks);

    void clearInfection();

    int getImmunityTicksRemaining();

    boolean hasImmunity();

    void grantImmunity(int ticks);

    void reduceImmunityTicks(int ticks);

    void clearImmunity();

    ItemStackHandler getAccessories();

    boolean isOverlord();

    void setOverlord(boolean overlord);

    int getOverlordEnergy();

    void setOverlordEnergy(int energy);

    long getRiseBoostUntil();

    void setRiseBoostUntil(long tick);

    int getOverlordLives();

    void setOverlordLives(int lives);

    long getAcuteCarrionDeadline();

    void setAcuteCarrionDeadline(long gameTime);

    ItemStackHandler getImplants();

    long getGraftReady(int slot);

    void setGraftReady(int slot, long gameTime);

    int getBaselineTier(Baseline baseline);

    void setBaselineTier(Baseline baseline, int tier);

    CompoundTag getImplantTimers();

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag tag);
}
