package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Patient Zero's sac. A lobbed sac lands and waits: after its hatch delay it hatches
 * into a {@link SacCrawler} once {@link SacCrawler#canHatchFor} allows it, or pops if
 * that never happens within {@link #MAX_WAIT_TICKS}. A survivor touching a plain sac
 * pops it. A mine (see {@link #armAsMine()}) hatches as soon as a survivor comes near.
 */
public class SowerSac extends ThrowableProjectile {

    private static final float HIT_DAMAGE = 2.0F;
    private static final float GRAVITY = 0.05F;
    private static final double MINE_TRIGGER_RANGE = 1.6;
    /**
     * Counted from the end of the hatch delay, not from landing. With a 40-tick delay, the last
     * check and the pop come at landed tick 640.
     */
    public static final int MAX_WAIT_TICKS = 600;
    private static final int DEFAULT_HATCH_TICKS = 40;

    private static final DustParticleOptions SAC_DUST = new DustParticleOptions(
            new Vector3f(1.0F, 0.54F, 0.12F), 1.0F);
    private static final DustParticleOptions SAC_HOT = new DustParticleOptions(
            new Vector3f(1.0F, 0.76F, 0.4F), 0.7F);

    private static final EntityDataAccessor<Boolean> LANDED =
            SynchedEntityData.m_135353_(SowerSac.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> MINE =
            SynchedEntityData.m_135353_(SowerSac.class, EntityDataSerializers.f_135035_);
    /** Ticks after landing before the sac starts trying to hatch; set from the config on landing. */
    private static final EntityDataAccessor<Integer> HATCH_TICKS =
            SynchedEntityData.m_135353_(SowerSac.class, EntityDataSerializers.f_135028_);

    @Nullable private UUID sower;
    /** Carrion owner: the sac ignores this owner's allies and passes it on to its crawler. */
    @Nullable private UUID carrionOwner;
    /**
     * Server-only counter. The client never advances it and times its particles from
     * landedAtClientTick instead.
     */
    private int landedTicks;
    /** Client: the tick count at which the LANDED flag synced, or -1 before that. */
    private int landedAtClientTick = -1;

    public SowerSac(EntityType<? extends SowerSac> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(LANDED, false);
        f_19804_.m_135372_(MINE, false);
        f_19804_.m_135372_(HATCH_TICKS, DEFAULT_HATCH_TICKS);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Recorded only on the client and only when the flag turns true. getLandedAge therefore
        // counts from when this client learned of the landing, not from the server's landing tick.
        if (LANDED.equals(key) && m_9236_().f_46443_ && isLanded()) {
            landedAtClientTick = f_19797_;
        }
    }

    public void setSower(@Nullable UUID sower) {
        this.sower = sower;
    }

    public void setCarrionOwner(@Nullable UUID owner) {
        this.carrionOwner = owner;
    }

    @Nullable public UUID getCarrionOwner() {
        return carrionOwner;
    }

    @Nullable public UUID getSower() {
        return sower;
    }

    /** Server-side: lob the sac toward {@code landing} so it arrives in roughly {@code flightTicks}. */
    public void lobTo(Vec3 landing, int flightTicks) {
        // Simulate the tick-by-tick motion for a unit launch speed (drag 0.99/tick,
        // gravity on the vertical) and solve for the launch velocity.
        double dx = 0, dy = 0;
        // Drag is a plain 0.99 factor, so displacement is linear in launch speed: launch speed ×
        // dx plus the gravity-only drop dy. Dividing the remaining offset by dx gives each launch
        // component. Example: 20 ticks gives dx ≈ 18.2, so a target 9.1 blocks east needs vx ≈
        // 0.5.
        double vh = 1.0, vy = 0;
        // flightTicks must be positive. At zero, dx stays 0 and the divisions below give infinite
        // or NaN velocity rather than throwing.
        for (int i = 0; i < flightTicks; i++) {
            dx += vh;
            dy += vy;
            vh *= 0.99;
            vy = vy * 0.99 - GRAVITY;
        }
        double vx = (landing.f_82479_ - m_20185_()) / dx;
        double vz = (landing.f_82481_ - m_20189_()) / dx;
        double vertical = (landing.f_82480_ - m_20186_() - dy) / dx;
        m_20334_(vx, vertical, vz);
        double hs = Math.sqrt(vx * vx + vz * vz);
        // Yaw comes from atan2(vx, vz) and pitch from atan2(vertical, horizontal speed), converted
        // to degrees. The two fields below are set to the same angles.
        m_146922_((float) (Mth.m_14136_(vx, vz) * (180F / (float) Math.PI)));
        m_146926_((float) (Mth.m_14136_(vertical, hs) * (180F / (float) Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** Server-side: arm the sac as a mine and land it in place. */
    public void armAsMine() {
        // The mine flag goes up before land(), so the first landed tick already uses the mine
        // trigger range.
        this.f_19804_.m_135381_(MINE, true);
        land();
    }

    public boolean isMine() {
        return this.f_19804_.m_135370_(MINE);
    }

    public boolean isLanded() {
        return this.f_19804_.m_135370_(LANDED);
    }

    /** Ticks after landing before the sac starts trying to hatch. */
    public int getHatchTicks() {
        return this.f_19804_.m_135370_(HATCH_TICKS);
    }

    /**
     * Client render hook: fractional ticks since landing, or -1 while flying or
     * before the landing has synced.
     */
    public float getLandedAge(float partialTick) {
        // -1 means "no age yet". tickClientPulse divides it by the hatch delay and clamps the
        // result to 0, so an unsynced landing shows the slowest pulse.
        return (isLanded() && this.landedAtClientTick >= 0)
                ? this.f_19797_ - this.landedAtClientTick + partialTick : -1.0F;
    }

    @Override
    protected float m_7139_() {
        // Must stay the same GRAVITY that lobTo simulates with, or lobbed sacs miss their landing
        // point.
        return GRAVITY;
    }

    /** Passes through zombies, crawlers, other sacs, the owner's allies and active overlords. */
    @Override
    protected boolean m_5603_(Entity entity) {
        if (entity instanceof Zombie || entity instanceof SacCrawler || entity instanceof SowerSac) {
            return false;
        }
        if (SacCrawler.isAlly(entity, carrionOwner)) return false;
        if (entity instanceof Player player && OverlordService.isActiveOverlord(player)) {
            return false;
        }
        return super.m_5603_(entity);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (this.m_9236_().f_46443_) return;
        Entity hit = result.m_82443_();
        if (hit instanceof LivingEntity living) {
            Entity owner = this.m_19749_();
            // Damage is credited to the sac, and to its owner only when that owner is a living
            // entity. The sac settles afterwards even if the hit entity isn't living.
            living.m_6469_(this.m_269291_().m_269299_(this, owner instanceof LivingEntity le ? le : null), HIT_DAMAGE);
        }
        // Settle at the position of the entity that was hit.
        this.m_6034_(hit.m_20185_(), hit.m_20186_(), hit.m_20189_());
        land();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // The parent handler runs on both sides. Only the server moves the sac to the impact point
        // and lands it; the client learns of the landing through the LANDED sync.
        super.m_8060_(result);
        if (this.m_9236_().f_46443_) return;
        Vec3 at = result.m_82450_();
        this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        land();
    }

    private void land() {
        // Velocity is zeroed so the landed physics start from rest.
        this.m_20256_(Vec3.f_82478_);
        this.landedTicks = 0;
        // Clamped to at least 1 so a zero or negative config value can't give a zero delay. The
        // client pulse also divides by this value.
        this.f_19804_.m_135381_(HATCH_TICKS,
                Math.max(1, OutbreakConfig.SOWER_SAC_HATCH_TICKS.get()));
        this.f_19804_.m_135381_(LANDED, true);
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12470_, SoundSource.HOSTILE, 1.0F, 0.6F);
        }
    }

    @Override
    public void m_8119_() {
        // The parent projectile tick runs only in flight. Once landed, the sac does its own
        // movement below and no longer goes through projectile hit handling.
        if (!isLanded()) {
            super.m_8119_();
            // In flight: a dust trail.
            if (this.m_9236_().f_46443_ && !isLanded()) {
                this.m_9236_().m_7106_(SAC_DUST, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                        0.0, 0.0, 0.0);
            }
            return;
        }

        // Landed: settle under gravity with heavy friction.
        this.m_6075_();
        Vec3 motion = this.m_20184_();
        if (!this.m_20096_()) {
            motion = motion.m_82520_(0.0, -0.04, 0.0);
        }
        this.m_20256_(motion);
        this.m_6478_(MoverType.SELF, motion);
        // Each tick, horizontal speed halves and vertical speed keeps 98%. On the ground, vertical
        // motion is zeroed so the sac rests.
        this.m_20256_(this.m_20184_().m_82542_(0.5, 0.98, 0.5));
        if (this.m_20096_()) {
            this.m_20256_(this.m_20184_().m_82542_(1.0, 0.0, 1.0));
        }

        if (this.m_9236_().f_46443_) {
            tickClientPulse();
            return;
        }

        // Only the server counts; the client returned above.
        this.landedTicks++;

        // A mine hatches when a survivor comes within range; a plain sac pops when one touches it.
        Player near = nearestSurvivor(this.isMine() ? MINE_TRIGGER_RANGE : 0.0);
        // Checked before the hatch timer. A mine hatches as soon as a survivor is in range, even
        // during its delay, and a touch pops a plain sac at any time.
        if (near != null) {
            if (this.isMine()) hatch(); else pop();
            return;
        }

        // After the hatch delay, check every 10 ticks whether a crawler may hatch;
        // pop if none could within MAX_WAIT_TICKS.
        int hatchAt = getHatchTicks();
        // Example: with hatchAt 40, checks run at landed ticks 40, 50, 60…; other ticks do nothing
        // here.
        if (this.landedTicks >= hatchAt && (this.landedTicks - hatchAt) % 10 == 0) {
            // The cast holds because only the server reaches this point.
            if (SacCrawler.canHatchFor((ServerLevel) this.m_9236_(), this.sower, this.m_20182_())) {
                hatch();
            } else if (this.landedTicks - hatchAt >= MAX_WAIT_TICKS) {
                pop();
            }
        }
    }

    /** Client idle: particles that get hotter and more frequent as the hatch delay runs out. */
    private void tickClientPulse() {
        float age = getLandedAge(0.0F);
        float progress = Mth.m_14036_(age / Math.max(1, getHatchTicks()), 0.0F, 1.0F);
        // Worked: progress 0 gives a particle every 10 ticks, 0.5 every 6, and 1.0 every 2.
        // Progress is also the chance that a particle uses the hot colour.
        int every = Math.max(2, 10 - Mth.m_14143_(progress * 8.0F));
        if (this.f_19797_ % every == 0) {
            this.m_9236_().m_7106_(this.f_19796_.m_188501_() < progress ? SAC_HOT : SAC_DUST,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + 0.3,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    0.0, 0.02, 0.0);
        }
    }

    @Nullable
    private Player nearestSurvivor(double range) {
        List<Player> near = this.m_9236_().m_45976_(Player.class,
                this.m_20191_().m_82400_(Math.max(0.05, range)));
        for (Player player : near) {
            if (SacCrawler.isSurvivor(player) && !SacCrawler.isAlly(player, carrionOwner)) return player;
        }
        return null;
    }

    /** Bursts into a SacCrawler that inherits the sower and the carrion owner. */
    public void hatch() {
        // The removed check stops a second call from spawning a second crawler. On the client
        // nothing happens at all.
        if (this.m_9236_() instanceof ServerLevel serverLevel && !this.m_213877_()) {
            SacCrawler crawler = ModEntities.SAC_CRAWLER.get().m_20615_(serverLevel);
            // If the crawler can't be created, the sac still bursts and is removed.
            if (crawler != null) {
                crawler.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        this.f_19796_.m_188501_() * 360F, 0.0F);
                crawler.setSower(this.sower);
                crawler.setCarrionOwner(this.carrionOwner);
                // Take over the sower's current survivor target.
                if (this.m_19749_() instanceof PatientZeroSower pz
                        && pz.m_5448_() instanceof Player prey
                        && SacCrawler.isSurvivor(prey) && !SacCrawler.isAlly(prey, carrionOwner)) {
                    crawler.m_6710_(prey);
                }
                serverLevel.m_7967_(crawler);
            }
            serverLevel.m_8767_(SAC_DUST, this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(),
                    14, 0.2, 0.2, 0.2, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123753_, this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(),
                    6, 0.15, 0.1, 0.15, 0.05);
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12535_, SoundSource.HOSTILE, 1.0F, 0.8F);
            this.m_146870_();
        }
    }

    /** Bursts without hatching. */
    public void pop() {
        // Keeps a repeated pop from replaying the effects. Unlike hatch, the removal below also
        // runs on the client.
        if (this.m_213877_()) return;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    6, 0.1, 0.1, 0.1, 0.02);
            serverLevel.m_8767_(SAC_DUST, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    10, 0.2, 0.15, 0.2, 0.04);
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12533_, SoundSource.HOSTILE, 1.0F, 1.2F);
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public float m_6143_() {
        return 0.2F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source) || this.m_213877_()) return false;
        // The client reports the hit as taken but leaves popping to the server.
        if (this.m_9236_().f_46443_) return true;
        Entity attacker = source.m_7639_();
        // Crawlers, other sacs and the sower itself can't pop the sac; anything else does.
        if (attacker instanceof SacCrawler || attacker instanceof SowerSac
                || (attacker != null && sower != null && sower.equals(attacker.m_20148_()))) {
            return false;
        }
        // Damage with no attacking entity falls through to here and pops the sac.
        pop();
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.sower != null) tag.m_128362_("Sower", this.sower);
        if (this.carrionOwner != null) tag.m_128362_("CarrionOwner", this.carrionOwner);
        tag.m_128379_("Landed", isLanded());
        tag.m_128379_("Mine", isMine());
        tag.m_128405_("LandedTicks", this.landedTicks);
        tag.m_128405_("HatchTicks", getHatchTicks());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing UUID key reads back as null; a missing LandedTicks reads back as 0.
        this.sower = tag.m_128403_("Sower") ? tag.m_128342_("Sower") : null;
        this.carrionOwner = tag.m_128403_("CarrionOwner") ? tag.m_128342_("CarrionOwner") : null;
        this.f_19804_.m_135381_(LANDED, tag.m_128471_("Landed"));
        this.f_19804_.m_135381_(MINE, tag.m_128471_("Mine"));
        this.landedTicks = tag.m_128451_("LandedTicks");
        // Without a HatchTicks entry, the default set in m_8097_ (40) stays. A stored value is
        // clamped to at least 1, as on landing.
        if (tag.m_128441_("HatchTicks")) {
            this.f_19804_.m_135381_(HATCH_TICKS, Math.max(1, tag.m_128451_("HatchTicks")));
        }
    }
}
