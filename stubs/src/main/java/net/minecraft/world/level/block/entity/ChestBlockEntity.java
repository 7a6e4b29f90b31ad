// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity (1.20.1), written for this
// project: a 27-slot chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state, 27);
    }
}
