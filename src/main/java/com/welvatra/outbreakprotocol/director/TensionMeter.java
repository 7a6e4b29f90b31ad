/*
 * Turns a player's surroundings and recent history into a tension score capped at 100. sample
 * scans nearby infected mobs and Hunters, then combines them with recent damage, health, infection
 * stage, control state and a caller-supplied horde flag into a Breakdown. Each component is capped
 * on its own, and total caps their sum. The LivingDamageEvent handler collects damage into a
 * per-UUID queue of timestamped samples; both the handler and recentDamage prune that queue to the
 * last 100 ticks, and logging out removes it.
 */
package com.welvatra.outbreakprotocol.director;

import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.compat.HunterCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.InfectedSpawnTable;
import com.welvatra.outbreakprotocol.special.ControlEffects;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TensionMeter {
    private static final double NEARBY_RANGE = 16.0D;
    private static final double SCAN_RANGE = 32.0D;
    private static final long DAMAGE_WINDOW_TICKS = 100L;
    private static final int HUNTER_CAP = 40;
    /** Extra tension on top of the per-Hunter tier baseline when the Hunter targets and sees this
     *  player. */
    private static final int HUNTER_TARGETING_BONUS = 8;

    /**
     * Samples are appended at the back with the current tick, and pruning from the front relies on
     * the oldest sample being first.
     */
    private static final Map<UUID, Deque<DamageSample>> RECENT_DAMAGE = new HashMap<>();

    private TensionMeter() {}

    /**
     * huntersTargeting is a count and is left out of total; the nine tension fields can reach
     * 40+40+30+25+10+36+25+20+40 = 266, hence the cap at 100.
     */
    public record Breakdown(int nearby, int targeting, int damage, int health, int infection,
            int specials, int control, int horde, int hunter, int huntersTargeting) {
        public int total() {
            return Math.min(100, nearby + targeting + damage + health + infection
                    + specials + control + horde + hunter);
        }
    }

    /** Scans a 32-block box around the player for infected mobs, specials and Hunters, and combines them
     *  with the player's recent damage, health, infection stage, control state and horde presence into a
     *  capped tension breakdown. */
    public static Breakdown sample(ServerLevel level, ServerPlayer anchor, boolean insideHorde) {
        int nearby = 0;
        int targeting = 0;
        int specials = 0;
        List<Mob> mobs = level.m_6443_(Mob.class, anchor.m_20191_().m_82400_(SCAN_RANGE), InfectedMobFilter::isInfectedZombie);
        for (Mob mob : mobs) {
            // Distance is compared squared (16 blocks gives 256), and one mob can count toward
            // nearby, targeting and specials at the same time.
            if (mob.m_20280_(anchor) <= NEARBY_RANGE * NEARBY_RANGE) nearby++;
            // Counts only when the mob's target is the anchor and the second check on the anchor
            // also passes.
            if (mob.m_5448_() == anchor && mob.m_21574_().m_148306_(anchor)) targeting++;
            if (isSpecial(mob)) specials++;
        }
        int hunter = 0;
        int huntersTargeting = 0;
        // Hunters are scanned only when the config enables it and HunterCompat reports it is
        // available; otherwise the loop gets an empty list and hunter stays 0.
        List<Mob> hunters = OutbreakConfig.HUNTER_TENSION_ENABLED.get() && HunterCompat.isAvailable()
                ? level.m_6443_(Mob.class, anchor.m_20191_().m_82400_(SCAN_RANGE), HunterCompat::isMark)
                : List.of();
        for (Mob marked : hunters) {
            // Each Hunter adds its tier's configured value, plus 8 when it targets the anchor and
            // passes the same check as zombies. Example: two targeting Hunters at a tier worth 15
            // give 2*(15+8) = 46, capped later to 40.
            hunter += switch (HunterCompat.tierOf(marked)) {
                case NORMAL -> OutbreakConfig.HUNTER_TENSION_NORMAL.get();
                case ELITE -> OutbreakConfig.HUNTER_TENSION_ELITE.get();
                case LEGENDARY -> OutbreakConfig.HUNTER_TENSION_LEGENDARY.get();
            };
            if (marked.m_5448_() == anchor && marked.m_21574_().m_148306_(anchor)) {
                hunter += HUNTER_TARGETING_BONUS;
                huntersTargeting++;
            }
        }

        // Max health is floored at 1 to avoid dividing by zero. Example: 4 of 20 health gives 0.2
        // and scores 25, 8 of 20 gives 0.4 and scores 15, and 10 of 20 gives 0.5 and scores 0.
        float healthRatio = anchor.m_21223_() / Math.max(1.0F, anchor.m_21233_());
        int health = healthRatio < 0.25F ? 25 : healthRatio < 0.5F ? 15 : 0;
        // Infection stage id 2 or higher adds a flat 10.
        int infection = OutbreakPlayerData.get(anchor).getInfectionStage().id() >= 2 ? 10 : 0;
        // Per-component caps: six nearby mobs give 36 and seven hit the 40 cap; 12 damage points
        // give 24 and 15 or more give 30; three specials reach the 36 cap.
        return new Breakdown(
                Math.min(40, nearby * 6),
                Math.min(40, targeting * 8),
                // Damage taken inside the recent-damage window, 2 tension per point.
                Math.min(30, Math.round(recentDamage(anchor, level.m_46467_()) * 2.0F)),
                health,
                infection,
                Math.min(36, specials * 12),
                ControlEffects.isControlled(anchor) ? 25 : 0,
                insideHorde ? 20 : 0,
                Math.min(HUNTER_CAP, hunter),
                huntersTargeting);
    }

    /**
     * A mob is special when any spawn-table entry flagged special has the same entity type; this
     * is a linear scan per mob.
     */
    private static boolean isSpecial(Mob mob) {
        for (InfectedSpawnTable.Entry entry : InfectedSpawnTable.ENTRIES) {
            if (entry.special() && entry.type().get() == mob.m_6095_()) return true;
        }
        return false;
    }

    /**
     * Prunes expired samples in place before summing, so it changes the shared deque; a sample
     * exactly 100 ticks old still counts, because pruning needs a strictly greater age.
     */
    private static float recentDamage(ServerPlayer player, long now) {
        Deque<DamageSample> samples = RECENT_DAMAGE.get(player.m_20148_());
        if (samples == null) return 0.0F;
        while (!samples.isEmpty() && now - samples.peekFirst().tick() > DAMAGE_WINDOW_TICKS) samples.pollFirst();
        float total = 0.0F;
        for (DamageSample sample : samples) total += sample.amount();
        return total;
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Skips non-server players and zero or negative amounts; the negated greater-than form
        // also rejects NaN.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getAmount() > 0.0F)) return;
        long now = player.m_9236_().m_46467_();
        Deque<DamageSample> samples = RECENT_DAMAGE.computeIfAbsent(player.m_20148_(), ignored -> new ArrayDeque<>());
        while (!samples.isEmpty() && now - samples.peekFirst().tick() > DAMAGE_WINDOW_TICKS) samples.pollFirst();
        samples.addLast(new DamageSample(now, event.getAmount()));
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the queue on logout means damage taken before a relog no longer adds tension.
        RECENT_DAMAGE.remove(event.getEntity().m_20148_());
    }

    private record DamageSample(long tick, float amount) {}
}
