package com.welvatra.outbreakprotocol.horde;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the horde alarm to players only: a leading roar followed by a chorus of screams spread
 * over a few seconds, growing louder as it goes.
 * <p>
 * Each listener hears every voice as a positional sound placed a short distance away from them,
 * roughly in the direction of the anchor, so the alarm reads as coming from the horde.
 * </p>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeAlarm {
    /** Players within this radius of the anchor hear the alarm too. */
    private static final double BYSTANDER_RANGE = 128.0;

    /** Ticks over which the chorus of screams is spread. */
    private static final int CHORUS_TICKS = 60;

    /** Screams land this far out from the listener. */
    private static final double MIN_VOICE_DISTANCE = 6.0;
    private static final double MAX_VOICE_DISTANCE = 12.0;
    /** How far off the direction of the anchor a per-player voice may be placed. */
    private static final double VOICE_ARC_RADIANS = Math.toRadians(35.0);

    /**
     * Voices scheduled across ticks. Each one is removed the tick it plays, or when its dimension
     * is gone.
     */
    private static final List<Voice> PENDING = new ArrayList<>();

    private HordeAlarm() {}

    /**
     * Queues a full alarm sequence at {@code anchor}: a horde roar right away, then the
     * configured number of screams over {@link #CHORUS_TICKS}. Listeners are the given players
     * plus anyone within {@link #BYSTANDER_RANGE} of the anchor, resolved once up front.
     */
    public static void play(ServerLevel level, BlockPos anchor, Collection<ServerPlayer> participants) {
        // A set, so a participant who is also a bystander hears each voice once.
        Set<UUID> listeners = new HashSet<>();
        for (ServerPlayer participant : participants) {
            listeners.add(participant.m_20148_());
        }
        Vec3 center = Vec3.m_82512_(anchor);
        // Listeners are fixed here. Players who arrive later hear nothing, and players who leave
        // are skipped in emit.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(center) <= BYSTANDER_RANGE * BYSTANDER_RANGE) {
                listeners.add(player.m_20148_());
            }
        }
        long now = level.m_46467_();
        RandomSource random = level.f_46441_;
        // The roar is due on the current tick, so it plays on the next server tick end.
        PENDING.add(new Voice(level.m_46472_(), anchor, listeners, now,
                ModSounds.HORDE_ROAR.get(), 4.0f, 0.6f));
        int voices = OutbreakConfig.HORDE_ALARM_VOICES.get();
        for (int i = 0; i < voices; i++) {
            // Voices are spread evenly from 0 to 1. A single voice gets 1, which also avoids
            // dividing by zero.
            float progress = voices <= 1 ? 1.0f : i / (float) (voices - 1);
            // With 4 voices the base offsets are 4, 24, 44 and 64 ticks, each with a little random
            // jitter added.
            long playTick = now + 4 + Math.round(progress * CHORUS_TICKS) + random.m_188503_(4);
            // Volume ramps from 2.5 on the first scream to 4.5 on the last.
            float volume = 2.5f + 2.0f * progress;
            float pitch = 0.55f + random.m_188501_() * 0.5f;
            PENDING.add(new Voice(level.m_46472_(), anchor, listeners, playTick,
                    ModSounds.HORDE_SCREAM.get(), volume, pitch));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Voices are checked once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Voice> iterator = PENDING.iterator();
        while (iterator.hasNext()) {
            Voice voice = iterator.next();
            ServerLevel level = server.m_129880_(voice.dimension());
            // Dropped rather than kept, so a voice for a missing dimension cannot sit in the queue
            // forever.
            if (level == null) {
                iterator.remove();
                continue;
            }
            if (level.m_46467_() >= voice.playTick()) {
                // Removed before emitting, using the iterator. A late tick still plays a voice,
                // because the comparison is >=.
                iterator.remove();
                emit(level, voice);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The list is static and outlives a server. Clearing it keeps queued voices from playing
        // into the next world started in the same process.
        PENDING.clear();
    }

    private static void emit(ServerLevel level, Voice voice) {
        Vec3 anchor = Vec3.m_82512_(voice.anchor());
        RandomSource random = level.f_46441_;
        for (UUID listenerId : voice.listeners()) {
            // Listeners who are offline or in another level are skipped silently.
            if (!(level.m_46003_(listenerId) instanceof ServerPlayer player)) {
                continue;
            }
            Vec3 toAnchor = anchor.m_82546_(player.m_20182_());
            // A player (nearly) on the anchor has no useful direction; fall back to a random heading.
            double heading = toAnchor.m_165925_() < 1.0
                    ? random.m_188500_() * (float) (2.0 * Math.PI)
                    : Math.atan2(toAnchor.f_82481_, toAnchor.f_82479_);
            // Spreads each voice up to 35° to either side of the anchor direction.
            heading += (random.m_188500_() * 2.0 - 1.0) * VOICE_ARC_RADIANS;
            // Picks 6–12 blocks, capped by the larger of 6 and toAnchor's m_165924_. With that
            // value at 8, the pick stays within 6–8.
            double distance = Math.min(MIN_VOICE_DISTANCE
                    + random.m_188500_() * (MAX_VOICE_DISTANCE - MIN_VOICE_DISTANCE),
                    Math.max(MIN_VOICE_DISTANCE, toAnchor.m_165924_()));
            player.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(voice.sound()),
                    SoundSource.HOSTILE,
                    player.m_20185_() + Math.cos(heading) * distance,
                    player.m_20188_(),
                    player.m_20189_() + Math.sin(heading) * distance,
                    voice.volume(), voice.pitch(), random.m_188505_()));
        }
    }

    private record Voice(ResourceKey<Level> dimension, BlockPos anchor, Set<UUID> listeners,
                         long playTick, SoundEvent sound, float volume, float pitch) {
    }
}
