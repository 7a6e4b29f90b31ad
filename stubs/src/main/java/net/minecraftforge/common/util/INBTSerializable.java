// Stand-in for Forge's net.minecraftforge.common.util.INBTSerializable (Forge 47), written for this project: an
// object that saves to and loads from an NBT tag.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
