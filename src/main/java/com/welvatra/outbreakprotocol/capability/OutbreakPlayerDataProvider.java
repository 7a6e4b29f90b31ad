package com.welvatra.outbreakprotocol.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one player's {@link OutbreakPlayerDataImpl} behind {@link ModCapabilities#OUTBREAK_PLAYER_DATA} and saves it
 * with the player. The LazyOptional is never invalidated here, so revived caps of a removed player still answer.
 */
public class OutbreakPlayerDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final OutbreakPlayerDataImpl data = new OutbreakPlayerDataImpl();
    private final LazyOptional<IOutbreakPlayerData> optional = LazyOptional.of(() -> data);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return cap == ModCapabilities.OUTBREAK_PLAYER_DATA ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }
}
