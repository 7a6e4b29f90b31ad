package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.LashGoal;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.ControlEffects;
import com.welvatra.outbreakprotocol.special.LashTethers;
import com.welvatra.outbreakprotocol.special.SafeDisplacement;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Infected that tethers a player, reels them in and drains their health until the tether breaks.
 * Removing the Lasher releases the tether.
 */
public class Lasher extends ShapedInfected {
    /** Server-authoritative tether victim id (-1 = no tether). */
    private static final EntityDataAccessor<Integer> TETHER_TARGET =
        SynchedEntityData.m_135353_(Lasher.class, EntityDataSerializers.f_135028_);

    /**
     * Any id of 0 or more counts as a tether on the client (see tetherTargetId() >= 0), so -1
     * marks "none".
     */
    private static final int NO_TARGET = -1;
    /** The tether ends once the victim is reeled within this distance. */
    private static final double BREAK_DISTANCE = 3.0;
    /** The Drain: ticks between hits on the tethered victim. */
    private static final int DRAIN_INTERVAL_TICKS = 20;
    /** Distance checked ahead of the victim for hazards before pulling (blocks). */
    private static final double PULL_LOOKAHEAD = 2.0;
    /** Entity event: ambient cough. */
    private static final byte EVENT_COUGH = 81;
    /** Entity event: lash windup. */
    private static final byte EVENT_WINDUP = 82;
    /**
     * Starting value for the cue timestamps. Until the first event arrives, each cue reads as far
     * in the past.
     */
    private static final int NEVER = -100_000;

    @Nullable
    private UUID victimId;
    /**
     * Measured in the same units as m_46467_. A tether ends once that value reaches this tick.
     */
    private long tetherEndTick;
    private int tetherTicks;
    /**
     * Reset by attach. Only hits taken while victimId is set add to it.
     */
    private float damageWhileTethered;

    // Client-side cue timestamps, in tick counts.
    private int coughTick = NEVER;
    private int windupTick = NEVER;
    private int tetherOnTick = NEVER;
    private int tetherOffTick = NEVER;

    public Lasher(EntityType<? extends Lasher> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22279_, 0.161)
            .m_22268_(Attributes.f_22281_, 3.0)
            .m_22268_(Attributes.f_22277_, 40.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(TETHER_TARGET, NO_TARGET);
    }

    @Override
    protected void m_6878_() {
        super.m_6878_();
        f_21345_.m_25352_(1, new LashGoal(this));
    }

    // --- Client cue reads ---

    public int tetherTargetId() {
        return f_19804_.m_135370_(TETHER_TARGET);
    }

    public int coughTick() {
        return coughTick;
    }

    public int windupTick() {
        return windupTick;
    }

    public int tetherOnTick() {
        return tetherOnTick;
    }

    public int tetherOffTick() {
        return tetherOffTick;
    }

    /** Tells clients that the lash windup has started. */
    public void signalLashWindup() {
        if (!m_9236_().m_5776_()) {
            m_9236_().m_7605_(this, EVENT_WINDUP);
        }
    }

    @Override
    public void m_8032_() {
        super.m_8032_();
        if (!m_9236_().m_5776_()) {
            // Lets clients play the cough cue alongside the ambient sound.
            m_9236_().m_7605_(this, EVENT_COUGH);
        }
    }

