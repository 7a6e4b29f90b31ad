/*
 * Runs a block with a three-value stage property whose click and removal logic hands off to a
 * server-side block entity that cures flesh. A server click with an empty hand calls the entity's
 * collect, and any other held stack goes to its loadFlesh. A nested Forge event subscriber forces
 * block use when the clicked item is flesh, so sneaking clicks still reach that handler. Replacing
 * the block with a different block drops whatever the entity reports as contents. A ticker is
 * supplied only on the server, and stage 1 drives client particles.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Niter bed: cures rotten flesh into saltpeter; while curing, its scent pulses noise aggro nearby. */
public class NiterBedBlock extends BaseEntityBlock {

    /**
     * Ranges 0 to 2: the block entity sets 0 when empty, 1 while only curing, and 2 once any
     * saltpeter is ready; the particle method keys off 1.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 2);

    public NiterBedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Each newly placed bed starts at stage 0 until its block entity recomputes the stage
        // after a load or collection.
        m_49959_(f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be registered here for any state of this block to carry it, including
        // the default state set in the constructor.
        builder.m_61104_(STAGE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is returned for the
        // block model to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The client reports success without changing anything; all loading and collecting happens
        // on the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level.m_7702_(pos) instanceof NiterBedBlockEntity bed)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        // An empty hand always calls collect, even when nothing is ready; collect then only shows
        // a status message.
        if (held.m_41619_()) {
            bed.collect(serverPlayer);
            return InteractionResult.CONSUME;
        }
        // loadFlesh returns false only for a non-flesh item or a null level, so those clicks pass
        // on; a full bed still consumes the click.
        if (bed.loadFlesh(serverPlayer, held)) {
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** The host skips a block's use for a sneaking player with an item in hand; a sneak-click with flesh must load. */
    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class SneakLoading {
        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            // The block at the clicked position is checked, not the held item's block, and only
            // flesh on a niter bed is changed; ALLOW makes the block's use run even though the
            // player sneaks.
            if (event.getItemStack().m_150930_(Items.f_42583_)
                    && event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof NiterBedBlock) {
                event.setUseBlock(Event.Result.ALLOW);
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Blocks are compared, not states, so the stage changes the entity makes by replacing the
        // state here do not drop its contents.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof NiterBedBlockEntity bed) {
            for (ItemStack stack : bed.contents()) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
            }
        }
        // super runs after the drops because it removes the block entity whose contents were read
        // above.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed bed gets its own entity holding its curing timers and saltpeter count.
        return new NiterBedBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker exists on the client. The helper returns the lambda only when type matches
        // NITER_BED.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.NITER_BED.get(),
                (lvl, blockPos, blockState, entity) ->
                        NiterBedBlockEntity.serverTick(lvl, blockPos, blockState, entity));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About one random display call in three spawns a particle, and only at stage 1, where
        // items are curing but no saltpeter is ready.
        if (state.m_61143_(STAGE) == 1 && random.m_188503_(3) == 0) {
            // The particle appears anywhere over the block's footprint, 1.05 to 1.35 above its
            // base, with no motion.
            level.m_7106_(ParticleTypes.f_123757_, pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.05 + random.m_188500_() * 0.3, pos.m_123343_() + random.m_188500_(),
                    0.0, 0.0, 0.0);
        }
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Two translated lines: a gray description and a dark red line keyed to the scent.
        tooltip.add(Component.m_237115_("block.fok_outbreak_protocol.niter_bed.tooltip")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("block.fok_outbreak_protocol.niter_bed.tooltip.scent")
                .m_130940_(ChatFormatting.DARK_RED));
    }
}
