/*
 * Defines the remains block, which has a block entity and renders its model. On the server, each
 * use passes the player and the block entity to RemainsService.interact. It ticks on both sides:
 * the level's side at ticker lookup picks OverlordRemainsBlockEntity.clientTick or serverTick. The
 * service and the tick share the block entity's state between uses.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.RemainsService;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** What a slain Overlord leaves behind: the owner reclaims it, survivors hold use to harvest it ({@link RemainsService}). */
public class OverlordRemainsBlock extends BaseEntityBlock {

    public OverlordRemainsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL replaces BaseEntityBlock's default invisible shape, so the remains are drawn.
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The client swings the hand with SUCCESS; harvest and reclaim run only on the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        // The result is PASS for a non-server player, or when the block entity at pos is missing
        // or not the remains' type.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level.m_7702_(pos) instanceof OverlordRemainsBlockEntity remains)) {
            return InteractionResult.PASS;
        }
        // Each use refreshes the harvest hold; the tick lets it go once the uses stop.
        RemainsService.interact(serverPlayer, remains);
        // CONSUME is returned on every server use, so each repeated use while the player keeps
        // holding reaches the service.
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OverlordRemainsBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Flies on the client, expiry and harvest on the server.
        if (level.f_46443_) {
            // createTickerHelper yields null for any other block entity type, so each lambda only
            // sees an OverlordRemainsBlockEntity.
            return m_152132_(type, ModBlockEntities.OVERLORD_REMAINS.get(),
                    (l, p, s, be) -> OverlordRemainsBlockEntity.clientTick(l, p, s, be));
        }
        return m_152132_(type, ModBlockEntities.OVERLORD_REMAINS.get(),
                (l, p, s, be) -> OverlordRemainsBlockEntity.serverTick(l, p, s, be));
    }
}
