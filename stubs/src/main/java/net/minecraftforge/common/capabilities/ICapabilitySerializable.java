// Stand-in for Forge's net.minecraftforge.common.capabilities.ICapabilitySerializable (Forge 47), written for this
// project: a capability provider whose state is saved with its owner.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider, INBTSerializable<T> {}
