package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.FederationHunt;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.WardService;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.compat.TeamsCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.network.LashTonguePacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.safezone.SafeZones;
import com.welvatra.outbreakprotocol.special.LashTethers;
import com.welvatra.outbreakprotocol.special.SafeDisplacement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Lash's Tongue baseline. A press winds up a shot: it latches onto a living
 * thing in the crosshair, otherwise grapples onto the block that was hit, or
 * misses. One active tongue per player, held as server state.
 *
 * <p>Grapple phases. ANCHORED — the player swings on a rope; stretching past
 * the slack pulls them back toward the anchor. Jump reels the rope in
 * (PULLING) until the player reaches the latch point and sticks there
 * (STUCK); Sneak pays rope out again. Latch phases: REEL_TARGET drags the
 * latched being toward the caster, REEL_SELF leaves it in place; Sneak swaps
 * modes mid-latch unless the target is heavy.
 *
 * <p>Input flags from the client persist until they time out. The tongue
 * breaks on a large jump in position, overstretch, a blocked pull-back, lost
 * line of sight, latch expiry, damage taken, wards and beacon domes.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LashTongue {

    private LashTongue() {}

    /**
     * The ordinal of each constant is sent in the sync packet, so reordering or inserting
     * constants changes what clients receive.
     */
    public enum Phase { ANCHORED, PULLING, STUCK, REEL_TARGET, REEL_SELF }

    /** Grapple/reel input flag bits from the client-sent packet. */
    public static final int INPUT_JUMP = 1;
    public static final int INPUT_SNEAK = 2;

    /** Tuning by implant tier (index 0..2): grapple rope range, grapple cooldown
     *  (ticks), latch range, latch max hold (ticks), latch cooldown (ticks). */
    private static final double[] GRAPPLE_RANGE = {16, 32, 32};
    private static final int[] GRAPPLE_COOLDOWN = {160, 60, 60};
    private static final double[] LATCH_RANGE = {16, 20, 24};
    private static final int[] LATCH_HOLD = {60, 80, 120};
    private static final int[] LATCH_COOLDOWN = {300, 240, 200};
    /** Targets above this max health reel the caster to them instead of being dragged. */
    private static final float HEAVY_HEALTH = 60f;
    private static final int WINDUP_TICKS = 10;
    private static final double REEL_SPEED = 1.0;   // rope wound in per tick while jump is held
    private static final double SLACK_SPEED = 0.3;  // rope paid out per tick while sneaking
    private static final double ARRIVE = 0.35;
    private static final double LATCH_ARRIVE = 2.0;
    /** Rope stretch past the limit (or a per-tick jump in position) beyond
     *  which the tether breaks outright. */
    private static final double SNAP_EXCESS = 8.0;
    /** Below this stretch over the rope length the rope is slack. */
    private static final double TAUT_MARGIN = -1.0;
    /** Stretch over the rope length tolerated before the player is pulled back. */
    private static final double HARD_SLACK = 2.5;
    /** Damage taken by the caster that breaks a latch; fall damage doesn't count. */
    private static final float BREAK_DAMAGE = 6f;
    /** Held-input packets older than this are treated as released. */
    private static final int INPUT_TIMEOUT = 50;
    /** A stuck player drifting this far from the latch is put back on it. */
    private static final double STUCK_DRIFT = 0.3;

    /**
     * One per player while a tongue is out. The grapple fields keep their defaults during a latch,
     * and the target fields stay unset during a grapple.
     */
    private static final class Tongue {
        Phase phase;
        int tier;
        Vec3 anchor = Vec3.f_82478_;   // grapple face centre / latched being's body centre
        Vec3 latch = Vec3.f_82478_;    // grapple: where the player sticks at the block face
        double rope;                   // current rope length (ANCHORED/PULLING, grapple only)
        double minRope;                // body centre at the latch point → anchor
        double maxRope;                // grapple range, at least minRope
        @Nullable UUID target;         // REEL_* only
        int targetId = -1;
        long endTick;                  // latch hold expiry
        float damageTaken;
        boolean infected;
        int input;
        long inputAt;
        boolean sneakWas;
        @Nullable Vec3 lastBody;
        /** Set when this tongue granted mayfly; the grant is reclaimed on release. */
        boolean flyGuard;
    }

    /**
     * All three maps are keyed by player UUID. READY_AT outlives release so the cooldown keeps
     * running after the tongue is gone.
     */
    private static final Map<UUID, Tongue> TONGUES = new HashMap<>();
    private static final Map<UUID, Long> WINDUPS = new HashMap<>();  // fire tick
    private static final Map<UUID, Long> READY_AT = new HashMap<>();

    private static int index(int tier) {
        // Clamps any tier to 1..3 and maps it to an index 0..2, so tier 0 reads index 0 and tier 5
        // reads index 2.
        return Math.max(1, Math.min(3, tier)) - 1;
    }

    // ----- activation ---------------------------------------------------------

    /** Press: toggle an active tongue off, or wind up a fresh shot. */
    public static void press(ServerPlayer player) {
        UUID id = player.m_20148_();
        if (TONGUES.containsKey(id)) {
            release(player, true);
            return;
        }
        // Cancelling a windup sets no cooldown. READY_AT is only written once a grapple or latch
        // takes hold, so a miss costs nothing either.
        if (WINDUPS.remove(id) != null) return; // re-press cancels the windup
        long now = player.m_284548_().m_46467_();
        long ready = READY_AT.getOrDefault(id, 0L);
        if (now < ready) {
            // Whole seconds left, rounded up and never shown as 0: 25 ticks gives 25/20+1 = 2,
            // exactly 20 ticks also gives 2, and 1 tick gives 1.
            player.m_5661_(Component
                    .m_237110_("message.fok_outbreak_protocol.carrion.power_cooldown",
                            Component.m_237115_(Baseline.LASH_TONGUE.translationKey()),
                            (ready - now) / 20 + 1)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // onPlayerTick fires the shot once game time reaches this tick, 10 ticks from now.
        WINDUPS.put(id, now + WINDUP_TICKS);
        ServerLevel level = player.m_284548_();
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.LASHER_COUGH.get(), SoundSource.HOSTILE, 1.2f, 0.7f);
    }

    /** Held-input packet from the client (jump/sneak flags). */
    public static void input(ServerPlayer player, int flags) {
        Tongue t = TONGUES.get(player.m_20148_());
        if (t == null) return;
        // Unknown bits are dropped. The timestamp lets onPlayerTick clear held flags once packets
        // stop arriving.
        t.input = flags & (INPUT_JUMP | INPUT_SNEAK);
        t.inputAt = player.m_284548_().m_46467_();
    }

    // ----- queries ------------------------------------------------------------

    public static int cooldownRemaining(ServerPlayer player) {
        return (int) Math.max(0, READY_AT.getOrDefault(player.m_20148_(), 0L)
                - player.m_284548_().m_46467_());
    }

    public static boolean isOut(ServerPlayer player) {
        return TONGUES.containsKey(player.m_20148_());
    }

    @Nullable
    public static Phase phase(ServerPlayer player) {
        Tongue t = TONGUES.get(player.m_20148_());
        return t == null ? null : t.phase;
    }

    // ----- firing -------------------------------------------------------------

    private static void fire(ServerPlayer player) {
        // A tier below 1 still fires at tier 1 strength.
        int tier = Math.max(1, ImplantService.baseline(player, Baseline.LASH_TONGUE));
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();

        double grappleRange = GRAPPLE_RANGE[index(tier)];
        BlockHitResult block = level.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(grappleRange)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

        double latchRange = LATCH_RANGE[index(tier)];
        Vec3 end = eye.m_82549_(look.m_82490_(latchRange));
        // The entity search stops at a block closer than latch range, so a wall shields what
        // stands behind it. The block trace runs to grapple range, which can be longer (32 against
        // 20 at tier 2).
        if (block.m_6662_() == HitResult.Type.BLOCK
                && block.m_82450_().m_82554_(eye) < latchRange) {
            end = block.m_82450_();
        }
        // Swept box along the look vector, grown by one block on every side so beings near the
        // line are found.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(latchRange)).m_82400_(1.0);
        EntityHitResult entity = ProjectileUtil.m_37304_(level, player, eye, end, search,
                e -> e instanceof LivingEntity living && living != player
                        && living.m_6084_() && !living.m_5833_());

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11941_, SoundSource.PLAYERS, 1.0f, 0.5f);

        // A being on the line wins over the block behind it.
        if (entity != null && entity.m_82443_() instanceof LivingEntity target) {
            latch(player, target, tier);
        } else if (block.m_6662_() == HitResult.Type.BLOCK) {
            grapple(player, block, tier);
        } else {
            player.m_5661_(Component
                    .m_237115_("message.fok_outbreak_protocol.implant.tongue_missed")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }

    private static void grapple(ServerPlayer player, BlockHitResult hit, int tier) {
        Tongue t = new Tongue();
        t.phase = Phase.ANCHORED;
        t.tier = tier;
        t.anchor = faceCentre(hit);
        t.latch = latchPosition(hit, player.m_20206_());
        // The shortest rope runs from the body centre at the latch point to the anchor. maxRope is
        // floored to it so the clamps below never have min above max.
        t.minRope = t.latch.m_82520_(0, player.m_20206_() * 0.5, 0).m_82554_(t.anchor);
        t.maxRope = Math.max(t.minRope, GRAPPLE_RANGE[index(tier)]);
        // Starts at the current distance, clamped, so attaching doesn't jerk the player: 12 blocks
        // from the anchor at tier 1 gives rope 12, and 20 blocks gives 16.
        t.rope = Math.max(t.minRope, Math.min(t.maxRope, bodyPoint(player).m_82554_(t.anchor)));
        t.lastBody = bodyPoint(player);
        TONGUES.put(player.m_20148_(), t);
        READY_AT.put(player.m_20148_(), player.m_284548_().m_46467_()
                + GRAPPLE_COOLDOWN[index(tier)]);
        player.m_284548_().m_6263_(null, t.anchor.f_82479_, t.anchor.f_82480_, t.anchor.f_82481_,
                SoundEvents.f_12392_, SoundSource.PLAYERS, 1.0f, 0.6f);
        sync(player, t);
    }

    /** Centre of the hit block's face. */
    private static Vec3 faceCentre(BlockHitResult hit) {
        Direction face = hit.m_82434_();
        return Vec3.m_82512_(hit.m_82425_())
                .m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
    }

    /** Where the tether holds the player: standing on top for an upper face,
     *  hanging below for a lower face, otherwise just out from a side face with
     *  the body centred on it. */
    private static Vec3 latchPosition(BlockHitResult hit, double bbHeight) {
        Vec3 face = faceCentre(hit);
        BlockPos pos = hit.m_82425_();
        return switch (hit.m_82434_()) {
            // Feet 0.02 above the top of the block.
            case UP -> new Vec3(face.f_82479_, pos.m_123342_() + 1.02, face.f_82481_);
            // Head 0.02 below the block's underside.
            case DOWN -> new Vec3(face.f_82479_, pos.m_123342_() - bbHeight - 0.02, face.f_82481_);
            // Feet 0.55 out from the face along its normal, lowered by half the height so the body
            // centre lines up with the face centre.
            default -> face.m_82520_(hit.m_82434_().m_122429_() * 0.55,
                    -bbHeight * 0.5, hit.m_82434_().m_122431_() * 0.55);
        };
    }

    private static Vec3 bodyPoint(Entity e) {
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
    }

    private static void latch(ServerPlayer player, LivingEntity target, int tier) {
        ServerLevel level = player.m_284548_();
        // Only survivor players outside beacon domes can be caught, and tier 1 also skips downed
        // ones. Every refusal returns before any state or cooldown is written.
        if (target instanceof ServerPlayer sp) {
            if (!ZedService.isSurvivor(sp) || SafeZones.inBeaconDome(level, sp.m_20183_())) {
                refuse(player, "message.fok_outbreak_protocol.implant.tongue_refused");
                return;
            }
            if (tier < 2 && TeamsCompat.isDowned(sp)) {
                refuse(player, "message.fok_outbreak_protocol.implant.tongue_downed");
                return;
            }
            long holdEnd = level.m_46467_() + LATCH_HOLD[index(tier)];
            // A false result means another tether already holds this player. The hold end equals
            // endTick below because both read the same game time.
            if (!LashTethers.attach(sp, player.m_20148_(), holdEnd)) {
                refuse(player, "message.fok_outbreak_protocol.implant.tongue_controlled");
                return;
            }
        }

        Tongue t = new Tongue();
        t.tier = tier;
        t.target = target.m_20148_();
        t.targetId = target.m_19879_();
        t.endTick = level.m_46467_() + LATCH_HOLD[index(tier)];
        // Heavy targets start in REEL_SELF.
        t.phase = heavy(player, target) ? Phase.REEL_SELF : Phase.REEL_TARGET;
        t.anchor = bodyPoint(target);
        TONGUES.put(player.m_20148_(), t);
        READY_AT.put(player.m_20148_(), level.m_46467_() + LATCH_COOLDOWN[index(tier)]);
        // Dragged mobs lose their target at once, and reelTarget keeps clearing it each tick.
        if (target instanceof Mob mob && t.phase == Phase.REEL_TARGET) mob.m_6710_(null);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11939_, SoundSource.HOSTILE, 2.0f, 0.5f);
        if (target instanceof ServerPlayer sp) {
            sp.m_5661_(Component
                    .m_237115_("message.fok_outbreak_protocol.implant.tongue_caught")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
        sync(player, t);
    }

    private static boolean heavy(ServerPlayer player, LivingEntity target) {
        // Any one of these makes a target heavy: max health over 60, the ender dragon, a being
        // loyal to the caster, or a brute.
        return target.m_21233_() > HEAVY_HEALTH
                || target instanceof EnderDragon
                || CarrionTag.isLoyalTo(target, player.m_20148_())
                || target.m_6095_() == ModEntities.BRUTE.get();
    }

    private static void refuse(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY), true);
    }

    // ----- tick ---------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Server side only, once per tick at the END phase.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        long now = player.m_284548_().m_46467_();

        // Windup → fire, only while still an active Overlord.
        Long fireAt = WINDUPS.get(id);
        if (fireAt != null && now >= fireAt) {
            // The windup is consumed even when the player is no longer an active Overlord. The
            // shot is then dropped without a message.
            WINDUPS.remove(id);
            if (OverlordService.isActiveOverlord(player)) fire(player);
        }

        Tongue t = TONGUES.get(id);
        if (t == null) return;
        // Losing Overlord status or dying releases without the snap sound.
        if (!OverlordService.isActiveOverlord(player) || !player.m_6084_()) {
            release(player, false);
            return;
        }

        // If the client sends nothing for more than 50 ticks, both keys count as released. Sneak
        // also reads the server's own crouch state; jump does not.
        if (now - t.inputAt > INPUT_TIMEOUT) t.input = 0;
        boolean sneak = (t.input & INPUT_SNEAK) != 0 || player.m_6144_();
        boolean jump = (t.input & INPUT_JUMP) != 0;

        // Runs every tick, so mayfly is granted as soon as the player is out of creative or
        // spectator and lacks it.
        updateFlyGuard(player, t, true);

        if (t.phase == Phase.REEL_TARGET || t.phase == Phase.REEL_SELF) {
            tickLatch(player, t, now, sneak);
        } else {
            tickGrapple(player, t, sneak, jump);
        }
        // Stored after the phase tick so tickLatch compares against the previous tick and reacts
        // only to the press edge.
        t.sneakWas = sneak;
    }

    private static void tickGrapple(ServerPlayer player, Tongue t, boolean sneak, boolean jump) {
        // Body centres of consecutive ticks are compared, so even a STUCK player breaks on a jump
        // of more than 8 blocks.
        Vec3 body = bodyPoint(player);

        // A jump in position this large is a teleport: the tether breaks.
        if (t.lastBody != null && t.lastBody.m_82554_(body) > SNAP_EXCESS) {
            release(player, true);
            return;
        }
        t.lastBody = body;

        if (t.phase == Phase.STUCK) {
            // Sneak drops off the block with the rope at its shortest, ready to be paid out.
            if (sneak) {
                t.phase = Phase.ANCHORED;
                t.rope = t.minRope;
                sync(player, t);
                return;
            }
            // Hold the player on the latch point until sneak pays rope out.
            if (player.m_20182_().m_82554_(t.latch) > STUCK_DRIFT) {
                // Corrected only past 0.3 blocks of drift, so the position isn't reset every tick.
                player.m_6021_(t.latch.f_82479_, t.latch.f_82480_, t.latch.f_82481_);
                player.m_20256_(Vec3.f_82478_);
            }
            player.f_19789_ = 0f;
            return;
        }

        if (jump) {
            if (t.phase != Phase.PULLING) {
                t.phase = Phase.PULLING;
                sync(player, t);
            }
            // Arrival is measured from the feet position, the same point the latch position
            // describes.
            if (t.latch.m_82554_(player.m_20182_()) <= ARRIVE) {
                // Arrived: stick to the block, rope fully wound in.
                player.m_6021_(t.latch.f_82479_, t.latch.f_82480_, t.latch.f_82481_);
                player.m_20256_(Vec3.f_82478_);
                t.phase = Phase.STUCK;
                t.rope = t.minRope;
                sync(player, t);
                return;
            }
            // Wind the rope in toward the latch point.
            t.rope = Math.max(t.minRope, Math.min(t.rope, body.m_82554_(t.anchor)) - REEL_SPEED);
            player.f_19789_ = 0f; // no fall damage while reeling
            return;
        }

        // Letting go of jump mid-pull keeps the rope length reached so far.
        if (t.phase == Phase.PULLING) {
            t.phase = Phase.ANCHORED;
            sync(player, t);
        }
        // Pays out 0.3 per tick up to maxRope, so 10 ticks of sneak add 3 blocks.
        if (sneak) t.rope = Math.min(t.maxRope, t.rope + SLACK_SPEED);

        double dist = body.m_82554_(t.anchor);
        // The excess falls into bands. Below -1 the rope is slack and untouched; from -1 to 2.5
        // only fall distance is reset; from 2.5 to 8 the player is pulled back; above 8 the rope
        // breaks. With rope 10, distance 8.5 is slack, 11 only resets falling, 14 pulls back 4
        // blocks, and 19 breaks.
        double excess = dist - t.rope;
        if (excess < TAUT_MARGIN) return; // rope slack — free flight, real gravity

        player.f_19789_ = 0f; // the rope paid this fall
        if (excess <= HARD_SLACK) return; // within the tolerated stretch
        if (excess > SNAP_EXCESS) {
            release(player, true);
            return;
        }
        // Points toward the anchor with a length of exactly excess. Here dist exceeds rope plus
        // 2.5, so it is never zero.
        Vec3 pullBack = body.m_82546_(t.anchor).m_82490_(-excess / dist);
        AABB moved = player.m_20191_().m_82383_(pullBack);
        // Releases rather than moving the player into blocks.
        if (!player.m_9236_().m_45756_(player, moved)) {
            // Pull-back blocked: the tether gives.
            release(player, true);
            return;
        }
        // Pull the player back onto the rope length.
        player.m_6021_(player.m_20185_() + pullBack.f_82479_,
                player.m_20186_() + pullBack.f_82480_,
                player.m_20189_() + pullBack.f_82481_);
    }

    private static void tickLatch(ServerPlayer player, Tongue t, long now, boolean sneak) {
        ServerLevel level = player.m_284548_();
        Entity found = t.target == null ? null : level.m_8791_(t.target);
        // Any of these ends the latch with feedback. This includes the caster coming within 2
        // blocks of the target, which ends a reel on arrival. It also includes 6 or more non-fall
        // damage taken by the caster over the whole tongue.
        if (!(found instanceof LivingEntity target) || !target.m_6084_() || now >= t.endTick
                || t.damageTaken >= BREAK_DAMAGE || target.m_20159_() || target.m_21255_()
                || (target instanceof Player p && (p.m_7500_() || p.m_5833_()))
                || player.m_20270_(target) < LATCH_ARRIVE
                || !lineOfSight(player, target)) {
            release(player, true);
            return;
        }
        // Wards and beacon domes free only player targets.
        if (target instanceof ServerPlayer sp
                && (WardService.insideAnyWard(level, sp.m_20183_())
                        || SafeZones.inBeaconDome(level, sp.m_20183_()))) {
            release(player, true);
            return;
        }

        // Sneak toggles modes mid-latch (edge, not hold).
        if (sneak && !t.sneakWas) {
            // Heavy targets always land in REEL_SELF, so sneak changes nothing for them. Other
            // targets flip between the two modes.
            t.phase = (heavy(player, target) || t.phase == Phase.REEL_TARGET)
                    ? Phase.REEL_SELF : Phase.REEL_TARGET;
            sync(player, t);
        }
        // Updated every tick, but clients only see it on a phase change or at the 20-tick sync
        // below.
        t.anchor = bodyPoint(target); // follow for clients

        if (t.phase == Phase.REEL_TARGET) {
            reelTarget(player, target, t);
        } else {
            player.f_19789_ = 0f;
        }

        // Keyed to absolute game time, so the first drain comes 1 to 20 ticks after the latch.
        if (now % 20 == 0) {
            drain(player, target, t);
            sync(player, t);
        }
    }

    private static boolean lineOfSight(ServerPlayer player, LivingEntity target) {
        return player.m_9236_().m_45547_(new ClipContext(player.m_146892_(), target.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS;
    }

    private static void reelTarget(ServerPlayer player, LivingEntity target, Tongue t) {
        Vec3 toward = new Vec3(player.m_20185_() - target.m_20185_(), 0, player.m_20189_() - target.m_20189_());
        // The pull is horizontal only. When the two are stacked within 0.01 blocks there is no
        // direction to pull in.
        if (toward.m_82556_() < 1.0E-4) return;
        Vec3 dir = toward.m_82541_();
        double speed = OutbreakConfig.LASH_PULL_SPEED.get();
        // Never drag anyone into a hazard.
        if (!SafeDisplacement.isHazardFreePush(target, dir, 1.5)) return;
        if (target instanceof ServerPlayer sp) {
            // Breaks the latch rather than pulling a player toward a ward 1.5 blocks ahead.
            BlockPos dest = BlockPos.m_274446_(sp.m_20182_().m_82549_(dir.m_82490_(1.5)));
            if (WardService.insideAnyWard(sp.m_284548_(), dest)) {
                release(player, true);
                return;
            }
            // Player movement is client-side, so the velocity goes to the caught player's client
            // instead of being set here.
            ModNetworking.sendLashPull(sp, dir.f_82479_ * speed, dir.f_82481_ * speed);
        } else {
            Vec3 v = target.m_20184_();
            // On the ground, vertical speed is raised to at least 0.05; in the air it is kept.
            target.m_20334_(dir.f_82479_ * speed, Math.max(v.f_82480_, target.m_20096_() ? 0.05 : v.f_82480_),
                    dir.f_82481_ * speed);
            target.f_19864_ = true;
            target.f_19789_ = 0f;
            // Only a mob targeting this caster is cleared, every tick while it is dragged.
            if (target instanceof Mob mob && mob.m_5448_() == player) mob.m_6710_(null);
        }
    }

    /** Applies one drain step to the current latch target right away. */
    public static void drainNow(ServerPlayer player) {
        Tongue t = TONGUES.get(player.m_20148_());
        if (t == null || t.target == null
                || !(player.m_284548_().m_8791_(t.target) instanceof LivingEntity target)) return;
        drain(player, target, t);
    }

    private static void drain(ServerPlayer player, LivingEntity target, Tongue tongue) {
        // Loyal targets are neither damaged nor infected.
        if (CarrionTag.isLoyalTo(target, player.m_20148_())) return;
        boolean survivor = (target instanceof ServerPlayer sp && ZedService.isSurvivor(sp))
                || FederationHunt.isOperative(target);
        // 1 damage per drain. Tier 3 hits everyone, tier 2 only non-survivors, and tier 1 nobody.
        // Federation operatives count as survivors here.
        if (tongue.tier >= 3 || (tongue.tier >= 2 && !survivor)) {
            AbilityDamage.run(() -> target.m_6469_(
                    player.m_269291_().m_269333_(player), 1.0f));
        }
        // Infection is rolled at most once per latch, only at tier 3 and only against survivor
        // players.
        if (tongue.tier >= 3 && !tongue.infected && target instanceof ServerPlayer sp
                && ZedService.isSurvivor(sp)) {
            tongue.infected = true;
            ImplantPassives.infect(sp, OutbreakConfig.INFECTION_CHANCE_LASHER.get());
        }
    }

    public static void release(ServerPlayer player, boolean feedback) {
        // A pending windup is cleared even when no tongue is out. The null packet goes out only
        // for a tongue that existed.
        Tongue t = TONGUES.remove(player.m_20148_());
        WINDUPS.remove(player.m_20148_());
        if (t == null) return;
        if (t.target != null) LashTethers.release(t.target, player.m_20148_());
        // Reclaims mayfly only if this tongue granted it.
        updateFlyGuard(player, t, false);
        if (feedback) {
            player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12388_, SoundSource.PLAYERS, 0.8f, 0.6f);
        }
        ModNetworking.sendLashTongue(player, null);
    }

    /** Grants mayfly while a tongue is live. Creative and spectator players are
     *  never touched, and only a grant this hook made is ever reclaimed.
     *  Called every tick with the wanted state. */
    private static void updateFlyGuard(ServerPlayer player, Tongue t, boolean want) {
        boolean fixedMode = player.m_7500_() || player.m_5833_();
        if (fixedMode) {
            t.flyGuard = false; // never strip intrinsic creative/spectator flight
            return;
        }
        // A player who already had mayfly keeps flyGuard false, so release leaves their flight
        // alone.
        if (want && !t.flyGuard && !player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            t.flyGuard = true;
        } else if (!want && t.flyGuard) {
            player.m_150110_().f_35936_ = false;
            // Clears flying too, then pushes the ability change to the client.
            player.m_150110_().f_35935_ = false;
            t.flyGuard = false;
            player.m_6885_();
        }
    }

    private static void sync(ServerPlayer player, Tongue t) {
        // Field order must match LashTonguePacket, and onStartTracking builds the same packet. The
        // rope values only mean something for a grapple.
        ModNetworking.sendLashTongue(player, new LashTonguePacket(player.m_19879_(),
                t.phase.ordinal(), t.anchor.f_82479_, t.anchor.f_82480_, t.anchor.f_82481_,
                t.latch.f_82479_, t.latch.f_82480_, t.latch.f_82481_,
                (float) t.rope, (float) t.minRope, (float) t.maxRope, t.targetId));
    }

    // ----- events -------------------------------------------------------------

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Tongue t = TONGUES.get(player.m_20148_());
        // Accumulates over the whole tongue, but only tickLatch checks it.
        if (t == null || event.getSource().m_276093_(DamageTypes.f_268671_)) return;
        t.damageTaken += event.getAmount();
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player, false);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player, false);
        }
    }

    /** Strips a leftover flight grant from a survival/adventure Overlord who
     *  logs in without an active tongue. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // HIGH priority runs this ahead of normal-priority login handlers. Only survival or
        // adventure Overlords holding mayfly with no tongue out are touched.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (!player.m_150110_().f_35936_ || TONGUES.containsKey(player.m_20148_())) return;
        if (!OverlordService.isOverlord(player)) return;
        player.m_150110_().f_35936_ = false;
        player.m_150110_().f_35935_ = false;
        player.m_6885_();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player, false);
            // Dropping the cooldown here means it doesn't carry over a relog.
            READY_AT.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The maps are static, so they are emptied for the next server started in the same JVM.
        TONGUES.clear();
        WINDUPS.clear();
        READY_AT.clear();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Gives a new watcher the tongue's current state instead of making them wait for the next
        // sync.
        if (event.getTarget() instanceof ServerPlayer target
                && event.getEntity() instanceof ServerPlayer watcher) {
            Tongue t = TONGUES.get(target.m_20148_());
            if (t != null) {
                ModNetworking.sendLashTongueTo(watcher, new LashTonguePacket(target.m_19879_(),
                        t.phase.ordinal(), t.anchor.f_82479_, t.anchor.f_82480_, t.anchor.f_82481_,
                        t.latch.f_82479_, t.latch.f_82480_, t.latch.f_82481_,
                        (float) t.rope, (float) t.minRope, (float) t.maxRope, t.targetId));
            }
        }
    }
}
