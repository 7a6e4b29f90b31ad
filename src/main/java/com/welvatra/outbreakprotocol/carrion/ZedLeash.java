package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a nest's Zeds near their crystal and heals them there.
 *
 * <p><b>Leash.</b> Each Zed is restricted to {@link #RESTRICT} blocks around its crystal. Past
 * {@link #RETURN} it is walked home and its time away counted; past {@link #SNAP}, or away for
 * {@link #SNAP_TICKS}, it is teleported home. Targets and attackers beyond {@link #BUFFER} from the
 * crystal are out of reach.</p>
 *
 * <p><b>Mounts and leads.</b> A nest Zed is dismounted, unleashed, and may not mount anything.</p>
 *
 * <p><b>Nest healing.</b> Out of combat for the configured delay and within {@link #NEST} of the
 * crystal, a Zed regenerates.</p>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZedLeash {

    /**
     * Distance from the crystal a nest Zed may roam.
     */
    public static final int RESTRICT = 15;

    /**
     * A target or attacker farther than this from the crystal is out of reach: the target is dropped,
     * the attack refused.
     */
    public static final double BUFFER = RESTRICT + 0.5;
    /**
     * Past this distance a Zed is walked home and its time away is counted.
     */
    public static final double RETURN = 12.0;
    /**
     * Past this distance a Zed is snapped home at once.
     */
    public static final double SNAP = RESTRICT + 5.0;
    /**
     * Within this distance of the crystal a Zed heals.
     */
    private static final double NEST = 2.5;
    /**
     * Ticks a Zed may spend beyond {@link #RETURN} before it is snapped home.
     */
    public static final int SNAP_TICKS = 200;
    /**
     * How often (in ticks) a nest Zed is held to the crystal.
     */
    private static final int INTERVAL = 10;
    /**
     * Persistent-data keys: AWAY holds ticks counted beyond RETURN, HURT the level game time of
     * the last damage.
     */
    private static final String AWAY = "FokZedAway";
    private static final String HURT = "FokZedHurt";

    private ZedLeash() {
    }

    /**
     * The crystal a nest Zed belongs to, or {@code null} if it has none in this dimension.
     */
    @Nullable
    public static BlockPos home(Mob mob) {
        // Only a Zed with a live record whose crystal is in the mob's current dimension is
        // leashed; one in another dimension is left free.
        if (!(mob.m_9236_() instanceof ServerLevel level) || !ZedService.isZed(mob)) return null;
        CarrionSavedData.ZedRecord record = CarrionSavedData.get(level.m_7654_()).zed(mob.m_20148_());
        return record != null && record.alive && record.home != null
                && level.m_46472_().equals(record.crystalDimension) ? record.home : null;
    }

    private static Vec3 centre(BlockPos home) {
        return new Vec3(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs every INTERVAL (10) ticks per mob, so AWAY grows by 10 per check and the 20- and
        // 60-tick gates below still fall on checked ticks.
        if (!(event.getEntity() instanceof Mob mob)
                || mob.f_19797_ % INTERVAL != 0 || !(mob.m_9236_() instanceof ServerLevel level)) return;
        BlockPos home = home(mob);
        if (home == null) return;

        // Re-applied whenever the restriction is missing or centred somewhere other than this
        // crystal.
        if (!mob.m_21536_() || !mob.m_21534_().equals(home)) {
            mob.m_21446_(home, RESTRICT);
            // Give a pathfinder mob the walking goal that makes restrictTo actually do anything —
            // restrictTo bounds wandering, but only MoveTowardsRestrictionGoal pulls the mob there.
            if (mob instanceof PathfinderMob p && p.f_21345_.m_148105_().stream()
                    .noneMatch(g -> g.m_26015_() instanceof MoveTowardsRestrictionGoal))
                p.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(p, 1.0D));
        }
        if (mob.m_21523_()) mob.m_21455_(true, true); // never stay leashed; the lead is dropped
        if (mob.m_20159_()) { // never ride
            mob.m_8127_();
        }

        Vec3 centre = centre(home);
        // Distances are compared squared: BUFFER 15.5 gives 240.25.
        LivingEntity target = mob.m_5448_();
        // A target too far from the crystal is dropped.
        if (target != null && target.m_20238_(centre) > BUFFER * BUFFER) {
            mob.m_6710_(null);
            target = null;
        }
        // Squared distance, compared with RETURN² 144, SNAP² 400 and NEST² 6.25.
        double away = mob.m_20238_(centre);
        // The clock only runs past RETURN. With SNAP_TICKS 200 the snap comes on the 20th check
        // out there, when stray reads 190.
        int stray = mob.getPersistentData().m_128451_(AWAY);
        // Too far, or out past the return distance for too long: snap it home.
        if (away > SNAP * SNAP || (away > RETURN * RETURN && stray + INTERVAL >= SNAP_TICKS)) {
            // Snapping resets the clock so the next trip out starts from zero.
            snap(level, mob, home);
            mob.getPersistentData().m_128405_(AWAY, 0);
        } else if (away > RETURN * RETURN) {
            // Beyond the return distance: count the time out, and walk it home if it has no target.
            mob.getPersistentData().m_128405_(AWAY, stray + INTERVAL);
            // A Zed with a target keeps chasing, but its clock still runs, so a long chase ends in
            // a snap.
            if (target == null) {
                mob.m_21573_().m_26519_(centre.f_82479_, centre.f_82480_, centre.f_82481_, 1.0D);
            }
        } else if (stray != 0) {
            mob.getPersistentData().m_128405_(AWAY, 0); // it came back — start the clock fresh
        }

        // In the nest and quiet: the hive closes its own wounds.
        double heal = OutbreakConfig.ZED_NEST_HEAL.get();
        // At most one heal a second, only within 2.5 blocks, below max health, and once the
        // configured delay has passed since HURT; a 5 second delay means 100 ticks of game time.
        if (heal > 0 && mob.f_19797_ % 20 == 0 && away <= NEST * NEST && mob.m_21223_() < mob.m_21233_()
                && level.m_46467_() - mob.getPersistentData().m_128454_(HURT)
                        >= OutbreakConfig.ZED_NEST_HEAL_DELAY_SECONDS.get() * 20L) {
            mob.m_5634_((float) heal);
            if (mob.f_19797_ % 60 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + 0.3, mob.m_20189_(),
                        4, 0.4, 0.2, 0.4, 0.01);
            }
        }
    }

    /**
     * Teleport a stray Zed back beside the crystal, with a visible puff and a scream.
     */
    public static void snap(ServerLevel level, Mob mob, BlockPos home) {
        // The path is stopped and velocity zeroed so the Zed does not carry on from where it was.
        mob.m_21573_().m_26573_();
        mob.m_6710_(null); // lose the stalk too
        mob.m_20256_(Vec3.f_82478_);
        // The same block-centre point as centre(), so the next check reads a distance near zero.
        mob.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
        level.m_8767_(ParticleTypes.f_123746_, home.m_123341_() + 0.5, home.m_123342_() + 0.5, home.m_123343_() + 0.5,
                40, 1.5, 1.0, 1.5, 0.05);
        level.m_5594_(null, home, ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 2.0F, 0.5F);
    }

    /**
     * Refuse a strike at a nest Zed from an attacker far from its crystal. The fight still happens,
     * by the crystal.
     */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        DamageSource source = event.getSource();
        Entity by = source.m_7639_();
        // Only damage with an attributable entity is judged; exempt types always pass.
        if (by == null || source.m_269533_(DamageTypeTags.f_268738_)) return; // no attacker, or an exempt damage type
        BlockPos home = home(mob);
        // A Zed with no nest takes every hit, and a hit from within BUFFER of the crystal lands.
        if (home == null || by.m_20238_(centre(home)) <= BUFFER * BUFFER) return;
        // The hit is stopped before any damage, so onDamage does not stamp HURT and nest healing
        // is not delayed.
        event.setCanceled(true);
        level.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20227_(0.6),
                mob.m_20189_(), 6, 0.3, 0.4, 0.3, 0.02);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE,
                1.0F, 0.5F);
    }

    /**
     * Remember when each Zed was last hurt, for the nest healing delay in
     * {@link ZedLeash#onLivingTick}.
     */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)
                || !ZedService.isZed(mob)) return;
        // Stamped for every Zed, nested or not, in the same level game time that onLivingTick
        // reads.
        mob.getPersistentData().m_128356_(HURT, level.m_46467_());
    }
    /**
     * A nest Zed may not mount anything. Blocks the <em>mount</em> only — dismounting is allowed.
     */
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        if (!event.isMounting() || !(event.getEntityMounting() instanceof Mob mob)) return;
        if (home(mob) == null) return; // a Zed without a nest may ride as it likes
        event.setCanceled(true);
    }

    /**
     * A player can't use this item on a nest Zed.
     */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Mob mob)) return;
        if (!event.getEntity().m_21120_(event.getHand()).m_150930_(Items.f_42655_)) return;
        // Only nest Zeds refuse the item; others accept it as usual.
        if (home(mob) != null) event.setCanceled(true);
    }
}
