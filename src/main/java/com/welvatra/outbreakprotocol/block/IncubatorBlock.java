/*
 * Turns one placed item into a 2×2 incubator unit and routes player clicks to the unit's single
 * block entity. Placement tries four candidate anchors around the clicked cell, then fills the
 * other three cells on the server. Breaking any part clears its matching siblings. Only the anchor
 * part gets an {@link IncubatorBlockEntity} and a ticker, so every interaction first resolves the
 * anchor. Part offsets and {@code anchorOf} come from {@link ChemistryStationBlock}. Feeding and
 * harvesting require {@link OverlordService#isActiveOverlord}.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The Carrion Incubator, built per {@link IncubatorTier}. A 2×2 unit of four block parts
 *  that snap to cardinal orientation on placement, mirroring {@link ChemistryStationBlock}'s
 *  multiblock geometry. All gameplay lives in the anchor's {@link IncubatorBlockEntity}; this
 *  class supplies placement, fusion, the {@code lit} sync, and the feed/harvest interaction. */
public class IncubatorBlock extends BaseEntityBlock {

    /**
     * Same property instances as the chemistry station's, so incubator states carry the facing and
     * part values its shared geometry helpers take.
     */
    public static final DirectionProperty FACING =
            ChemistryStationBlock.FACING;
    public static final EnumProperty<ChemistryStationBlock.Part> PART =
            ChemistryStationBlock.PART;
    /** Whether the machine is running. Synced to all four parts. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    private final IncubatorTier tier;

    public IncubatorBlock(BlockBehaviour.Properties properties, IncubatorTier tier) {
        super(properties);
        this.tier = tier;
        // Placement overrides FACING and PART; LIT starts false and changes only through {@link
        // #setLit}.
        this.m_49959_(
                this.f_49792_.m_61090_()
                        .m_61124_(FACING, Direction.NORTH)
                        .m_61124_(PART, ChemistryStationBlock.Part.BOTTOM_LEFT)
                        .m_61124_(LIT, false));
    }

    public IncubatorTier tier() {
        return tier;
    }

    /** The anchor position for the unit containing {@code pos} — delegates to
     *  {@link ChemistryStationBlock#anchorOf}, since the two multiblocks share a geometry. */
    public static BlockPos anchorOf(BlockPos pos, BlockState state) {
        return ChemistryStationBlock.anchorOf(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART, LIT);
    }

