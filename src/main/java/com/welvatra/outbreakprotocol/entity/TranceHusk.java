/*
 * Stands in as a motionless, AI-less body linked by UUID to an owner, passing any damage it
 * accepts to MiteLink.hurtBody instead of taking it itself. Each server tick it checks the link
 * and discards itself once the owner is unset or MiteLink no longer reports it as that owner's
 * husk; an ownerless husk is also discarded when hit, and any husk read from save data is
 * discarded. The owner and the tick of the last hit are synced data, while the client side only
 * draws fly and smoke particles.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class TranceHusk extends Mob {

    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(TranceHusk.class, EntityDataSerializers.f_135028_ == null ? EntityDataSerializers.f_135041_ : EntityDataSerializers.f_135041_);
    /** Entity tick count of the last received hit (0 = never). */
    private static final EntityDataAccessor<Integer> HIT_AGE =
            SynchedEntityData.m_135353_(TranceHusk.class, EntityDataSerializers.f_135028_);

    private static final DustParticleOptions FLIES =
            new DustParticleOptions(new Vector3f(0.12f, 0.09f, 0.05f), 0.6f);

    public TranceHusk(EntityType<? extends TranceHusk> type, Level level) {
        super(type, level);
        this.m_21557_(true);  // no AI
        this.m_20242_(true);  // no gravity
        // Marked persistent so it is not despawned, leaving its removal to the link check, damage
        // handling and loading.
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Full knockback resistance, in line with the empty push hooks and the per-tick velocity
        // reset.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(HIT_AGE, 0);
    }

    public void setOwner(UUID owner) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner));
    }

    @Nullable
    public UUID owner() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    /** Ticks since the last hit, or Integer.MAX_VALUE if never hit. */
    public int ticksSinceHit() {
        int at = this.f_19804_.m_135370_(HIT_AGE);
        // 0 is the never-hit sentinel, which is why markHit stores at least 1. Example: marked at
        // tick 100 and read at tick 130 gives 30; a negative difference is clamped to 0.
        return at == 0 ? Integer.MAX_VALUE : Math.max(0, this.f_19797_ - at);
    }

    public void markHit() {
        // A hit at tick 0 is stored as 1 so it is not mistaken for never hit.
        this.f_19804_.m_135381_(HIT_AGE, Math.max(1, this.f_19797_));
    }

    /** Copies the given health and max health onto this husk. */
    public void mirror(float health, float maxHealth) {
        AttributeInstance max = this.m_21051_(Attributes.f_22276_);
        // The base max health is rewritten only when it differs by more than 0.01, and never set
        // below 1.
        if (max != null && Math.abs(max.m_22115_() - maxHealth) > 0.01) {
            max.m_22100_(Math.max(1.0f, maxHealth));
        }
        // Health is clamped between 0.5 and the new max, so mirroring never leaves the husk at
        // zero; mirror(0, 20) gives max 20 and health 0.5.
        this.m_21153_(Math.max(0.5f, Math.min(health, this.m_21233_())));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client calls and husks already removed take no damage.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return false;
        }
        // Non-positive amounts and sources the husk is invulnerable to are ignored before any
        // forwarding.
        if (amount <= 0 || this.m_6673_(source)) {
            return false;
        }
        // Damage is passed on to the linked body.
        if (this.m_9236_() instanceof ServerLevel server && this.owner() != null) {
            // Returns the body's result; the husk's own health is not reduced on this path.
            return MiteLink.hurtBody(server, this, source, amount);
        }
        // A husk with no owner is removed by its first accepted hit and reports no damage.
        this.m_146870_();
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is zeroed every tick, so nothing accumulated from knockback or pushes can move
        // it.
        this.m_20256_(Vec3.f_82478_);

        if (this.m_9236_().f_46443_) {
            // Buzzing cloud and a dribble of smoke off the sides.
            if (this.f_19796_.m_188503_(3) == 0) {
                // Flies circle at radius 0.9, the angle advancing 0.15 radians per tick plus up to
                // one radian of jitter, at 40 to 100 percent of body height, on about one tick in
                // three.
                double angle = this.f_19797_ * 0.15 + this.f_19796_.m_188500_();
                this.m_9236_().m_7106_(FLIES,
                        this.m_20185_() + Math.cos(angle) * 0.9,
                        this.m_20227_(0.4 + this.f_19796_.m_188500_() * 0.6),
                        this.m_20189_() + Math.sin(angle) * 0.9,
                        0, 0.01, 0);
            }
            if (this.f_19796_.m_188503_(5) == 0) {
                // Smoke appears 0.9 blocks to a random side along the body-yaw axis at 85 percent
                // height, on about one tick in five.
                double yaw = Math.toRadians(this.f_20883_);
                double side = this.f_19796_.m_188499_() ? 1.0 : -1.0;
                this.m_9236_().m_7106_(ParticleTypes.f_123784_,
                        this.m_20185_() + Math.cos(yaw) * 0.9 * side,
                        this.m_20227_(0.85),
                        this.m_20189_() + Math.sin(yaw) * 0.9 * side,
                        0, 0.03, 0);
            }
            // Clients return here, so the link check below runs only on the server.
            return;
        }

        // Without a valid link to its owner the husk is discarded.
        if (this.owner() == null || !(this.m_9236_() instanceof ServerLevel server)
                || !MiteLink.ownsHusk(server.m_7654_(), this.owner(), this)) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public boolean m_6087_() {
        // Stays targetable while not removed, which is how hits reach the forwarding in the damage
        // handler.
        return !this.m_213877_();
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        // Never despawns by distance; its lifetime is left to the link check.
        return false;
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Husks are not kept across a reload.
        this.m_146870_();
    }
}
