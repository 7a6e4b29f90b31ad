// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext (1.20.1), written for this project: who used which held item on which block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds who used which item in which hand on which block face. Each query is answered from those
 * five fields or the hit result. With no player, the facing falls back to north and the rotation
 * to zero.
 */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.itemStack = stack;
        this.level = level;
    }

    /** getHitResult */
    protected final BlockHitResult m_43718_() {
        return hitResult;
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    /** getClickedFace */
    public Direction m_43719_() {
        return hitResult.m_82434_();
    }

    /** getClickLocation */
    public Vec3 m_43720_() {
        return hitResult.m_82450_();
    }

    /** isInside */
    public boolean m_43721_() {
        return hitResult.m_82436_();
    }

    /** getItemInHand */
    public ItemStack m_43722_() {
        return itemStack;
    }

    /** getPlayer */
    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** getHand */
    public InteractionHand m_43724_() {
        return hand;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getHorizontalDirection: the way the player faces (north when there is no player). */
    public Direction m_8125_() {
        if (player == null) return Direction.NORTH;
        float yaw = player.m_146908_();
        int quarter = Math.floorMod(Math.round(yaw / 90.0F), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** isSecondaryUseActive */
    public boolean m_7078_() {
        return player != null && player.m_6144_();
    }

    /** getRotation */
    public float m_7074_() {
        return player == null ? 0.0F : player.m_146908_();
    }
}
