/*
 * Makes a one-block sleeping bag whose outline for each horizontal facing is built once from three
 * boxes turned in quarter turns. On use, the server saves the player's respawn dimension,
 * position, angle and forced flag, tries to sleep at the bag, then writes the saved values back,
 * so the spawn point never moves. When the block is replaced by a different block, every player
 * whose optional position equals this one and who passes the first check is passed to m_6145_.
 */
package com.welvatra.outbreakprotocol.block;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Single-block sleeping bag that acts as a bed but leaves the player's
 * respawn point unchanged.
 */
public class SleepingBagBlock extends HorizontalDirectionalBlock {
    /**
     * Filled once in the static block for every horizontal facing; the shape lookup never builds
     * shapes, it only reads from here.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // Adding 4 keeps the value non-negative before the modulo: an index one below NORTH's
            // gives (-1 + 4) % 4 = 3 turns.
            int quarterTurns = (facing.m_122416_() - Direction.NORTH.m_122416_() + 4) % 4;
            SHAPES.put(facing, Shapes.m_83124_(
                    rotatedBox(quarterTurns, 1, 0, 1, 15, 4, 12),
                    rotatedBox(quarterTurns, 3, 0, 1, 13, 5, 5),
                    rotatedBox(quarterTurns, 1, 0, 12, 15, 5, 16)));
        }
    }

    public SleepingBagBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default facing is NORTH, which has zero quarter turns, so its shape is the unrotated
        // boxes.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.m_61143_(f_54117_));
    }

    private static VoxelShape rotatedBox(int quarterTurns, double minX, double minY, double minZ,
                                         double maxX, double maxY, double maxZ) {
        // Each turn maps x to 16 - z and z to x, so boxes stay inside 0..16. The old max z becomes
        // the new min x, which keeps min at or below max. For example, (1,_,1)-(15,_,12) becomes
        // (4,_,1)-(15,_,15) after one turn.
        for (int i = 0; i < quarterTurns; i++) {
            double nextMinX = 16.0D - maxZ;
            double nextMaxX = 16.0D - minZ;
            minZ = minX;
            maxZ = maxX;
            minX = nextMinX;
            maxX = nextMaxX;
        }

        return Block.m_49796_(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    /**
     * Always true, so this block counts as a bed for every state and position.
     */
    public boolean isBed(BlockState state, BlockGetter level, BlockPos pos, @Nullable Entity player) { return true; }

    /**
     * Left empty, so the block keeps no occupied state for the sleeper.
     */
    public void setBedOccupied(BlockState state, Level level, BlockPos pos, LivingEntity sleeper, boolean occupied) {}

    public Direction getBedDirection(BlockState state, LevelReader level, BlockPos pos) {
        return state.m_61143_(f_54117_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        // When the level's f_46443_ flag is set, the method returns before saving or changing any
        // respawn data.
        if (level.f_46443_) return InteractionResult.CONSUME;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;

        // These values must be read before m_7720_ runs, because that call can overwrite them.
        var priorRespawnDim = serverPlayer.m_8963_();
        var priorRespawnPos = serverPlayer.m_8961_();
        float priorRespawnAngle = serverPlayer.m_8962_();
        boolean priorForced = serverPlayer.m_8964_();

        var firstUse = serverPlayer.m_7720_(pos);
        // A left value means sleeping was refused; the snapshot is still put back.
        if (firstUse.left().isPresent()) {
            restoreRespawn(serverPlayer, priorRespawnDim, priorRespawnPos, priorRespawnAngle, priorForced);
            serverPlayer.m_5661_(firstUse.left().get().m_36423_(), true);
            return InteractionResult.FAIL;
        }

        // Sleeping sets the spawn point; put back the one the player had before.
        restoreRespawn(serverPlayer, priorRespawnDim, priorRespawnPos, priorRespawnAngle, priorForced);
        return InteractionResult.SUCCESS;
    }

    private static void restoreRespawn(ServerPlayer player, ResourceKey<Level> dimension,
                                       @Nullable BlockPos position, float angle, boolean forced) {
        // If either part is missing, the respawn is cleared instead of being set to half-valid
        // data. Both branches pass false as the last argument.
        if (position == null || dimension == null)
            player.m_9158_(null, null, 0.0F, false, false);
        else
            player.m_9158_(dimension, position, angle, forced, false);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Sleepers are woken only when the block type changes, so a state change within this same
        // block keeps them asleep.
        if (!state.m_60713_(newState.m_60734_())) wakeSleepersAt(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    private static void wakeSleepersAt(Level level, BlockPos pos) {
        // Players are only woken on the side where the use handler acts.
        if (level.f_46443_) return;
        for (Player player : level.m_6907_()) {
            if (player.m_5803_() && player.m_21257_().map(pos::equals).orElse(false)) player.m_6145_(true, true);
        }
    }

    /**
     * Registers the facing property that the constructor, placement and shape lookup all read;
     * without it, those property calls would have no property to use.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54117_); }
}
