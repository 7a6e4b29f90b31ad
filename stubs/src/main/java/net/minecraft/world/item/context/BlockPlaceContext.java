// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext (1.20.1), written for this project: where a block item would put its block.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    /** replaceClicked */
    protected boolean f_43628_ = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        this.f_43628_ = level.m_8055_(hit.m_82425_()).m_60629_(this);
    }

    /** at: placing straight at a position, as if clicked on its given face. */
    public static BlockPlaceContext m_43644_(BlockPlaceContext context, BlockPos pos, Direction face) {
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(),
                new BlockHitResult(new net.minecraft.world.phys.Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5),
                        face, pos, false));
    }

    /** getClickedPos: the clicked block when it can be replaced, else the block in front of the face. */
    @Override
    public BlockPos m_8083_() {
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    /** canPlace */
    public boolean m_7059_() {
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_60629_(this);
    }

    /** replacingClickedOnBlock */
    public boolean m_7058_() {
        return f_43628_;
    }

    /** getNearestLookingDirection */
    public Direction m_7820_() {
        return m_8125_();
    }

    /** getNearestLookingDirections */
    public Direction[] m_6232_() {
        Direction first = m_8125_();
        return new Direction[] {first, Direction.UP, Direction.DOWN, first.m_122424_()};
    }
}
