/*
 * Handles an active Overlord's death and the Overlord Remains block that the death can leave. On
 * death the inventory is copied into KEPT and into the body's persistent data, the drop event is
 * cancelled, and the clone event writes the copy into the revived body. A kill by a non-Overlord
 * player, or by an operative while a hunt runs, places the remains block. The owner can reclaim
 * it, and other players channel it by holding use; tick drives expiry, the channel and operative
 * cutting. A finished harvest or cut goes through takeHeart, which removes the block, counts the
 * heart and costs the Overlord a life.
 */
package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.block.OverlordRemainsBlockEntity;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What happens to an active Overlord at the moment they die — and the remains.
 * The inventory is kept on death (blood vials are not kept; they are handed to
 * BlackOps). A death by another survivor, or by a Federation operative during a
 * hunt, leaves Overlord Remains.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RemainsService {

    /**
     * Every placed remains position, mapped to its dimension and owner; placeRemains writes it and
     * only openRemains prunes it, dropping entries whose block is no longer the remains block.
     */
    private static final Map<BlockPos, Map.Entry<ResourceKey<Level>, UUID>> OPEN = new HashMap<>();
    /** Ticks Federation operatives have spent cutting, by packed block position. */
    private static final Map<Long, Integer> OPERATIVE_TICKS = new HashMap<>();
    /**
     * Squared harvest reach: 36 means a harvester more than 6 blocks from the block centre breaks
     * the channel.
     */
    private static final double HARVEST_RANGE_SQ = 36.0;
    /**
     * Serves as both the hold window and the post-hit lockout, in server ticks: use must be
     * repeated within 10 ticks of the last one, and a hit within the last 10 ticks stops the
     * channel.
     */
    private static final int HOLD_GRACE_TICKS = 10;
    /**
     * Operative search radius in blocks, passed to FederationHunt.operativeAt.
     */
    private static final double OPERATIVE_RANGE = 2.5;

    /**
     * In-memory kept inventories by player UUID, one stack per inventory slot in slot order;
     * onClone removes an entry when it consumes it.
     */
    private static final Map<UUID, List<ItemStack>> KEPT = new HashMap<>();
    /** Persistent-data key holding a saved copy of the kept inventory on the dead body. */
    private static final String KEPT_TAG = "fok_outbreak_protocol.kept";
    /**
     * Server tick count of each player's last positive damage, written by onHurt and read by tick.
     */
    private static final Map<UUID, Integer> LAST_HURT = new HashMap<>();
    /**
     * Squared bounty reach: players within 64 blocks of the remains centre are paid.
     */
    private static final double BOUNTY_RANGE_SQ = 64.0 * 64.0;

    private RemainsService() {}

    /**
     * Before the drops are gathered: an active Overlord keeps their inventory.
     * Blood vials are not kept; they are passed to BlackOps instead.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!OverlordService.isActiveOverlord(serverPlayer)) return;
        // The snapshot is taken before the attacker is checked, so the inventory is kept however
        // the Overlord died; the checks below only decide whether remains are placed.
        keepInventory(serverPlayer);

        // The entity credited with the kill picks the branch: a player counts only when it is
        // someone else and not an Overlord, so a suicide or an Overlord-on-Overlord kill leaves no
        // remains.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof ServerPlayer killer
            && killer != serverPlayer
            && !OverlordService.isOverlord(killer)) {
            placeRemains(serverPlayer);
        } else if (FederationHunt.isOperative(attacker)
            && FederationHunt.active(serverPlayer.f_8924_)) {
            placeRemains(serverPlayer);
            serverPlayer.m_213846_(Component
                .m_237115_("message.fok_outbreak_protocol.carrion.federation_remains")
                .m_130940_(ChatFormatting.GOLD));
        }
        // Any other death: the inventory returns on revival.
    }

    private static void keepInventory(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // Copies every slot, index for index with the inventory, so onClone can restore by slot
        // number; a blood vial goes to BlackOps as a copy and its slot is recorded as empty, so it
        // does not come back on revival.
        List<ItemStack> kept = new ArrayList<>(inv.m_6643_());
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(SurvivalItems.BLOOD_VIAL.get())) {
                BlackOps.onVialDropped(player, stack.m_41777_());
                kept.add(ItemStack.f_41583_);
            } else {
                kept.add(stack.m_41777_());
            }
        }
        // Kept twice: the map serves the normal death-then-clone path, and the tag on the body
        // lets onClone recover the list from the original player when the map has no entry.
        KEPT.put(player.m_20148_(), kept);
        CompoundTag saved = new CompoundTag();
        // Layout is a size int plus one compound per slot under its decimal index, e.g. keys "0"
        // to "40" for a 41-slot inventory; loadKept reads it back the same way.
        saved.m_128405_("size", kept.size());
        for (int i = 0; i < kept.size(); i++) {
            saved.m_128365_(String.valueOf(i), kept.get(i).m_41739_(new CompoundTag()));
        }
        player.getPersistentData().m_128365_(KEPT_TAG, saved);
    }

    /** The kept inventory saved on the dead body, or null if none was saved. */
    private static List<ItemStack> loadKept(Player original) {
        CompoundTag data = original.getPersistentData();
        // No tag means keepInventory never ran for this body, and null tells onClone there is
        // nothing to restore.
        if (!data.m_128441_(KEPT_TAG)) return null;
        CompoundTag saved = data.m_128469_(KEPT_TAG);
        List<ItemStack> kept = new ArrayList<>();
        // Reads back indices 0 to size-1 as keepInventory wrote them; a missing size reads as 0
        // and yields an empty list rather than null.
        for (int i = 0; i < saved.m_128451_("size"); i++) {
            kept.add(ItemStack.m_41712_(saved.m_128469_(String.valueOf(i))));
        }
        return kept;
    }

    /** The drops never happen — the inventory comes back via {@link #onClone}. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(LivingDropsEvent event) {
        // Runs at HIGHEST priority and checks KEPT, which onDeath filled earlier in the same
        // death, so only deaths that took a snapshot lose their drops; the items come back through
        // onClone instead of being spawned.
        if (event.getEntity() instanceof ServerPlayer serverPlayer
            && KEPT.containsKey(serverPlayer.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /** Revival: the kept inventory belongs to the new body. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Only death clones restore; returning from the End also clones, but there the game
        // carries the inventory over itself.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // remove consumes the snapshot so that a later death is not mistaken for this one; the
        // body tag is the fallback when the map has nothing for this UUID.
        List<ItemStack> kept = KEPT.remove(serverPlayer.m_20148_());
        if (kept == null) kept = loadKept(event.getOriginal());
        if (kept == null) return;
        Inventory inv = serverPlayer.m_150109_();
        // Slot i of the snapshot goes back into slot i; the min bound keeps a size mismatch from
        // indexing past either list.
        for (int i = 0; i < Math.min(kept.size(), inv.m_6643_()); i++) {
            inv.m_6836_(i, kept.get(i));
        }
    }

    private static void placeRemains(ServerPlayer overlord) {
        ServerLevel level = overlord.m_284548_();
        BlockPos pos = findSpot(level, overlord.m_20183_());
        level.m_46597_(pos, ModBlocks.OVERLORD_REMAINS.get().m_49966_());
        // Stored as an immutable position so the map key stays stable; openRemains later turns it
        // back into a dimension and position pair.
        OPEN.put(pos.m_7949_(), Map.entry(level.m_46472_(), overlord.m_20148_()));

        int secs = OutbreakConfig.REMAINS_SECONDS.get();
        // Expiry is counted in game time: e.g. 300 configured seconds at 20 ticks per second gives
        // expiresAt = now + 6000, and tick dissolves the block once game time reaches that value.
        if (level.m_7702_(pos) instanceof OverlordRemainsBlockEntity remains) {
            long expires = level.m_46467_() + (long) secs * 20L;
            remains.setup(overlord.m_20148_(), overlord.m_36316_().getName(), expires);
        }

        // The timer is shown as minutes and seconds, e.g. 300 gives 5 and 0, and 95 gives 1 and
        // 35.
        Component line = Component.m_237110_(
            "message.fok_outbreak_protocol.carrion.remains_down",
            overlord.m_36316_().getName(),
            pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), secs / 60, secs % 60)
            .m_130940_(ChatFormatting.GOLD);
        // Everyone but the Overlord is told where the remains are; the Overlord gets a separate
        // line below.
        broadcastSurvivors(level.m_7654_(), overlord, line);
        overlord.m_213846_(Component
            .m_237110_("message.fok_outbreak_protocol.carrion.remains_yours",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), secs / 60, secs % 60)
            .m_130940_(ChatFormatting.DARK_RED));
        level.m_5594_(null, pos, ModSounds.INFECTED_SCREAM.get(),
            SoundSource.HOSTILE, 1.5F, 0.5F);
        OutbreakProtocolMod.LOGGER.info(
            "Overlord {} Remains at {}", overlord.m_36316_().getName(), pos);
    }

    /** A replaceable spot near the death, clamped inside the build height. */
    private static BlockPos findSpot(ServerLevel level, BlockPos base) {
        // Clamps the start between one above the minimum build height and two below the maximum,
        // e.g. with a minimum of -64 a death at Y -70 starts the search at -63.
        int floor = level.m_141937_() + 1;
        int ceiling = level.m_151558_() - 2;
        BlockPos start = new BlockPos(base.m_123341_(),
            Math.max(floor, Math.min(ceiling, base.m_123342_())), base.m_123343_());
        // Grows the box one ring at a time up to radius 2, from one below to two above the start,
        // so nearer spots win; the first replaceable block without a block entity is taken, and
        // each larger box rechecks the smaller box's positions.
        for (int radius = 0; radius <= 2; radius++) {
            for (BlockPos pos : BlockPos.m_121940_(
                    start.m_7918_(-radius, -1, -radius), start.m_7918_(radius, 2, radius))) {
                BlockState state = level.m_8055_(pos);
                if (state.m_247087_() && level.m_7702_(pos) == null) {
                    // The iterator reuses one mutable position, so the result is copied.
                    return pos.m_7949_();
                }
            }
        }
        // If none of the 100 positions in the largest box qualifies, the clamped start is returned
        // unchecked.
        return start;
    }

    /** Use on the block: the owner reclaims at once, other survivors hold it to harvest. */
    public static void interact(ServerPlayer player, OverlordRemainsBlockEntity remains) {
        // The owner check comes first, so the owner always reclaims at once; any other Overlord,
        // and any spectator, falls through and does nothing.
        if (player.m_20148_().equals(remains.owner())) {
            reclaim(player, remains);
            return;
        }
        if (!OverlordService.isOverlord(player) && !player.m_5833_()) {
            // Only one player holds the remains at a time.
            if (remains.harvester() != null && !remains.harvester().equals(player.m_20148_())
                    && player.f_8924_.m_129921_() - remains.lastHold() <= HOLD_GRACE_TICKS) {
                player.m_5661_(Component
                    .m_237115_("message.fok_outbreak_protocol.carrion.remains_busy")
                    .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // Each use renews the hold's timestamp; tick needs these renewals to arrive no more
            // than 10 ticks apart, which is how holding use keeps the channel alive.
            remains.hold(player.m_20148_(), player.f_8924_.m_129921_());
        }
    }

    private static void reclaim(ServerPlayer overlord, OverlordRemainsBlockEntity remains) {
        ServerLevel level = overlord.m_284548_();
        BlockPos pos = remains.m_58899_();
        // Reclaiming only removes the block: no heart is counted and no life is lost, the
        // inventory came back on revival, and openRemains prunes the OPEN entry later.
        level.m_7471_(pos, false);
        level.m_8767_(ParticleTypes.f_123762_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 20, 0.3, 0.2, 0.3, 0.02);
        level.m_5594_(null, pos, SoundEvents.f_12389_,
            SoundSource.HOSTILE, 1.0F, 0.6F);
        overlord.m_5661_(Component
            .m_237115_("message.fok_outbreak_protocol.carrion.remains_reclaimed")
            .m_130940_(ChatFormatting.DARK_RED), true);
        broadcastSurvivors(level.m_7654_(), overlord, Component
            .m_237115_("message.fok_outbreak_protocol.carrion.remains_reclaimed_all")
            .m_130940_(ChatFormatting.GRAY));
    }

    /** The owner's open remains; entries whose block is gone are dropped. */
    public static List<Map.Entry<ResourceKey<Level>, BlockPos>> openRemains(
            MinecraftServer server, UUID owner) {
        List<Map.Entry<ResourceKey<Level>, BlockPos>> found = new ArrayList<>();
        // Scans every open entry, not just this owner's, and prunes any whose block has changed;
        // entries in a missing dimension or an unloaded chunk are kept because their block cannot
        // be checked.
        OPEN.entrySet().removeIf(entry -> {
            ServerLevel level = server.m_129880_(entry.getValue().getKey());
            if (level == null || !level.m_46749_(entry.getKey())) return false;
            if (!level.m_8055_(entry.getKey())
                    .m_60713_(ModBlocks.OVERLORD_REMAINS.get())) {
                return true;
            }
            if (owner.equals(entry.getValue().getValue())) {
                found.add(Map.entry(entry.getValue().getKey(), entry.getKey()));
            }
            return false;
        });
        return found;
    }

    /** Expiry, the held harvest channel, and Federation operatives when nobody holds. */
    public static void tick(ServerLevel level, OverlordRemainsBlockEntity remains) {
        BlockPos pos = remains.m_58899_();
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        UUID owner = remains.owner();
        // Remains stay live only while their owner is still the current Overlord in the saved data
        // and game time is before expiresAt; a new Overlord, no Overlord, or expiry dissolves them
        // on the next tick.
        boolean live = owner != null
            && owner.equals(data.overlord())
            && level.m_46467_() < remains.expiresAt();

        if (!live) {
            dissolve(level, remains);
            return;
        }
        UUID harvesterId = remains.harvester();
        if (harvesterId == null) {
            // Nobody holding: Federation operatives may cut the heart instead.
            tickOperatives(level, remains);
            return;
        }

        // Hold freshness and the hurt lockout use the server tick counter, the same clock that
        // interact and onHurt write, while expiry uses game time.
        int now = level.m_7654_().m_129921_();
        ServerPlayer harvester = level.m_7654_().m_6846_().m_11259_(harvesterId);
        // A never-hurt player defaults far enough back to not overflow the subtraction.
        boolean held = harvester != null && harvester.m_6084_() && harvester.m_9236_() == level
            && now - remains.lastHold() <= HOLD_GRACE_TICKS
            && harvester.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                <= HARVEST_RANGE_SQ
            && now - LAST_HURT.getOrDefault(harvesterId, Integer.MIN_VALUE / 2) > HOLD_GRACE_TICKS;

        // Any failed condition, such as walking past 6 blocks, no use for over 10 ticks, or a
        // recent hit, breaks the channel; the message goes out only if progress had started and
        // the harvester is online.
        if (!held) {
            if (harvester != null && remains.harvestTicks() > 0) {
                harvester.m_5661_(Component
                    .m_237115_("message.fok_outbreak_protocol.carrion.harvest_broken")
                    .m_130940_(ChatFormatting.GRAY), true);
            }
            remains.breakChannel();
            return;
        }
        remains.advance();
        // Progress is compared with seconds × 20, e.g. 5 seconds gives 100; the bar and particles
        // appear whenever harvestTicks is a multiple of 10.
        int need = OutbreakConfig.HARVEST_SECONDS.get() * 20;
        if (remains.harvestTicks() % 10 == 0) {
            harvester.m_5661_(Component
                .m_237110_("message.fok_outbreak_protocol.carrion.harvesting",
                    progressBar(remains.harvestTicks(), need))
                .m_130940_(ChatFormatting.GOLD), true);
            level.m_8767_(ParticleTypes.f_123798_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.4, pos.m_123343_() + 0.5, 3, 0.2, 0.1, 0.2, 0.0);
        }
        if (remains.harvestTicks() >= need) {
            harvest(level, remains, harvester);
        }
    }

    /** A ten-cell progress bar. */
    private static String progressBar(int done, int total) {
        final int width = 10;
        // Rounds the done fraction to tenths and caps it at the width, e.g. 45 of 100 gives 4.5,
        // rounded to 5 filled cells; a total of 0 is treated as 1 to avoid dividing by zero.
        int filled = Math.min(width, Math.round(width * (float) done / Math.max(1, total)));
        return "■".repeat(filled) + "□".repeat(width - filled);
    }

    /** Federation operatives standing at the remains cut the heart out over time. */
    private static void tickOperatives(ServerLevel level, OverlordRemainsBlockEntity remains) {
        long key = remains.m_58899_().m_121878_();
        // Operatives are sampled every 5 game ticks and each sample adds 5, so the count tracks
        // elapsed ticks; e.g. 5 configured seconds needs 20 samples to reach 100.
        if (level.m_46467_() % 5 != 0) return;
        if (!FederationHunt.active(level.m_7654_())
                || !FederationHunt.operativeAt(level, remains.m_58899_(), OPERATIVE_RANGE)) {
            // No active hunt, or no operative within 2.5 blocks, resets progress fully, so the cut
            // must be made in one unbroken stretch.
            OPERATIVE_TICKS.remove(key);
            return;
        }
        int ticks = OPERATIVE_TICKS.merge(key, 5, Integer::sum);
        BlockPos pos = remains.m_58899_();
        level.m_8767_(ParticleTypes.f_123798_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.4, pos.m_123343_() + 0.5, 2, 0.2, 0.1, 0.2, 0.0);
        UUID owner = remains.owner();
        ServerPlayer overlord = owner == null ? null
            : level.m_7654_().m_6846_().m_11259_(owner);
        // A count of exactly 5 marks the first sample of a new stretch, so the owner, if online,
        // is warned once each time cutting starts.
        if (ticks == 5 && overlord != null) {
            overlord.m_213846_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.federation_cutting",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_())
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }
        if (ticks >= OutbreakConfig.HARVEST_SECONDS.get() * 20) {
            OPERATIVE_TICKS.remove(key);
            // The taker's name is the translated operative label, not a player name; this path
            // gives no item and pays no bounty.
            takeHeart(level, remains,
                Component.m_237115_("message.fok_outbreak_protocol.carrion.federation_operative").getString());
        }
    }

    private static void harvest(ServerLevel level, OverlordRemainsBlockEntity remains,
                                ServerPlayer harvester) {
        MinecraftServer server = level.m_7654_();
        BlockPos pos = remains.m_58899_();

        ItemStack heart = new ItemStack(SurvivalItems.OVERLORD_HEART.get());
        // The heart goes into the inventory, or is dropped by the harvester if it does not fit.
        if (!harvester.m_150109_().m_36054_(heart)) harvester.m_36176_(heart, false);

        CarrionSavedData data = CarrionSavedData.get(server);
        int total = OutbreakConfig.OVERLORD_BONUS_HEARTS.get();
        // takeHeart removes the block, counts the heart and costs the Overlord a life before any
        // bounty is paid.
        takeHeart(level, remains, harvester.m_36316_().getName());

        // Survivors within range share the heart bounty.
        int bounty = OutbreakConfig.HEART_BOUNTY_CREDITS.get();
        List<String> paid = new ArrayList<>();
        // Only players in the same level as the remains are checked, the harvester included, and
        // only those whose payment succeeded are named in the announcement.
        for (ServerPlayer nearby : level.m_6907_()) {
            if (OverlordService.isOverlord(nearby)) continue;
            if (nearby.m_5833_()) continue;
            if (nearby.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                    <= BOUNTY_RANGE_SQ) {
                if (CreditsCompat.pay(nearby, bounty, CreditsCompat.Source.OVERLORD_HEART)) {
                    paid.add(nearby.m_36316_().getName());
                }
            }
        }
        if (!paid.isEmpty()) {
            server.m_6846_().m_240416_(Component
                .m_237110_("message.fok_outbreak_protocol.carrion.heart_bounty",
                    bounty, String.join(", ", paid))
                .m_130940_(ChatFormatting.GOLD), false);
        }
        OutbreakProtocolMod.LOGGER.info("{} harvested an Overlord Heart ({} of {})",
            harvester.m_36316_().getName(), data.heartsTaken(), total);
    }

    /** Removes the remains, counts the heart and costs the Overlord a life. */
    private static void takeHeart(ServerLevel level, OverlordRemainsBlockEntity remains,
                                  String name) {
        MinecraftServer server = level.m_7654_();
        BlockPos pos = remains.m_58899_();
        String overlord = remains.ownerName();

        level.m_7471_(pos, false);
        level.m_5594_(null, pos, SoundEvents.f_12275_,
            SoundSource.PLAYERS, 1.0F, 0.6F);
        level.m_8767_(ParticleTypes.f_123753_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.4, pos.m_123343_() + 0.5, 30, 0.4, 0.2, 0.4, 0.1);

        CarrionSavedData data = CarrionSavedData.get(server);
        // The counter is incremented before the broadcast, so the message shows the updated count,
        // e.g. the first heart reads 1 of the configured total.
        data.addHeartTaken();
        int total = OutbreakConfig.OVERLORD_BONUS_HEARTS.get();
        server.m_6846_().m_240416_(Component
            .m_237110_("message.fok_outbreak_protocol.carrion.heart_taken",
                name, overlord, data.heartsTaken(), total)
            .m_130940_(ChatFormatting.GOLD), false);
        // Every taken heart, whether taken by a player or by an operative, costs the Overlord a
        // life here.
        OverlordService.loseLife(server);
    }

    private static void dissolve(ServerLevel level, OverlordRemainsBlockEntity remains) {
        BlockPos pos = remains.m_58899_();
        UUID owner = remains.owner();
        // Dissolving only replaces the block; unlike takeHeart it counts no heart and costs no
        // life, and the owner is told only if they are still an Overlord.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_8767_(ParticleTypes.f_123762_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 25, 0.3, 0.2, 0.3, 0.01);
        ServerPlayer overlord = owner == null ? null
            : level.m_7654_().m_6846_().m_11259_(owner);
        if (overlord != null && OverlordService.isOverlord(overlord)) {
            overlord.m_5661_(Component
                .m_237115_("message.fok_outbreak_protocol.carrion.remains_dissolved")
                .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    private static void broadcastSurvivors(MinecraftServer server, ServerPlayer except,
                                           Component line) {
        // Sends to every online player except the given one, Overlords included; passing null
        // reaches everyone.
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other != except) other.m_213846_(line);
        }
    }

    /** Taking a hit interrupts the harvest channel. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Zero-damage hits are ignored; the stored value is the server tick count, so tick can
        // compare it against the same clock.
        if (event.getAmount() > 0 && event.getEntity() instanceof ServerPlayer player) {
            LAST_HURT.put(player.m_20148_(), player.f_8924_.m_129921_());
        }
    }

    /** Drops a stack at the centre of a block. */
    static void dropAt(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Spawns the stack at the block centre with the default pickup delay, so it is not
        // collected instantly.
        ItemEntity item = new ItemEntity(level,
            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        item.m_32060_();
        level.m_7967_(item);
    }
}