    @Override
    public void m_7822_(byte id) {
        // Ids 81 and 82 are handled here and do not reach super. Every other id falls through to
        // super.
        if (id == EVENT_COUGH) {
            coughTick = f_19797_;
        } else if (id == EVENT_WINDUP) {
            windupTick = f_19797_;
        } else {
            super.m_7822_(id);
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only clients stamp these ticks. A change to -1 stamps tetherOffTick, and any other value
        // stamps tetherOnTick.
        if (TETHER_TARGET.equals(key) && m_9236_().m_5776_()) {
            if (tetherTargetId() >= 0) {
                tetherOnTick = f_19797_;
            } else {
                tetherOffTick = f_19797_;
            }
        }
    }

    // --- Tether lifecycle ---

    /** Culling box widened horizontally. */
    @Override
    public AABB m_6921_() {
        // 0.6 is added on x and z. The height is unchanged.
        return super.m_6921_().m_82377_(0.6, 0.0, 0.6);
    }

    public boolean isTethering() {
        return victimId != null;
    }

    /** Start tethering {@code victim}; returns false if {@link LashTethers} refuses the tether. */
    public boolean attach(ServerPlayer victim) {
        // The 20L makes the product a long. For example, LASH_MAX_SECONDS 6 gives 120 ticks.
        long maxTicks = OutbreakConfig.LASH_MAX_SECONDS.get() * 20L;
        long endTick = m_9236_().m_46467_() + maxTicks;
        // LashTethers decides first. A refusal leaves this Lasher's fields and its synced id
        // unchanged.
        if (!LashTethers.attach(victim, m_20148_(), endTick)) {
            return false;
        }
        victimId = victim.m_20148_();
        tetherEndTick = endTick;
        tetherTicks = 0;
        damageWhileTethered = 0;
        // Clients receive the victim's numeric id, not its UUID. Setting it is what stamps
        // tetherOnTick on clients.
        f_19804_.m_135381_(TETHER_TARGET, victim.m_19879_());
        m_5496_(SoundEvents.f_11939_, 2.0F, 0.5F);
        return true;
    }

    /**
     * Clears both the server-side tether and the synced target id.
     */
    public void releaseTether() {
        // Only a held tether is released in LashTethers. Repeated calls just set the synced id to
        // -1 again.
        if (victimId != null) {
            LashTethers.release(victimId, m_20148_());
        }
        victimId = null;
        f_19804_.m_135381_(TETHER_TARGET, NO_TARGET);
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // victimId is only set through attach with a ServerPlayer, so nothing below runs without a
        // tether.
        if (victimId == null || !(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Entity entity = level.m_46003_(victimId);
        // The lookup finds nothing once the victim has left this level. That also releases the
        // tether.
        if (!(entity instanceof ServerPlayer victim) || shouldBreak(level, victim)) {
            releaseTether();
            return;
        }

        tetherTicks++;
        m_21563_().m_24960_(victim, 60.0F, 60.0F);
        reel(victim);

        // For example, with an interval of 20, hits land at tetherTicks 20, 40, 60 and so on. The
        // hit at 20 is a plain hurt. Later hits are wrapped in withoutInfectionRoll.
        if (tetherTicks % DRAIN_INTERVAL_TICKS == 0) {
            // The Drain. Only the first hit may roll infection.
            float drain = OutbreakConfig.LASH_DRAIN_DAMAGE.get().floatValue();
            if (tetherTicks == DRAIN_INTERVAL_TICKS) {
                victim.m_6469_(m_269291_().m_269333_(this), drain);
            } else {
                ControlEffects.withoutInfectionRoll(
                    () -> victim.m_6469_(m_269291_().m_269333_(this), drain));
            }
        }
    }

    /** Breaks on death, creative or spectator mode, riding, elytra flight, timeout, enough damage
        taken, the victim being within {@link #BREAK_DISTANCE}, or a block between their eyes. */
    private boolean shouldBreak(ServerLevel level, ServerPlayer victim) {
        if (!victim.m_6084_() || victim.m_7500_() || victim.m_5833_()
            || victim.m_20159_() || victim.m_21255_()
            || level.m_46467_() >= tetherEndTick
            || damageWhileTethered >= OutbreakConfig.LASH_BREAK_DAMAGE.get()
            || m_20280_(victim) < BREAK_DISTANCE * BREAK_DISTANCE) {
            return true;
        }
        // Only block colliders between the two eye positions count. Fluids never break the tether.
        return level.m_45547_(new ClipContext(this.m_146892_(), victim.m_146892_(),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() != HitResult.Type.MISS;
    }

    /**
     * Sends the victim a horizontal pull toward the Lasher, unless the push would carry them into
     * a hazard.
     */
    private void reel(ServerPlayer victim) {
        Vec3 toLasher = new Vec3(this.m_20185_() - victim.m_20185_(), 0.0,
            this.m_20189_() - victim.m_20189_());
        // Too small an offset gives no usable direction, so no pull is sent.
        if (toLasher.m_82556_() < 1.0E-4) {
            return; // nearly on top of each other
        }
        Vec3 dir = toLasher.m_82541_();
        // If the look-ahead of PULL_LOOKAHEAD blocks finds a hazard, this tick's pull is skipped.
        // The tether is kept.
        if (!SafeDisplacement.isHazardFreePush(victim, dir, PULL_LOOKAHEAD)) {
            return;
        }
        double speed = OutbreakConfig.LASH_PULL_SPEED.get();
        // Only x and z are sent. The y of dir is always 0 because toLasher is built with y 0.
        ModNetworking.sendLashPull(victim, dir.f_82479_ * speed, dir.f_82481_ * speed);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && victimId != null) {
            // Only hits that actually hurt, landed while tethered, count toward LASH_BREAK_DAMAGE.
            damageWhileTethered += amount;
        }
        return wasHurt;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The tether is released before super runs, so LashTethers never holds a tether for a
        // Lasher that has been removed.
        releaseTether();
        super.m_142687_(reason);
    }

    // --- Sounds ---

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.LASHER_COUGH.get();
    }

    @Override
    public int m_8100_() {
        return 50;
    }

    @Override
    protected float m_6121_() {
        return 1.5F;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11819_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11817_;
    }
}
