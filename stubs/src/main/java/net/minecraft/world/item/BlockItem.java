// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (1.20.1), written for this project: places its block (state for placement, survival check, setBlock, setPlacedBy, Forge's EntityPlaceEvent, one item used).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Item.f_41373_.put(block, this);
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Unlike vanilla, a failed placement does not fall back to eating an edible item.
        return m_40576_(new BlockPlaceContext(context));
    }

    /** updatePlacementContext */
    @Nullable
    public BlockPlaceContext m_7732_(BlockPlaceContext context) {
        return context;
    }

    /** getPlacementState */
    @Nullable
    protected BlockState m_5965_(BlockPlaceContext context) {
        BlockState state = block.m_5573_(context);
        // Only survival is checked; vanilla also refuses a state whose collision shape is blocked
        // by entities.
        return state != null && state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    /** placeBlock */
    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    /** place: puts the block where the context says, then calls setPlacedBy and uses one item. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockPlaceContext placeContext = m_7732_(context);
        if (placeContext == null) return InteractionResult.FAIL;
        BlockState state = m_5965_(placeContext);
        if (state == null) return InteractionResult.FAIL;
        net.minecraftforge.common.util.BlockSnapshot snapshot = net.minecraftforge.common.util.BlockSnapshot.create(
                placeContext.m_43725_().m_46472_(), placeContext.m_43725_(), placeContext.m_8083_());
        if (!m_7429_(placeContext, state)) return InteractionResult.FAIL;
        Level level = placeContext.m_43725_();
        BlockPos pos = placeContext.m_8083_();
        Player player = placeContext.m_43723_();
        ItemStack stack = placeContext.m_43722_();
        BlockState placed = level.m_8055_(pos);
        // Vanilla also applies the stack's block-state and block-entity data, plays the place
        // sound and emits a placement game event; none happens here.
        if (placed.m_60713_(block)) {
            block.m_6402_(level, pos, placed, player, stack);
        }
        // Forge (ForgeHooks.onPlaceItemIntoWorld): a cancelled EntityPlaceEvent puts the old block back, item kept.
        if (player != null && !level.m_5776_() && net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(snapshot,
                        level.m_8055_(pos.m_121945_(placeContext.m_43719_().m_122424_())), player))) {
            snapshot.restore(true, false);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        block.m_5871_(stack, level, tooltip, flag);
    }
}
