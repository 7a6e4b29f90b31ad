/*
 * Keeps one static list of acid pools for all dimensions and burns players inside them on a fixed
 * cadence. create skips impacts while specials are inactive or inside a dome, settles the point
 * down onto a floor, and records the dimension, centre and expiry tick. Each level's END tick
 * walks the list, skips other dimensions, drops expired pools, puffs particles every 4 ticks and
 * burns every 10.
 */
package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Acid pools: a hazard patch that burns players standing in its radius until
 * it expires. Server-side state only, and never created inside a beacon dome.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AcidPools {
    private static final int DAMAGE_INTERVAL_TICKS = 10;
    private static final int PARTICLE_INTERVAL_TICKS = 4;
    /** Yellow-green acid dust. */
    private static final DustParticleOptions ACID_DUST =
            new DustParticleOptions(new Vector3f(0.714f, 1.0f, 0.18f), 1.0f);
    /** Height above the pool's floor up to which a player burns. */
    private static final double POOL_HEIGHT = 1.25;
    /** How many blocks below the impact a pool may settle to reach a floor. */
    private static final int MAX_RUN_DOWN = 5;
    /**
     * Each pool carries its own dimension key, and an expired pool is removed only while its own
     * dimension ticks.
     */
    private static final List<Pool> POOLS = new ArrayList<>();

    private AcidPools() {}

    /** Creates a pool at the impact point, settled onto the floor below, unless it lands inside a safe zone. */
    public static void create(ServerLevel level, Vec3 impact) {
        if (!OutbreakConfig.specialsActive()) {
            return;
        }
        // The dome test uses the impact block itself, before the settling step below moves it.
        if (SafeZones.inBeaconDome(level, BlockPos.m_274446_(impact))) {
            return;
        }
        BlockPos.MutableBlockPos cursor = BlockPos.m_274446_(impact).m_122032_();
        // Steps down at most MAX_RUN_DOWN times and stops once the block beneath the cursor passes
        // the floor test; with no floor found, the pool sits 5 blocks below the impact block.
        for (int i = 0; i < MAX_RUN_DOWN && !level.m_8055_(cursor.m_7495_()).m_280555_(); i++) {
            cursor.m_122184_(0, -1, 0);
        }
        // X and Z stay exact while Y snaps to the settled block: an impact at y 70.6 over a floor
        // at 68 moves the cursor from 70 to 69, giving centre y 69.
        Vec3 center = new Vec3(impact.f_82479_, cursor.m_123342_(), impact.f_82481_);
        // Seconds become ticks at 20 per second, so 8 s from tick 1000 expires at tick 1160.
        long expireTick = level.m_46467_() + OutbreakConfig.ACID_POOL_SECONDS.get() * 20L;
        POOLS.add(new Pool(level.m_46472_(), center, expireTick));
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12031_, SoundSource.HOSTILE, 0.9f, 0.6f);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || POOLS.isEmpty()) {
            return;
        }
        if (!(event.level instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        double radius = OutbreakConfig.ACID_POOL_RADIUS.get();
        Iterator<Pool> it = POOLS.iterator();
        while (it.hasNext()) {
            Pool pool = it.next();
            if (!pool.dimension.equals(level.m_46472_())) {
                continue;
            }
            if (now >= pool.expireTick) {
                it.remove();
                continue;
            }
            // Both cadences key off the level's game time, so at tick 20 a pool both puffs
            // particles and burns; particles spread over half the radius.
            if (now % PARTICLE_INTERVAL_TICKS == 0) {
                level.m_8767_(ACID_DUST,
                        pool.center.f_82479_, pool.center.f_82480_ + 0.1, pool.center.f_82481_,
                        6, radius * 0.5, 0.02, radius * 0.5, 0);
                level.m_8767_(ParticleTypes.f_123763_,
                        pool.center.f_82479_, pool.center.f_82480_ + 0.15, pool.center.f_82481_,
                        2, radius * 0.5, 0.05, radius * 0.5, 0.005);
            }
            if (now % DAMAGE_INTERVAL_TICKS == 0) {
                burn(level, pool, radius);
            }
        }
    }

    private static void burn(ServerLevel level, Pool pool, double radius) {
        float damage = OutbreakConfig.ACID_POOL_DAMAGE.get().floatValue();
        DamageSource source = level.m_269111_().m_269425_();
        // The burn zone is a cylinder: horizontal distance within the radius, and feet from 0.5
        // below to 1.25 above the centre. With radius 2, a player at dx 1.5, dz 1 gives 3.25 <= 4
        // and burns. Overlapping pools each deal damage.
        for (ServerPlayer player : level.m_6907_()) {
            double dx = player.m_20185_() - pool.center.f_82479_;
            double dz = player.m_20189_() - pool.center.f_82481_;
            double dy = player.m_20186_() - pool.center.f_82480_;
            if (dx * dx + dz * dz <= radius * radius
                    && dy > -0.5 && dy < POOL_HEIGHT
                    && !player.m_7500_() && !player.m_5833_()) {
                player.m_6469_(source, damage);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The list is static, so without this it would outlive the server that filled it.
        POOLS.clear();
    }

    private record Pool(ResourceKey<Level> dimension, Vec3 center, long expireTick) {}
}
