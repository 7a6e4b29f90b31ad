/*
 * Holds a bed's state: one finish game time per flesh item being cured, plus a count of finished
 * saltpeter, both saved to NBT. The block's click handler calls loadFlesh or collect, and its
 * removal path reads contents. Every 20 game ticks the server ticker turns expired timers into
 * saltpeter. While anything is still curing, it also emits a noise-aggro pulse at a configured
 * interval unless the bed is inside a beacon dome. Each change calls updateStage so the block's
 * STAGE property matches the contents, then marks the entity dirty.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Cures rotten flesh into saltpeter; while curing, periodically emits a scent pulse. */
public class NiterBedBlockEntity extends BlockEntity {

    /**
     * Timers are checked only on game times divisible by this, so a finished item can wait up to
     * 19 more ticks before it counts.
     */
    private static final int CHECK_INTERVAL = 20;

    /** Finish tick of each rotten flesh item curing. */
    private final List<Long> curing = new ArrayList<>();
    /**
     * Finished items waiting to be collected; they count against capacity along with the curing
     * items.
     */
    private int saltpeter;
    /**
     * Game time before which no scent pulse fires; it starts at 0 and is not saved, so after a
     * reload the first check with anything curing pulses at once.
     */
    private long nextScent;

    public NiterBedBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NITER_BED.get(), pos, state);
    }

    private int stored() {
        // Capacity counts curing and finished items together, so saltpeter left uncollected blocks
        // new loads.
        return curing.size() + saltpeter;
    }

    /** Shift-right-click with flesh: start curing the whole stack (right-click: one at a time). */
    public boolean loadFlesh(ServerPlayer player, ItemStack held) {
        if (!held.m_150930_(Items.f_42583_) || f_58857_ == null) {
            return false;
        }
        // Room is zero or negative when the stored count has reached the configured capacity,
        // including when the capacity is set below what is already stored.
        int room = OutbreakConfig.NITER_CAPACITY.get() - stored();
        if (room <= 0) {
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.niter_bed.full")
                    .m_130940_(ChatFormatting.GRAY), true);
            // Returns true even when full, so the click is consumed and the message is its only
            // effect.
            return true;
        }
        // Sneaking loads as much of the stack as fits, otherwise one item; e.g. capacity 16 with
        // 10 stored and a sneaking 64-stack gives room 6, so 6 load.
        int amount = Math.min(room, player.m_6144_() ? held.m_41613_() : 1);
        // All items from one click share one finish time: the current game time plus the
        // configured cure length.
        long finish = f_58857_.m_46467_() + OutbreakConfig.NITER_CURE_TICKS.get();
        for (int i = 0; i < amount; i++) {
            curing.add(finish);
        }
        // When the player's abilities flag f_35937_ is set, the held stack is not shrunk.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(amount);
        }
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_144209_, SoundSource.BLOCKS, 0.8f, 0.8f);
        player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.niter_bed.loaded",
                curing.size(), saltpeter).m_130940_(ChatFormatting.GRAY), true);
        updateStage();
        m_6596_();
        return true;
    }

    /** Empty-hand right-click: take any saltpeter. */
    public void collect(ServerPlayer player) {
        // With nothing ready, only a status is shown: empty, or how many items are curing and the
        // minutes until the soonest one finishes.
        if (saltpeter <= 0) {
            Component status = curing.isEmpty()
                    ? Component.m_237115_("message.fok_outbreak_protocol.niter_bed.empty")
                    : Component.m_237110_("message.fok_outbreak_protocol.niter_bed.curing",
                    curing.size(), minutesLeft());
            // A mutable copy is taken because status is typed as Component, which cannot be styled
            // in place.
            player.m_5661_(status.m_6881_().m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        ItemStack out = new ItemStack(SurvivalItems.SALTPETER.get(), saltpeter);
        // The count is zeroed before handing out; whatever does not fit in the inventory is
        // dropped by the player, so nothing stays in the bed.
        saltpeter = 0;
        if (!player.m_150109_().m_36054_(out)) {
            player.m_36176_(out, false);
        }
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_144206_, SoundSource.BLOCKS, 0.8f, 1.1f);
        }
        updateStage();
        m_6596_();
    }

    private int minutesLeft() {
        if (f_58857_ == null || curing.isEmpty()) {
            return 0;
        }
        long soonest = curing.stream().mapToLong(Long::longValue).min().orElse(0L);
        // Rounds up to whole minutes of 1200 ticks with a floor of 1; e.g. 1300 ticks left gives
        // (1300+1199)/1200 = 2, and an overdue timer waiting for the next check still shows 1.
        return (int) Math.max(1L, (soonest - f_58857_.m_46467_() + 1199) / 1200);
    }

    List<ItemStack> contents() {
        List<ItemStack> stacks = new ArrayList<>();
        if (!curing.isEmpty()) {
            // Curing items drop as flesh, so breaking the bed mid-cure returns the input rather
            // than saltpeter.
            stacks.add(new ItemStack(Items.f_42583_, curing.size()));
        }
        if (saltpeter > 0) {
            stacks.add(new ItemStack(SurvivalItems.SALTPETER.get(), saltpeter));
        }
        return stacks;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, NiterBedBlockEntity bed) {
        long now = level.m_46467_();
        // The gate uses absolute game time, so every bed in a level checks on the same ticks.
        if (now % CHECK_INTERVAL != 0) {
            return;
        }

        int before = bed.curing.size();
        // Any timer at or before now counts as cured, including ones that passed while the chunk
        // was not ticking.
        bed.curing.removeIf(finish -> finish <= now);
        int cured = before - bed.curing.size();
        if (cured > 0) {
            bed.saltpeter += cured;
            bed.updateStage();
            bed.m_6596_();
        }

        // Pulses only while something is curing; a bed holding only saltpeter makes no scent.
        if (!bed.curing.isEmpty() && OutbreakConfig.NITER_SCENT_ENABLED.get() && now >= bed.nextScent
                && level instanceof ServerLevel serverLevel) {
            // The next pulse is scheduled even when a dome suppresses this one, so the interval
            // keeps running inside a dome.
            bed.nextScent = now + OutbreakConfig.NITER_SCENT_INTERVAL_TICKS.get();
            if (!SafeZones.inBeaconDome(serverLevel, pos)) {
                NoiseAggroService.applyPulseWithRadius(serverLevel, pos, OutbreakConfig.NITER_SCENT_RADIUS.get());
            }
        }
    }

    private void updateStage() {
        if (f_58857_ == null) {
            return;
        }
        // Ready saltpeter outranks curing, so a bed with both shows stage 2.
        int stage = saltpeter > 0 ? 2 : (curing.isEmpty() ? 0 : 1);
        BlockState state = m_58900_();
        // The state is written only when the property exists and differs; flag 3 notifies
        // neighbours and sends the change to clients.
        if (state.m_61138_(NiterBedBlock.STAGE) && state.m_61143_(NiterBedBlock.STAGE) != stage) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(NiterBedBlock.STAGE, stage), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Absolute finish times are saved, so a reload keeps each item's original deadline.
        tag.m_128365_("Curing", new LongArrayTag(curing));
        tag.m_128405_("Saltpeter", saltpeter);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first stops a load from appending onto timers already in the list.
        curing.clear();
        for (long finish : tag.m_128467_("Curing")) {
            curing.add(finish);
        }
        saltpeter = tag.m_128451_("Saltpeter");
    }
}
