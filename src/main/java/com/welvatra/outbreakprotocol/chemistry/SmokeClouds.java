package com.welvatra.outbreakprotocol.chemistry;

import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sulfur smoke clouds.
 *
 * A cloud sits where it was created until it expires. Players inside a cloud,
 * or behind one, cannot be seen by infected zombies (through
 * LivingVisibilityEvent), and an infected zombie targeting a player hidden in a
 * cloud drops the target unless it is already close.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SmokeClouds {

    /** Ticks between particle bursts. */
    private static final int PARTICLE_INTERVAL_TICKS = 3;
    /** Ticks between target checks. */
    private static final int TARGET_CHECK_TICKS = 10;
    /** A mob further than this from a player hidden in smoke loses its target. */
    private static final double LOSE_DISTANCE = 4.0;
    /** How far above the cloud's center a point still counts as inside. */
    private static final double CLOUD_HEIGHT = 3.0;

    /**
     * expireTick is on the same clock as now in onLevelTick.
     */
    private record Cloud(ResourceKey<Level> dimension, Vec3 center, long expireTick) {}

    /**
     * The list is shared by all levels and kept only in memory. Clouds are not saved, and all are
     * dropped when the server stops.
     */
    private static final List<Cloud> CLOUDS = new ArrayList<>();

    private SmokeClouds() {
    }

    public static void create(ServerLevel level, Vec3 at) {
        // Uses 20 ticks per second in long arithmetic. For example, 30 seconds set at tick 1000
        // expires at 1600.
        long expire = level.m_46467_() + OutbreakConfig.SMOKE_SECONDS.get() * 20L;
        CLOUDS.add(new Cloud(level.m_46472_(), at, expire));
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11937_,
                SoundSource.PLAYERS, 1.0F, 0.6F);
    }

    private static double radius() {
        return OutbreakConfig.SMOKE_RADIUS.get();
    }

    public static boolean inSmoke(Level level, Vec3 point) {
        if (CLOUDS.isEmpty()) return false;
        double r = radius();
        for (Cloud cloud : CLOUDS) {
            if (cloud.dimension.equals(level.m_46472_()) && inside(cloud, point, r)) return true;
        }
        return false;
    }

    private static boolean inside(Cloud cloud, Vec3 point, double r) {
        double dx = point.f_82479_ - cloud.center.f_82479_;
        double dz = point.f_82481_ - cloud.center.f_82481_;
        double dy = point.f_82480_ - cloud.center.f_82480_;
        // The cloud is a vertical cylinder: within r horizontally, and from 1.5 below the center
        // to CLOUD_HEIGHT above, both ends open. With r = 4, a point 3 east and 2 north is inside,
        // since 9 + 4 <= 16.
        return dx * dx + dz * dz <= r * r && dy > -1.5 && dy < CLOUD_HEIGHT;
    }

    /**
     * Does the straight line between the two points pass within the radius of
     * a cloud's center, raised by one block?
     */
    private static boolean blocksSight(Level level, Vec3 from, Vec3 to) {
        double r = radius();
        Vec3 line = to.m_82546_(from);
        double lengthSqr = line.m_82556_();
        for (Cloud cloud : CLOUDS) {
            if (!cloud.dimension.equals(level.m_46472_())) continue;
            Vec3 lifted = cloud.center.m_82520_(0.0, 1.0, 0.0);
            // t is the projection of the lifted center onto the segment, clamped to 0..1. A
            // zero-length line uses from itself.
            double t = lengthSqr == 0.0 ? 0.0
                    : Math.max(0.0, Math.min(1.0, lifted.m_82546_(from).m_82526_(line) / lengthSqr));
            // Unlike inside, this test is a sphere around the lifted center. Example: from (0,0,0)
            // to (10,0,0) with the lifted center at (5,0,3) gives t = 0.5 and a distance of 3, so
            // sight is blocked when r >= 3.
            if (from.m_82549_(line.m_82490_(t)).m_82557_(lifted) <= r * r) return true;
        }
        return false;
    }

    /** A player in or behind smoke is invisible to infected zombies. */
    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (CLOUDS.isEmpty()) return;
        // Client-side checks are left alone.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;
        // Only infected zombies are affected.
        if (!(event.getLookingEntity() instanceof Mob looker)
                || !InfectedMobFilter.isInfectedZombie(looker)) return;

        if (inSmoke(player.m_9236_(), player.m_20182_())
                || blocksSight(player.m_9236_(), looker.m_146892_(), player.m_146892_())) {
            event.modifyVisibility(0.0);
        }
    }

    /**
     * Expires clouds, draws their smoke, and makes infected zombies lose
     * players hidden inside them.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || CLOUDS.isEmpty()) return;
        if (!(event.level instanceof ServerLevel level)) return;

        long now = level.m_46467_();
        double r = radius();
        for (Iterator<Cloud> it = CLOUDS.iterator(); it.hasNext(); ) {
            Cloud cloud = it.next();
            // Each level's tick handles only its own dimension's clouds. Clouds in other
            // dimensions wait for their own level's tick.
            if (!cloud.dimension.equals(level.m_46472_())) continue;
            if (now >= cloud.expireTick) {
                it.remove();
                continue;
            }

            // Keyed to level time, so every cloud bursts on the same ticks.
            if (now % PARTICLE_INTERVAL_TICKS == 0) {
                level.m_8767_(ParticleTypes.f_123777_,
                        cloud.center.f_82479_, cloud.center.f_82480_ + 0.8, cloud.center.f_82481_,
                        6, r * 0.45, 0.6, r * 0.45, 0.004);
                level.m_8767_(ParticleTypes.f_123755_,
                        cloud.center.f_82479_, cloud.center.f_82480_ + 0.5, cloud.center.f_82481_,
                        4, r * 0.4, 0.4, r * 0.4, 0.002);
            }

            if (now % TARGET_CHECK_TICKS == 0) {
                shake(level, cloud, r);
            }
        }
    }

    private static void shake(ServerLevel level, Cloud cloud, double r) {
        // Mobs are searched 32 blocks beyond the cloud radius, and only infected zombies are
        // returned.
        AABB box = new AABB(cloud.center, cloud.center).m_82400_(r + 32.0);
        for (Mob mob : level.m_6443_(Mob.class, box, InfectedMobFilter::isInfectedZombie)) {
            // Only player targets are dropped.
            if (!(mob.m_5448_() instanceof Player targetPlayer)) continue;

            boolean hiddenFromAfar = inside(cloud, targetPlayer.m_20182_(), r)
                    && mob.m_20280_(targetPlayer) > LOSE_DISTANCE * LOSE_DISTANCE;
            if (hiddenFromAfar) {
                // A player hidden in the smoke is lost unless the mob is already close.
                mob.m_6710_(null);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CLOUDS.clear();
    }
}
