// Stand-in for Minecraft's net.minecraft.world.level.block.entity.DispenserBlockEntity (1.20.1), written for this
// project: the dispenser's nine slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends RandomizableContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58921_, pos, state, 9);
    }

    /** A random non-empty slot (each equally likely), or -1 when empty. */
    public int m_222761_(RandomSource random) {
        int chosen = -1;
        int seen = 0;
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_() && random.m_188503_(++seen) == 0) chosen = i;
        }
        return chosen;
    }
}
