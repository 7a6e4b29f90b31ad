// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (1.20.1), written for this project: a
// server player's game mode and the host's handling of that player breaking a block (with BlockEvent.BreakEvent),
// using an item on a block (RightClickBlock, the block's use, else the item's useOn) and using an item in the air.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    @Nullable
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    @Nullable
    public GameType m_9293_() {
        return previousGameModeForPlayer;
    }

    /** Switches the mode; false when the player is already in it. */
    public boolean m_143473_(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = mode;
        return true;
    }

    public boolean m_9294_() {
        return gameModeForPlayer.m_46409_();
    }

    public boolean m_9295_() {
        return gameModeForPlayer.m_46408_();
    }

    /**
     * The player breaks the block at pos: BlockEvent.BreakEvent first (cancelled means nothing happens), then the
     * block's playerWillDestroy, its removal and (outside creative) its drops through playerDestroy and the
     * experience the event carries.
     */
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (gameModeForPlayer == GameType.SPECTATOR || state.m_60795_()) return false;
        if (gameModeForPlayer == GameType.ADVENTURE) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, f_9245_);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int exp = event.getExpToDrop();
        BlockEntity blockEntity = level.m_7702_(pos);
        state.m_60734_().m_5707_(level, pos, state, f_9245_);
        boolean removed = level.m_7471_(pos, false);
        if (removed && !m_9295_()) {
            ItemStack tool = f_9245_.m_21205_();
            state.m_60734_().m_6240_(level, f_9245_, pos, state, blockEntity, tool.m_41777_());
            if (exp > 0 && level instanceof ServerLevel serverLevel) state.m_60734_().m_49805_(serverLevel, pos, exp);
        }
        return removed;
    }

    /**
     * The player uses the held stack on a block: Forge's PlayerInteractEvent.RightClickBlock first (a cancel returns its
     * result); then, unless sneaking with items in hand (or as the event's useBlock says), the block's use answers
     * first; when it passes, the stack's useOn runs (unless the event denies the item).
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                     BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        boolean handsBusy = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (event.getUseBlock() == Event.Result.ALLOW
                || (event.getUseBlock() != Event.Result.DENY && !(player.m_6144_() && handsBusy))) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_() || event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }

    /** The player uses the held stack in the air; an item on the player's cooldowns passes. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.m_41619_()) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        ItemStack after = result.m_19095_();
        if (after != stack) player.m_21008_(hand, after);
        return result.m_19089_();
    }
}
