/*
 * Spreads an infected zombie's newly chosen attack target to nearby infected zombies that have
 * none. onChangeTarget either propagates at once (retaliation, or zero confirm delay without a
 * scream) or queues a PendingChain keyed by the zombie's id, and onLivingTick fires that chain
 * once its due tick arrives, screaming first when chosen, provided the zombie still holds the same
 * living target. PROGRAMMATIC_TARGET_SET marks zombies whose target is being set by propagation,
 * so their own change-target events are skipped and a chain goes only one hop. The scream and
 * growl maps feed cooldowns, and onLeaveLevel purges all three maps. investigateChainRadius and
 * propagateInvestigate serve the noise side.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.event.NoiseEventHandler;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GroupAggroHandler {
    // A spotted target waiting to be passed to the group once dueTick is reached, optionally with a scream
    private record PendingChain(UUID targetId, long dueTick, boolean scream) {
    }

    // zombies whose target is being set by propagation; their change-target events are ignored so chains don't recurse
    private static final Set<UUID> PROGRAMMATIC_TARGET_SET = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by spotter id, so each spotter holds at most one pending chain and a different target
     * replaces it.
     */
    private static final Map<UUID, PendingChain> PENDING = new ConcurrentHashMap<>();
    /**
     * Retaliation window: a target that hurt the zombie within the last 20 ticks is passed on at
     * once, with no delay and no scream.
     */
    private static final int HURT_RECENT_TICKS = 20;
    /**
     * Game tick of each zombie's last scream (and, below, last growl), compared against cooldowns
     * configured in seconds times 20.
     */
    private static final Map<UUID, Long> LAST_SCREAM = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_GROWL = new ConcurrentHashMap<>();
    private static final float SCREAM_VOLUME = 3.0F;

    private GroupAggroHandler() {
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !OutbreakConfig.GROUP_ENABLED.get()) {
            return;
        }
        if (!(event.getEntity() instanceof Zombie source) || !InfectedMobFilter.isInfectedZombie(source)) {
            return;
        }
        // Targets applied by applyTarget are skipped here, so a receiving zombie never starts a
        // chain of its own.
        if (PROGRAMMATIC_TARGET_SET.contains(source.m_20148_())) {
            return;
        }
        LivingEntity newTarget = event.getNewTarget();
        // Losing the target cancels any pending chain for this zombie.
        if (newTarget == null || !(source.m_9236_() instanceof ServerLevel level)) {
            PENDING.remove(source.m_20148_());
            return;
        }
        if (wasJustHurtBy(source, newTarget)) {
            PENDING.remove(source.m_20148_());
            propagateAttackTarget(level, source, newTarget);
            return;
        }
        // The event fires before the mob stores the new target, so m_5448_ is still the old one.
        // (getOriginalTarget is the target the mob was given, which always equals the new target.)
        if (newTarget == source.m_5448_()) {
            // target unchanged: nothing new to pass on
            return;
        }
        // A scream uses a random delay in the configured range; otherwise the confirm delay
        // applies.
        boolean scream = screamsOnSpot(source, level);
        int delay = scream ? rollScreamDelay(source) : OutbreakConfig.GROUP_CONFIRM_DELAY_TICKS.get();
        // A chosen scream always goes through the pending path, even with a rolled delay of 0, so
        // it plays on the zombie's next handled tick.
        if (delay <= 0 && !scream) {
            PENDING.remove(source.m_20148_());
            propagateAttackTarget(level, source, newTarget);
            return;
        }
        // Repeated events for the same target must not push dueTick back, or a zombie re-acquiring
        // the target every tick would never fire.
        PendingChain previous = PENDING.get(source.m_20148_());
        if (previous != null && previous.targetId().equals(newTarget.m_20148_())) {
            // already pending on this target: keep the original due tick
            return;
        }
        // The growl needs its own cooldown to have passed and no other infected zombie in chain
        // range already on this target.
        if (scream && growls(level, source, newTarget)) {
            // growl immediately on spotting; the scream follows after the delay
            LAST_GROWL.put(source.m_20148_(), level.m_46467_());
            // Played through playUnthrottled so GroanThrottle cannot cancel it.
            GroanThrottle.playUnthrottled(source::m_8032_);
        }
        // Due tick is now plus the delay: at tick 1000 with delay 30 the chain fires on or after
        // tick 1030.
        PENDING.put(source.m_20148_(), new PendingChain(newTarget.m_20148_(), level.m_46467_() + delay, scream));
    }

    // true while the spotter has a pending chain on exactly this target
    public static boolean isPendingSpotter(UUID spotter, UUID target) {
        // A spotter pending on a different target reports false.
        PendingChain pending = PENDING.get(spotter);
        return pending != null && pending.targetId().equals(target);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // The isEmpty check is a cheap exit, because this handler runs for every living entity on
        // every tick.
        if (PENDING.isEmpty() || !(event.getEntity() instanceof Zombie source) || source.m_9236_().m_5776_()) {
            return;
        }
        PendingChain pending = PENDING.get(source.m_20148_());
        if (pending == null || !(source.m_9236_() instanceof ServerLevel level) || level.m_46467_() < pending.dueTick()) {
            return;
        }
        // resolve the entry up front so every path below leaves the timer consumed
        PENDING.remove(source.m_20148_());
        LivingEntity target = source.m_5448_();
        // Ids are compared because the zombie may have switched targets since the chain was
        // queued.
        if (target == null || !target.m_6084_() || !target.m_20148_().equals(pending.targetId())) {
            // target is gone, dead, or no longer the one that was spotted
            return;
        }
        // The scream is skipped when another infected zombie nearby is already on the target, but
        // propagation still runs.
        if (pending.scream() && !herdAlreadyOn(level, source, target)) {
            scream(level, source);
        }
        propagateAttackTarget(level, source, target);
    }

    /**
     * Stalker and Screamer instances, horde members and zombies still in cooldown never scream;
     * they fall back to the confirm delay.
     */
    private static boolean screamsOnSpot(Zombie source, ServerLevel level) {
        if (!OutbreakConfig.INFECTED_SCREAM_ENABLED.get()
                || source instanceof Stalker || source instanceof Screamer) {
            return false;
        }
        if (HordeMemberTag.isHordeMember(source)) {
            // horde members don't scream on their own
            return false;
        }
        Long last = LAST_SCREAM.get(source.m_20148_());
        // A 30-second cooldown is 600 ticks, so a scream at tick 1000 allows the next one from
        // tick 1600.
        long cooldown = OutbreakConfig.INFECTED_SCREAM_COOLDOWN_SECONDS.get() * 20L;
        return last == null || level.m_46467_() - last >= cooldown;
    }

    private static boolean growls(ServerLevel level, Zombie source, LivingEntity target) {
        Long last = LAST_GROWL.get(source.m_20148_());
        long cooldown = OutbreakConfig.INFECTED_GROWL_COOLDOWN_SECONDS.get() * 20L;
        if (last != null && level.m_46467_() - last < cooldown) {
            return false;
        }
        return !herdAlreadyOn(level, source, target);
    }

    // uniform random delay in [min..max]
    private static int rollScreamDelay(Zombie source) {
        int min = OutbreakConfig.INFECTED_SCREAM_DELAY_MIN_TICKS.get();
        // max is raised to min when configured lower, so the bound is at least 1: min 20 and max
        // 10 always give 20, while min 20 and max 60 give 20 to 60.
        int max = Math.max(min, OutbreakConfig.INFECTED_SCREAM_DELAY_MAX_TICKS.get());
        return min + source.m_217043_().m_188503_(max - min + 1);
    }

    /**
     * Searches the chain-radius box around source for another infected mob whose current target is
     * this exact entity.
     */
    private static boolean herdAlreadyOn(ServerLevel level, Zombie source, LivingEntity target) {
        int radius = OutbreakConfig.GROUP_CHAIN_RADIUS.get();
        AABB box = source.m_20191_().m_82400_(radius);
        return !level.m_6443_(Mob.class, box, mob -> mob != source
                && mob.m_5448_() == target
                && InfectedMobFilter.isInfectedZombie(mob)).isEmpty();
    }

    private static void scream(ServerLevel level, Zombie source) {
        // The cooldown is recorded even when the sound is disabled, and the noise pulse below is
        // broadcast either way.
        LAST_SCREAM.put(source.m_20148_(), level.m_46467_());
        if (OutbreakConfig.INFECTED_SCREAM_SOUND.get()) {
            // slight random pitch variation
            float pitch = 0.9F + (source.m_217043_().m_188501_() * 0.25F);
            level.m_6263_(null, source.m_20185_(), source.m_20186_(), source.m_20189_(),
                    ModSounds.INFECTED_SCREAM.get(), source.m_5720_(), SCREAM_VOLUME, pitch);
        }
        // the scream also goes out as a noise pulse
        NoiseEventHandler.broadcastPulse(level, source.m_20183_(), NoiseSource.INFECTED_SCREAM);
        if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
            OutbreakProtocolMod.LOGGER.debug("{} screamed at {}",
                    source.m_6095_().m_20676_().getString(), source.m_20183_());
        }
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        // Removal runs for any leaving entity, not only zombies, since the maps are keyed by id
        // alone.
        PENDING.remove(event.getEntity().m_20148_());
        LAST_SCREAM.remove(event.getEntity().m_20148_());
        LAST_GROWL.remove(event.getEntity().m_20148_());
    }

    private static boolean wasJustHurtBy(Zombie source, LivingEntity newTarget) {
        // Both checks are required: the last attacker must be this target, and the tick difference
        // must be at most HURT_RECENT_TICKS.
        return source.m_21188_() == newTarget
                && source.f_19797_ - source.m_21213_() <= HURT_RECENT_TICKS;
    }

    // chain radius for passing investigate targets on, or 0 when investigate propagation is off
    public static int investigateChainRadius() {
        // NoiseAggroService uses this to widen its search box and to decide whether to collect
        // chainable mobs; 0 turns both off.
        if (!OutbreakConfig.GROUP_ENABLED.get() || !OutbreakConfig.GROUP_PROPAGATE_INVESTIGATE.get()) {
            return 0;
        }
        return OutbreakConfig.GROUP_CHAIN_RADIUS.get();
    }

    /**
     * Sets the NOISE-sourced target on every infected mob in radius of source that has no attack
     * target, with no depth limit.
     */
    public static void propagateInvestigate(ServerLevel level, Mob source, BlockPos pos, long expireTick) {
        if (!OutbreakConfig.GROUP_ENABLED.get() || !OutbreakConfig.GROUP_PROPAGATE_INVESTIGATE.get()) {
            return;
        }
        int radius = OutbreakConfig.GROUP_CHAIN_RADIUS.get();
        // Casting before multiplying keeps a large radius from overflowing int.
        double radiusSqr = (double) radius * radius;
        // The query box is a cube; the squared-distance check below trims it to a sphere.
        AABB box = source.m_20191_().m_82400_(radius);
        List<Mob> nearby = level.m_6443_(Mob.class, box, InfectedMobFilter::isInfectedZombie);
        for (Mob mob : nearby) {
            if (mob == source || mob.m_5448_() != null || mob.m_20280_(source) > radiusSqr) {
                continue;
            }
            AwarenessTargets.set(mob, pos, expireTick);
            if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
                OutbreakProtocolMod.LOGGER.debug("Investigate chain to {} at {}",
                        mob.m_6095_().m_20676_().getString(), pos);
            }
        }
    }

    private static void propagateAttackTarget(ServerLevel level, Zombie source, LivingEntity newTarget) {
        int radius = OutbreakConfig.GROUP_CHAIN_RADIUS.get();
        double radiusSqr = (double) radius * radius;
        AABB box = source.m_20191_().m_82400_(radius);
        List<Zombie> nearby = level.m_6443_(Zombie.class, box, InfectedMobFilter::isInfectedZombie);

        // depth counts recipients, not hops: maxDepth 3 stops after three zombies, taken in the
        // order the level query returns them, and maxDepth 0 gives none.
        int depth = 0;
        int maxDepth = OutbreakConfig.GROUP_MAX_CHAIN_DEPTH.get();
        for (Zombie other : nearby) {
            // Zombies that already hold a target keep it.
            if (other == source || other.m_5448_() != null) {
                continue;
            }
            if (other.m_20280_(source) > radiusSqr) {
                continue;
            }
            if (depth >= maxDepth) {
                break;
            }
            applyTarget(other, newTarget);
            depth++;
        }
    }

    private static void applyTarget(Zombie zombie, LivingEntity target) {
        // The id is removed in finally so a failing call cannot leave the zombie permanently
        // ignored by onChangeTarget.
        PROGRAMMATIC_TARGET_SET.add(zombie.m_20148_());
        try {
            zombie.m_6710_(target);
        } finally {
            PROGRAMMATIC_TARGET_SET.remove(zombie.m_20148_());
        }
    }
}
