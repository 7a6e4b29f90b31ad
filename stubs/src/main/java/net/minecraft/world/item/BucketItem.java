// Stand-in for Minecraft's net.minecraft.world.item.BucketItem (1.20.1), written for this project: a filled bucket whose
// use pours its liquid's block against the face of the block looked at and hands back the empty bucket.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    private final Block content;

    public BucketItem(Block content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /** use: pours the liquid where the player looks (within 5 blocks), unless that cell holds a solid block. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player.m_19907_(5.0, 0.0F, false) instanceof BlockHitResult hit) || hit.m_6662_() == HitResult.Type.MISS) {
            return InteractionResultHolder.m_19098_(stack);
        }
        BlockPos pos = hit.m_82425_().m_121945_(hit.m_82434_());
        if (!level.m_8055_(pos).m_247087_()) return InteractionResultHolder.m_19100_(stack);
        if (!level.f_46443_) level.m_7731_(pos, content.m_49966_(), 11);
        return InteractionResultHolder.m_19092_(player.m_150110_().f_35937_ ? stack : new ItemStack(Items.f_42446_),
                level.f_46443_);
    }
}
