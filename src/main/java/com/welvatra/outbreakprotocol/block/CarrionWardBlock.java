/*
 * Defines the ward block, which has a block entity and a boolean ACTIVE state that defaults to
 * false. On the server, placing the block hands the placer and the stack to WardService.onPlaced.
 * Replacing it with a different block calls WardService.onRemoved. Using it passes the held stack
 * to WardService.interact. Server ticks run CarrionWardBlockEntity.serverTick; client levels get
 * no ticker.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.WardService;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Carrion Ward: the Overlord's fed region marker; upkeep, state and strikes live in {@link WardService}. */
public class CarrionWardBlock extends BaseEntityBlock {

    /** True while the ward holds its region; only WardService.tick turns it on. */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public CarrionWardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every fresh ward starts in the inactive state, so a just-placed ward claims nothing
        // until its tick turns ACTIVE on.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    /**
     * ACTIVE must be registered here. Without it, the setValue in the constructor would throw,
     * because the state would not know the property.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    /**
     * BaseEntityBlock renders as invisible by default; MODEL makes the block's model draw.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only the server records the ward. A placer that is not a ServerPlayer, including no
        // placer at all, reaches the service as null.
        if (level instanceof ServerLevel serverLevel) {
            WardService.onPlaced(serverLevel, pos, placer instanceof ServerPlayer sp ? sp : null, stack);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Toggling ACTIVE swaps in a state of the same block and must keep the ward record.
        if (level instanceof ServerLevel serverLevel && !newState.m_60713_(state.m_60734_())) {
            // This runs before super, which drops the block entity once the block changes, so the
            // service is told while the old entity is still in place.
            WardService.onRemoved(serverLevel, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The client answers SUCCESS so the hand swings at once; all the real handling happens on
        // the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        // The result is PASS when the user is not a server player, or when the block entity at pos
        // is missing or of another type.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level.m_7702_(pos) instanceof CarrionWardBlockEntity ward)) {
            return InteractionResult.PASS;
        }
        WardService.interact(serverPlayer, ward, player.m_21120_(hand));
        // CONSUME marks the use as handled on the server, whatever the service did with the stack.
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CarrionWardBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // createTickerHelper returns null when the requested type is not the ward's, so the lambda
        // only ever receives a CarrionWardBlockEntity, and only in a server level.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.CARRION_WARD.get(),
                (lvl, blockPos, blockState, entity) ->
                        CarrionWardBlockEntity.serverTick(lvl, blockPos, blockState, entity));
    }
}
