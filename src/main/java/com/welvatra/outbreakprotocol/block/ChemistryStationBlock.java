/*
 * Two-by-two multiblock made of four states of one block. Placement picks a layout that fits
 * around the clicked cell, and setPlacedBy fills the remaining three cells. Later handlers map any
 * cell back to its anchor with anchorOf and out again with Part.offset. Only the anchor owns the
 * block entity, so menus, ticking and inventory drops all go through it. FACING and LIT are shared
 * by every cell: LIT gates the smoke effect and is changed on all cells together by setLit, and
 * removing any cell clears its siblings.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Containers;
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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Chemistry Station, a 2-wide / 2-tall multiblock. The four block bodies are this
 * block with a {@link Part} state; {@link Part#BOTTOM_LEFT} is the anchor and holds the
 * {@link ChemistryStationBlockEntity}. Breaking any part removes the whole structure and
 * drops the stored inventory.
 */
public class ChemistryStationBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Values are serialized through Part's lower-case names, e.g. part=top_right.
     */
    public static final EnumProperty<Part> PART = EnumProperty.m_61587_("part", Part.class);
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /** One cell of the 2w x 2h footprint. {@code right} = offset toward {@link #rightOf},
     *  {@code top} = above the bottom row. */
    public enum Part implements StringRepresentable {
        BOTTOM_LEFT(false, false),
        BOTTOM_RIGHT(true, false),
        TOP_LEFT(false, true),
        TOP_RIGHT(true, true);

        /**
         * right means one step toward rightOf(facing) from the anchor; top means one step up.
         */
        private final boolean right;
        private final boolean top;

        Part(boolean right, boolean top) {
            this.right = right;
            this.top = top;
        }

        public boolean isAnchor() {
            return this == BOTTOM_LEFT;
        }

        @Override
        public String m_7912_() {
            // The lower-case enum name becomes the state value name used in saved states and
            // models.
            return name().toLowerCase(Locale.ROOT);
        }

        /** The footprint cell this part occupies given the structure's anchor and facing. */
        public BlockPos offset(BlockPos anchor, Direction facing) {
            // Example: TOP_RIGHT with anchor A steps once toward rightOf(facing), then once up,
            // while BOTTOM_LEFT returns A itself.
            BlockPos pos = anchor;
            if (this.right) {
                pos = pos.m_121945_(rightOf(facing));
            }
            if (this.top) {
                pos = pos.m_7494_();
            }
            return pos;
        }
    }

    public ChemistryStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state is facing north, anchor part, unlit; placement overrides FACING and PART.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, Part.BOTTOM_LEFT)
                .m_61124_(LIT, false));
    }

    /** The direction of the right-hand column for a structure with the given facing. */
    public static Direction rightOf(Direction facing) {
        // A quarter turn of facing, so the second column sits beside the front rather than in
        // front or behind. offset and anchorOf both use it, which keeps them inverse to each
        // other.
        return facing.m_122428_();
    }

    /** The anchor (BOTTOM_LEFT) position for a placed part. */
    public static BlockPos anchorOf(BlockPos pos, BlockState state) {
        Part part = state.m_61143_(PART);
        BlockPos anchor = pos;
        if (part.right) {
            // Inverse of offset: step opposite rightOf, then down, so a TOP_RIGHT cell at
            // A+right+up resolves back to A.
            anchor = anchor.m_121945_(rightOf(state.m_61143_(FACING)).m_122424_());
        }
        if (part.top) {
            anchor = anchor.m_7495_();
        }
        return anchor;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be declared here or setting them on a state fails.
        builder.m_61104_(new Property[]{FACING, PART, LIT});
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the opposite of the placer's horizontal direction, so the front points back
        // toward the player.
        Direction facing = context.m_8125_().m_122424_();
        BlockPos clicked = context.m_8083_();
        Direction left = rightOf(facing).m_122424_();
        // Clicked cell may be any part. Candidate anchors as if it were each of the four.
        BlockPos[] anchors = {clicked, clicked.m_121945_(left), clicked.m_7495_(), clicked.m_7495_().m_121945_(left)};
        Part[] parts = {Part.BOTTOM_LEFT, Part.BOTTOM_RIGHT, Part.TOP_LEFT, Part.TOP_RIGHT};
        // Layouts are tried in fixed order: the clicked cell as bottom-left, bottom-right,
        // top-left, then top-right. The first layout whose four cells all fit wins, and the
        // clicked cell takes the matching PART. If none fits, null refuses the placement.
        for (int i = 0; i < anchors.length; i++) {
            if (fits(context.m_43725_(), anchors[i], facing, context)) {
                return this.m_49966_().m_61124_(FACING, facing).m_61124_(PART, parts[i]);
            }
        }
        return null;
    }

    private static boolean fits(LevelReader level, BlockPos anchor, Direction facing, BlockPlaceContext context) {
        for (Part part : Part.values()) {
            BlockPos pos = part.offset(anchor, facing);
            // A cell fails if it is outside build height or its current block cannot be replaced
            // in this placement context; the clicked cell is among the four tested.
            if (level.m_151570_(pos) || !level.m_8055_(pos).m_60629_(context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Sibling cells are written only on the server; flag 3 notifies neighbours and sends the
        // change to clients.
        if (level.m_5776_()) {
            return;
        }
        BlockPos anchor = anchorOf(pos, state);
        Direction facing = state.m_61143_(FACING);
        for (Part part : Part.values()) {
            BlockPos other = part.offset(anchor, facing);
            // The placed cell already exists, so only the other three are set, each with the
            // placed state's FACING and LIT but its own PART.
            if (!other.equals(pos)) {
                level.m_7731_(other, state.m_61124_(PART, part), 3);
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Teardown runs only when the block itself changes; a state-only change such as a LIT
        // toggle skips it.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos anchor = anchorOf(pos, state);
            // Drop the stored inventory before the block entity disappears.
            if (level.m_7702_(anchor) instanceof ChemistryStationBlockEntity station) {
                Containers.m_19002_(level, anchor, station.inventory());
                // Clearing after dropping means a later call of this method, triggered by removing
                // a sibling cell, finds nothing left to drop.
                station.inventory().m_6211_();
            }
            Direction facing = state.m_61143_(FACING);
            for (Part part : Part.values()) {
                BlockPos other = part.offset(anchor, facing);
                if (other.equals(pos)) {
                    continue;
                }
                BlockState otherState = level.m_8055_(other);
                // Only cells still holding this block with the same facing and the expected part
                // are cleared, so a foreign block or another station in the footprint is left
                // alone.
                if (otherState.m_60713_(this) && otherState.m_61143_(FACING) == facing
                        && otherState.m_61143_(PART) == part) {
                    level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /** Sets LIT on every part of the structure together. */
    static void setLit(Level level, BlockPos anchor, BlockState anchorState, boolean lit) {
        Direction facing = anchorState.m_61143_(FACING);
        for (Part part : Part.values()) {
            BlockPos pos = part.offset(anchor, facing);
            BlockState state = level.m_8055_(pos);
            // Cells that no longer hold a station are skipped, and cells already at the wanted LIT
            // are not rewritten, avoiding needless block updates.
            if (state.m_60734_() instanceof ChemistryStationBlock && state.m_61143_(LIT) != lit) {
                level.m_7731_(pos, state.m_61124_(LIT, lit), 3);
            }
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape; MODEL makes the block model draw.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; PART is kept, so each cell's role relative to the anchor turns with
        // it.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is applied as the rotation it implies for FACING.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // Any clicked cell resolves to the anchor, whose entity serves the menu; the anchor
            // position is sent to the client as the screen's extra data.
            BlockPos anchor = anchorOf(pos, state);
            if (level.m_7702_(anchor) instanceof ChemistryStationBlockEntity station) {
                NetworkHooks.openScreen(serverPlayer, station, station.m_58899_());
            }
        }
        // Returns success on the client and consume on the server, even when no station entity was
        // found.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    // Only the anchor part gets a block entity; the other three parts stay inert.
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return (state.m_61143_(PART)).isAnchor() ? new ChemistryStationBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_) {
            // The helper returns a ticker only when the type matches the station entity type, and
            // since only the anchor has an entity, only the anchor ticks.
            return m_152132_(type, ModBlockEntities.CHEMISTRY_STATION.get(), ChemistryStationBlockEntity::clientTick);
        }
        return m_152132_(type, ModBlockEntities.CHEMISTRY_STATION.get(), ChemistryStationBlockEntity::serverTick);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Smoke needs LIT, a top-row cell and a one-in-four roll. It spawns at x and z between 0.3
        // and 0.7 within the cell, 0.05 above its top, drifting upward at 0.03.
        if (!state.m_61143_(LIT) || !(state.m_61143_(PART)).top || random.m_188503_(4) != 0) {
            return;
        }
        // Smoke rising off the top parts.
        level.m_7106_(ParticleTypes.f_123762_, pos.m_123341_() + 0.3 + random.m_188500_() * 0.4,
                pos.m_123342_() + 1.05, pos.m_123343_() + 0.3 + random.m_188500_() * 0.4, 0, 0.03, 0);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Adds one grey translated line, the same for every stack.
        tooltip.add(Component.m_237115_("block.fok_outbreak_protocol.chemistry_station.tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