    // ---- placement: a 2x2 fusion ----

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // The player's horizontal direction reversed, so the unit's front faces the placer; {@code
        // left} is the opposite of the shared right-hand direction.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos clicked = context.m_8083_();
        Direction left = ChemistryStationBlock.rightOf(facing).m_122424_();
        // Candidate anchors, tried in order; the clicked block becomes the matching part.
        BlockPos[] anchors =
                new BlockPos[] {
                    clicked,
                    clicked.m_121945_(left),
                    clicked.m_7495_(),
                    clicked.m_7495_().m_121945_(left)
                };
        // Paired by index with {@code anchors}: if the clicked cell fails as anchor but the cell
        // to its left fits, the clicked cell becomes BOTTOM_RIGHT; if only the cell below fits, it
        // becomes TOP_LEFT.
        ChemistryStationBlock.Part[] parts =
                new ChemistryStationBlock.Part[] {
                    ChemistryStationBlock.Part.BOTTOM_LEFT,
                    ChemistryStationBlock.Part.BOTTOM_RIGHT,
                    ChemistryStationBlock.Part.TOP_LEFT,
                    ChemistryStationBlock.Part.TOP_RIGHT
                };
        for (int i = 0; i < anchors.length; i++) {
            if (fits(context.m_43725_(), anchors[i], facing, context)) {
                return this.m_49966_().m_61124_(FACING, facing).m_61124_(PART, parts[i]);
            }
        }
        // Returning null cancels placement when none of the four layouts fits.
        return null;
    }

    /** Whether {@code anchor}, facing {@code facing}, has four free, placeable cells for the unit. */
    private static boolean fits(
            LevelReader level, BlockPos anchor, Direction facing, BlockPlaceContext context) {
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            BlockPos pos = part.offset(anchor, facing);
            // A cell fails if it is outside the build height or holds a block the placement
            // context cannot replace.
            if (level.m_151570_(pos) || !level.m_8055_(pos).m_60629_(context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_6402_(
            Level level,
            BlockPos pos,
            BlockState state,
            @Nullable LivingEntity placer,
            ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Sibling parts are written only on the server; flag 3 updates neighbours and sends the
        // change to clients.
        if (level.m_5776_()) {
            return;
        }
        BlockPos anchor = anchorOf(pos, state);
        Direction facing = state.m_61143_(FACING);
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            BlockPos other = part.offset(anchor, facing);
            // The clicked cell is skipped because it already holds the state chosen by {@code
            // m_5573_}.
            if (!other.equals(pos)) {
                level.m_7731_(other, state.m_61124_(PART, part), 3);
            }
        }
    }

    @Override
    public void m_6810_(
            BlockState state,
            Level level,
            BlockPos pos,
            BlockState newState,
            boolean isMoving) {
        // Runs only when the block actually becomes a different block, so a LIT or other
        // same-block state change never dismantles the unit.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos anchor = anchorOf(pos, state);
            Direction facing = state.m_61143_(FACING);
            for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
                BlockPos other = part.offset(anchor, facing);
                if (other.equals(pos)) {
                    continue;
                }
                BlockState otherState = level.m_8055_(other);
                // A sibling is removed only if it is an incubator with the same facing and the
                // expected part, so a neighbouring unit that happens to overlap is left alone.
                if (otherState.m_60713_(this)
                        && otherState.m_61143_(FACING) == facing
                        && otherState.m_61143_(PART) == part) {
                    // Flag 35 is 3 plus the vanilla drop-suppressing bit, so the removed siblings
                    // yield no extra drops.
                    level.m_7731_(
                            other,
                            Blocks.f_50016_.m_49966_(),
                            35);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    // ---- lit sync ----

    /** Writes {@code lit} to all four parts of the unit containing {@code anchor/anchorState}. */
    static void setLit(Level level, BlockPos anchor, BlockState anchorState, boolean lit) {
        // The caller must pass the anchor position and state; facing is read from the anchor to
        // locate the other three cells.
        Direction facing = anchorState.m_61143_(FACING);
        for (ChemistryStationBlock.Part part : ChemistryStationBlock.Part.values()) {
            BlockPos pos = part.offset(anchor, facing);
            BlockState state = level.m_8055_(pos);
            // Cells that are no longer incubators, or already hold the wanted value, are skipped,
            // avoiding redundant block updates.
            if (state.m_60734_() instanceof IncubatorBlock
                    && state.m_61143_(LIT) != lit) {
                level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
            }
        }
    }

    // ---- rendering + block entity ----

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING changes; PART stays, so a rotated unit keeps the same parts relative to its
        // facing.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Non-anchor parts have no block entity, which is why interaction looks up the entity at
        // {@code anchorOf}.
        return state.m_61143_(PART).isAnchor()
                ? new IncubatorBlockEntity(pos, state)
                : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Other block entity types get no ticker; the client/server split sends client ticks and
        // server ticks to separate static handlers.
        if (type != ModBlockEntities.INCUBATOR.get()) {
            return null;
        }
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.INCUBATOR.get(), IncubatorBlockEntity::clientTick)
                : m_152132_(type, ModBlockEntities.INCUBATOR.get(), IncubatorBlockEntity::serverTick);
    }

    // ---- interaction: feed with the held item, or harvest with an empty hand ----

    @Override
    public InteractionResult m_6227_(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        // On the client this only reports success so the hand swings; all game logic runs on the
        // server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // PASS when the clicker is not a server player or no incubator entity sits at the anchor,
        // as can happen if the unit is incomplete.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !(level.m_7702_(anchorOf(pos, state))
                        instanceof IncubatorBlockEntity incubator)) {
            return InteractionResult.PASS;
        }
        if (!OverlordService.isActiveOverlord(
                serverPlayer)) {
            // The refusal is shown on the action bar (the {@code true} argument) and CONSUME still
            // ends the interaction.
            serverPlayer.m_5661_(
                    Component.m_237115_("message.fok_outbreak_protocol.carrion.incubator_refuses")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true);
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.m_21120_(hand);
        // An empty hand harvests products; anything held is offered as feed.
        if (held.m_41619_()) {
            incubator.takeProducts(serverPlayer);
        } else {
            incubator.feed(serverPlayer, held);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5871_(
            ItemStack stack,
            @Nullable BlockGetter level,
            List<Component> tooltip,
            TooltipFlag flag) {
        // The key ends in the tier's level, giving one translation entry per tier.
        tooltip.add(
                Component.m_237115_(
                                "block.fok_outbreak_protocol.incubator.tooltip."
                                        + tier.level())
                        .m_130940_(ChatFormatting.DARK_RED));
    }
}
