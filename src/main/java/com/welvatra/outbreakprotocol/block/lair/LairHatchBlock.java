/*
 * Wraps trapdoor behaviour with a seal check. Hand use and neighbor updates consult sealed, which
 * combines the closed state with LairProtection.protects, and both are refused while it holds. One
 * STEEL_HATCH block set, built once, supplies the hatch's sounds.
 */
package com.welvatra.outbreakprotocol.block.lair;

import com.welvatra.outbreakprotocol.carrion.LairProtection;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.BlockHitResult;

/** Steel trapdoor that, while closed inside a protected lair, cannot be opened by hand or by
 *  redstone. Creative players with operator permissions can still toggle it. */
public class LairHatchBlock extends TrapDoorBlock {

    /**
     * Created once at class load and handed to every LairHatchBlock through the constructor.
     */
    public static final BlockSetType STEEL_HATCH = BlockSetType.m_272115_(new BlockSetType(
            "fok_outbreak_protocol:lair_hatch", true,
            SoundType.f_56743_,
            SoundEvents.f_12055_, SoundEvents.f_12056_,
            SoundEvents.f_12011_, SoundEvents.f_12012_,
            SoundEvents.f_12066_, SoundEvents.f_12067_,
            SoundEvents.f_12443_, SoundEvents.f_12444_));

    public LairHatchBlock(BlockBehaviour.Properties properties) {
        super(properties, STEEL_HATCH);
    }

    /** sealed means the hatch is closed and its position is protected by a lair */
    public static boolean sealed(Level level, BlockPos pos, BlockState state) {
        // The block state is read first, so an open hatch returns false without calling
        // LairProtection.protects.
        return !state.m_61143_(f_57514_) && LairProtection.protects(level, pos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set the call succeeds at once, so the seal test, sound, message and
        // toggle below run only where it is clear.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // The bypass needs both player checks to pass; failing either one on a sealed hatch takes
        // the refusal branch.
        if ((!player.m_7500_() || !player.m_20310_(2)) && sealed(level, pos, state)) {
            level.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.8f, 0.6f);
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.hatch_sealed")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            // Returns CONSUME instead of calling super, so the hatch stays shut.
            return InteractionResult.CONSUME;
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                        BlockPos neighborPos, boolean movedByPiston) {
        // Only sealed hatches skip super. Open or unprotected ones handle the neighbor change
        // normally, and with f_46443_ set the call always reaches super.
        if (!level.f_46443_ && sealed(level, pos, state)) {
            return; // ignores redstone while sealed
        }
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, movedByPiston);
    }
}
