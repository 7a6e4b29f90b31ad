package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Acid spit erodes blocks — but never inside a beacon's dome, and an etched
 * block only breaks after it's been hit enough times. Partial damage is drawn
 * like break progress; an etch left alone long enough expires, so the hits have
 * to land within a limited span of each other. The gamerule check, the safe
 * zone, and the block filter are evaluated on every hit, so a rule flip or a
 * beacon raised over an etched block stops new hits from advancing even though
 * old crack overlays can linger.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AcidEtching {
    /** Highest break-crack stage drawn for partial damage. */
    private static final int MAX_CRACK_STAGE = 9;

    /**
     * Held in memory only and shared by all dimensions; partial etches are lost when the server
     * stops.
     */
    private static final Map<Key, Etch> ETCHES = new HashMap<>();

    private AcidEtching() {}

    /** Etch a block; true only when this hit finished it and destroyed it. */
    public static boolean hit(ServerLevel level, BlockPos pos, Entity spit) {
        int hits = OutbreakConfig.ACID_SPIT_HITS_TO_BREAK.get();
        // A hit count of zero or less turns etching off entirely.
        if (hits <= 0 || !OutbreakConfig.specialsActive()
                || !level.m_46469_().m_46207_(GameRules.f_46132_)
                || !Blasts.breakable(level, pos)
                || SafeZones.inBeaconDome(level, pos)) {
            return false;
        }
        long now = level.m_46467_();
        // Expired etches are swept only here, so the map shrinks only when some block is hit.
        ETCHES.values().removeIf(e -> e.expireTick <= now);
        Key key = new Key(level.m_46472_(), pos.m_121878_());
        Etch etch = ETCHES.get(key);
        // An expired etch was just swept, so a late hit starts over at 1.
        int count = etch == null ? 1 : etch.hits + 1;
        int crackId = crackId(pos);
        if (count >= hits) {
            ETCHES.remove(key);
            // Clears the crack overlay before the block is destroyed.
            level.m_6801_(crackId, pos, -1);
            level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.HOSTILE, 1.0f, 0.5f);
            return level.m_46953_(pos, true, spit);
        }
        // Seconds times 20 ticks. Each hit pushes expiry forward, so a block heals only after a
        // full span with no hits.
        long healedAt = now + OutbreakConfig.ACID_SPIT_ETCH_SECONDS.get() * 20L;
        ETCHES.put(key, new Etch(count, healedAt));
        // With hits = 4, the first three hits draw stages 2, 4 and 6; because count stays below
        // hits, stage 9 is never drawn.
        int stage = count * MAX_CRACK_STAGE / hits;
        level.m_6801_(crackId, pos, stage);
        level.m_8767_(ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                4, 0.3, 0.1, 0.3, 0.01);
        return false;
    }

    /** Stable per-block id for crack progress; negative, so clear of entity ids. */
    private static int crackId(BlockPos pos) {
        // Masking the sign bit keeps the result between -1 and -2147483648. Positions with equal
        // hashes share an id.
        return -1 - (Long.hashCode(pos.m_121878_()) & 0x7fffffff);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Keeps etches from carrying into the next server started in the same process.
        ETCHES.clear();
    }

    private record Key(ResourceKey<Level> dimension, long pos) {}

    private record Etch(int hits, long expireTick) {}
}
