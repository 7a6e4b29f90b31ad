/*
 * Defines the lure block's shape, its placement rule and its tick wiring, while the timing and
 * aggro logic sit in ScentLureBlockEntity. Both placement and survival depend on the top face of
 * the block below being sturdy, and an update from below that fails this check replaces the lure.
 * The game picks a client or server ticker for each side, and each one hands off to a static
 * method of the entity.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Scent Lure: a small block that pulses noise aggro around itself at a
 * configured interval until its life runs out, then withers away. It needs a
 * sturdy block below and breaks when that support is gone.
 */
public class ScentLureBlock extends BaseEntityBlock {

    /**
     * The box is in pixel units: 6 wide, 6 deep and 4 tall, centred on the block's footprint. Both
     * shape overrides below return this same box.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(5, 0, 5, 11, 4, 11);

    public ScentLureBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Only the upward face of the block directly below counts, so air or any block whose top
        // face is not sturdy fails the check.
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbour,
                              LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Only updates from below are checked, so losing a neighbour beside or above leaves the
        // lure in place. Returning the default state of Blocks.f_50016_ is what removes it.
        return dir == Direction.DOWN && !m_7898_(state, level, pos)
                ? Blocks.f_50016_.m_49966_()
                : super.m_7417_(state, dir, neighbour, level, pos, neighbourPos);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ScentLureBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // f_46443_ chooses the side. m_152132_ returns a ticker only when the requested type is
        // the lure's entity type, and null otherwise.
        if (level.f_46443_) {
            return m_152132_(type, ModBlockEntities.SCENT_LURE.get(),
                    (l, p, s, be) -> ScentLureBlockEntity.clientTick(l, p, s, be));
        }
        return m_152132_(type, ModBlockEntities.SCENT_LURE.get(),
                (l, p, s, be) -> ScentLureBlockEntity.serverTick(l, p, s, be));
    }
}
