package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.api.StealthStateChangedEvent;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.StealthStatusPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side source of truth for the stealth awareness mechanic. Every half second per
 * player it samples how much of the horde is pursuing that player, classifies their
 * {@link StealthState}, and sends it as a {@link StealthStatusPacket} — but only when it
 * changed.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StealthStatusService {

    /** Sampling interval: half a second. */
    private static final int INTERVAL_TICKS = 10;
    /**
     * Radius of the search box for infected mobs. Mobs outside it never count, whatever their
     * follow range.
     */
    private static final double SCAN_RANGE = 48.0;

    /** Last packet sent to each player, so an unchanged state is not re-sent. */
    private static final Map<UUID, StealthStatusPacket> LAST_SENT = new ConcurrentHashMap<>();

    /** Last sampled state per player, inspectable server-side. */
    private static final Map<UUID, StealthStatusPacket> LAST_SAMPLE = new ConcurrentHashMap<>();

    private StealthStatusService() {}

    /**
     * Whether stealth state is synced to clients: stealth must be enabled and at least one
     * client display (HUD indicator, detected marker, vision minimap or vision cones) must be on.
     */
    public static boolean syncEnabled() {
        return OutbreakConfig.STEALTH_ENABLED.get()
                && (OutbreakConfig.STEALTH_HUD_INDICATOR.get()
                        || OutbreakConfig.STEALTH_DETECTED_MARKER.get()
                        || OutbreakConfig.STEALTH_VISION_MINIMAP.get()
                        || OutbreakConfig.STEALTH_VISION_CONES.get());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Adding m_19879_() staggers players across the interval, so their samples do not all land
        // on the same tick.
        if ((player.f_19797_ + player.m_19879_()) % INTERVAL_TICKS != 0) return;

        // Disabled stealth, or a player failing any of these checks, yields EMPTY rather than a
        // stale sample.
        StealthStatusPacket packet = OutbreakConfig.STEALTH_ENABLED.get()
                && !player.m_5833_() && !player.m_7500_() && player.m_6084_()
                ? sample(player)
                : StealthStatusPacket.EMPTY;

        // The sample is remembered even when sync is off, so lastState, lastHunters and the change
        // event work without any client display.
        remember(player, packet);
        send(player, syncEnabled() ? packet : StealthStatusPacket.EMPTY);
    }

    /** The state most recently sampled for this player, UNSEEN if none has been taken yet. */
    public static StealthState lastState(ServerPlayer player) {
        StealthStatusPacket packet = LAST_SAMPLE.get(player.m_20148_());
        return packet == null ? StealthState.UNSEEN : packet.state();
    }

    /** How many are pursuing this player, from the most recent sample. */
    public static int lastHunters(ServerPlayer player) {
        StealthStatusPacket packet = LAST_SAMPLE.get(player.m_20148_());
        return packet == null ? 0 : packet.hunters();
    }

    /** Records the sample and fires the change event when the state changed. */
    private static void remember(ServerPlayer player, StealthStatusPacket packet) {
        StealthStatusPacket previous = LAST_SAMPLE.put(player.m_20148_(), packet);
        StealthState before = previous == null ? StealthState.UNSEEN : previous.state();
        if (before != packet.state()) {
            MinecraftForge.EVENT_BUS.post(
                    new StealthStateChangedEvent(
                            player, before, packet.state()));
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing both maps makes a rejoining player start from UNSEEN, with no packet considered
        // sent.
        LAST_SENT.remove(event.getEntity().m_20148_());
        LAST_SAMPLE.remove(event.getEntity().m_20148_());
    }

    private static void send(ServerPlayer player, StealthStatusPacket packet) {
        StealthStatusPacket previous = LAST_SENT.put(player.m_20148_(), packet);
        // A first-ever EMPTY is recorded but not sent. After that, a packet goes out only when it
        // differs by equals from the last one sent.
        if (previous == null && packet.equals(StealthStatusPacket.EMPTY)) {
            return;
        }
        if (!packet.equals(previous)) {
            ModNetworking.sendStealthStatus(player, packet);
        }
    }

    /** Hunters dominate spotters dominate in-range; exempt Stalkers use their full follow range. */
    static StealthStatusPacket sample(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        List<Mob> infected = level.m_6443_(Mob.class,
                player.m_20191_().m_82400_(SCAN_RANGE),
                InfectedMobFilter::isInfectedZombie);
        if (infected.isEmpty()) {
            return StealthStatusPacket.EMPTY;
        }

        boolean stalkerExempt = OutbreakConfig.STEALTH_STALKER_EXEMPT.get();
        List<StealthStatusPacket.Mark> marks = new ArrayList<>();
        int hunters = 0;
        int spotters = 0;
        int inRange = 0;
        double nearestSqr = Double.MAX_VALUE;

        for (Mob mob : infected) {
            double distanceSqr = mob.m_20280_(player);
            LivingEntity target = mob.m_5448_();

            if (target == player) {
                // This mob is targeting the player.
                nearestSqr = Math.min(nearestSqr, distanceSqr);
                // A targeting mob that is still a pending spotter counts toward SPOTTED, not
                // HUNTED.
                if (GroupAggroHandler.isPendingSpotter(mob.m_20148_(), player.m_20148_())) {
                    spotters++;
                    marks.add(new StealthStatusPacket.Mark(mob.m_19879_(),
                            StealthStatusPacket.Kind.SPOTTER));
                } else {
                    hunters++;
                    marks.add(new StealthStatusPacket.Mark(mob.m_19879_(),
                            StealthStatusPacket.Kind.HUNTER));
                }
                continue;
            }

            // Within detection range while still unaware of the player.
            if (target == null) {
                // Exempt Stalkers use their raw follow range, matching onVisibility, which skips
                // them.
                double range = stalkerExempt && mob instanceof Stalker
                        ? mob.m_21133_(Attributes.f_22277_)
                        : StealthDetectionHandler.detectionRange(mob, player);
                // Counting a mob needs both the range test and its line check on the player.
                if (distanceSqr <= range * range && mob.m_142582_(player)) {
                    inRange++;
                    nearestSqr = Math.min(nearestSqr, distanceSqr);
                    marks.add(new StealthStatusPacket.Mark(mob.m_19879_(),
                            StealthStatusPacket.Kind.IN_RANGE));
                    continue;
                }
            }

            // Any other mob the player can see still counts toward the nearest distance.
            if (distanceSqr < nearestSqr && player.m_142582_(mob)) {
                nearestSqr = distanceSqr;
            }
        }

        // Precedence is HUNTED over SPOTTED over IN_SIGHT over UNSEEN.
        StealthState state = hunters > 0 ? StealthState.HUNTED
                : spotters > 0 ? StealthState.SPOTTED
                : inRange > 0 ? StealthState.IN_SIGHT
                : StealthState.UNSEEN;
        // -1 means no mob contributed. Otherwise the distance becomes an int, so a squared 25
        // gives 5.
        int nearest = nearestSqr == Double.MAX_VALUE ? -1 : Mth.m_14107_(Math.sqrt(nearestSqr));

        return new StealthStatusPacket(state, hunters, nearest, marks);
    }
}
