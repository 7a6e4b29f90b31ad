/*
 * A small hostile mob that counts a fuse up on every update and blows itself up when the fuse
 * reaches the synced length, when a survivor who is not an ally touches its widened hitbox, or
 * when its melee attack fires. detonate runs once, on the server only. It damages and pushes
 * nearby entities that are not exempt, without breaking blocks, then removes the crawler. The
 * static helpers isAlly and isSurvivor are shared by the targeting goal, the contact check, the
 * blast filter and m_6779_. countFor and canHatchFor cap how many crawlers each sower may have
 * near a point. On the client the update only draws embers, which grow denser as the fuse
 * progresses.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A small, fast crawler that detonates when its fuse runs out or when it
 * touches a survivor.
 */
public class SacCrawler extends Monster {

    /** Hitbox inflation used to detect a touching survivor. */
    private static final float CONTACT_INFLATE = 0.35F;

    /**
     * Half-width of the cube that countFor searches, so the box is 96 blocks on a side, centred on
     * the given point.
     */
    private static final double SEARCH_RANGE = 48.0D;

    /**
     * Red dust used for the client trail and for the detonation burst.
     */
    private static final DustParticleOptions EMBER =
            new DustParticleOptions(new Vector3f(1.0F, 0.16F, 0.08F), 0.8F);
    /**
     * Brighter, smaller dust; spawnEmbers picks it with a chance equal to the fuse progress.
     */
    private static final DustParticleOptions EMBER_HOT =
            new DustParticleOptions(new Vector3f(1.0F, 0.55F, 0.2F), 0.6F);

    /**
     * Synced so that clients can compute getFuseProgress without knowing the server config.
     */
    private static final EntityDataAccessor<Integer> FUSE_TICKS =
            SynchedEntityData.m_135353_(SacCrawler.class, EntityDataSerializers.f_135028_);

    /** The sower this crawler belongs to, or null. */
    @Nullable
    private UUID sower;
    /** The carrion player who, together with their allies, is spared by this crawler. */
    @Nullable
    private UUID carrionOwner;

    /**
     * Elapsed fuse count, not the time remaining. It is counted locally on each side, is not
     * synced, and is saved under "Fuse".
     */
    private int fuse;
    /**
     * Guard that makes detonate run only once, even if touch and melee both trigger it. It is not
     * saved.
     */
    private boolean detonated;

    public SacCrawler(EntityType<? extends SacCrawler> type, Level level) {
        super(type, level);
        // Drops no experience.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Placeholder of 60 that is used until onAddedToWorld writes the configured length.
        this.f_19804_.m_135372_(FUSE_TICKS, 60);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15D, true));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.9D, 10));

        // Targets only survivors who are neither the carrion owner nor loyal to them; with no
        // owner, isAlly is false, so every survivor qualifies.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 2, false, false,
                candidate -> candidate instanceof Player player
                        && isSurvivor(player)
                        && !isAlly(player, this.carrionOwner)));
    }

    public void setSower(@Nullable UUID sower) {
        this.sower = sower;
    }

    @Nullable
    public UUID getSower() {
        return this.sower;
    }

    public void setCarrionOwner(@Nullable UUID owner) {
        this.carrionOwner = owner;
    }

    @Nullable
    public UUID getCarrionOwner() {
        return this.carrionOwner;
    }

    /**
     * A null owner means nobody is spared. Otherwise the owner's own UUID or loyalty reported by
     * CarrionTag makes an ally.
     */
    public static boolean isAlly(Entity entity, @Nullable UUID carrionOwner) {
        if (carrionOwner == null) {
            return false;
        }
        return carrionOwner.equals(entity.m_20148_()) || CarrionTag.isLoyalTo(entity, carrionOwner);
    }

    /**
     * Requires m_6084_ true, both m_5833_ and m_7500_ false, and the player not being an active
     * overlord.
     */
    public static boolean isSurvivor(Player player) {
        return player.m_6084_()
                && !player.m_5833_()
                && !player.m_7500_()
                && !OverlordService.isActiveOverlord(player);
    }

    /**
     * sower must be non-null because equals is called on it. Crawlers with a null sower never
     * match, and only crawlers that pass m_6084_ are counted.
     */
    public static int countFor(ServerLevel level, UUID sower, Vec3 around) {
        AABB box = new AABB(around, around).m_82400_(SEARCH_RANGE);
        return level.m_6443_(SacCrawler.class, box, c -> c.m_6084_() && sower.equals(c.sower)).size();
    }

    /**
     * A null sower is uncapped. Otherwise, with a cap of 5, finding 5 crawlers in range returns
     * false.
     */
    public static boolean canHatchFor(ServerLevel level, @Nullable UUID sower, Vec3 around) {
        if (sower == null) {
            return true;
        }
        return countFor(level, sower, around) < OutbreakConfig.CRAWLER_MAX_PER_SOWER.get();
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Only the server writes the length. Math.max turns a config of 0 or less into a 1-tick
        // fuse.
        if (!this.m_9236_().f_46443_) {
            // Sync the configured fuse length to clients.
            this.f_19804_.m_135381_(FUSE_TICKS, Math.max(1, OutbreakConfig.CRAWLER_FUSE_TICKS.get()));
        }
    }

    public int getFuseTicks() {
        return this.f_19804_.m_135370_(FUSE_TICKS);
    }

    /**
     * Example: fuse 30 of 60 with partialTick 0.5 gives 30.5/60 ≈ 0.51. The result is clamped to
     * 0..1, so an overrun fuse reads as 1.
     */
    public float getFuseProgress(float partialTick) {
        return Mth.m_14036_((this.fuse + partialTick) / Math.max(1, getFuseTicks()), 0.0F, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Once not alive, the fuse stops counting and this path never detonates.
        if (!this.m_6084_()) {
            return;
        }
        this.fuse++;

        // The client advances its own fuse only to drive the visuals, and returns before any sound
        // or detonation logic.
        if (this.m_9236_().f_46443_) {
            spawnEmbers();
            return;
        }

        // The first update plays a start sound. After that the tick interval is 10 minus
        // floor(progress*8), floored at 2: every 10 updates at progress 0, every 6 at 0.5, and
        // every 2 at 1.0.
        if (this.fuse == 1) {
            this.m_5496_(SoundEvents.f_11837_, 0.8F, 1.6F);
        } else if (this.fuse % Math.max(2, 10 - Mth.m_14143_(getFuseProgress(0.0F) * 8.0F)) == 0) {
            this.m_5496_(SoundEvents.f_11937_, 0.25F, 1.8F + this.f_19796_.m_188501_() * 0.3F);
        }

        // Whichever trigger fires first ends the crawler; the detonated flag stops a second blast.
        if (this.fuse >= getFuseTicks() || touchingSurvivor()) {
            detonate();
        }
    }

    private boolean touchingSurvivor() {
        // The bounding box is widened by 0.35 on each side, and the first qualifying player ends
        // the scan.
        for (Player player : this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(CONTACT_INFLATE))) {
            if (isSurvivor(player) && !isAlly(player, this.carrionOwner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any melee attempt detonates instead of dealing normal melee damage, and always reports true.
     */
    @Override
    public boolean m_7327_(Entity target) {
        detonate();
        return true;
    }

    /**
     * Radial blast that damages and knocks back nearby entities without breaking
     * blocks. Infected, allies of the carrion owner and active overlords are spared.
     */
    public void detonate() {
        // Calls on the client do nothing. The flag is set before the blast so that every later
        // call returns at once.
        if (this.detonated || this.m_9236_().f_46443_) {
            return;
        }
        this.detonated = true;

        // The blast reaches twice this power, measured from the centre.
        float power = (float) OutbreakConfig.CRAWLER_BLAST_POWER.get().doubleValue();
        if (this.m_9236_() instanceof ServerLevel level) {
            // The blast and both particle bursts share the same centre point.
            blast(level, new Vec3(this.m_20185_(), this.m_20227_(0.5D), this.m_20189_()), power);
            level.m_8767_(EMBER, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 24, 0.3D, 0.2D, 0.3D, 0.15D);
            level.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20227_(0.5D),
                    this.m_20189_(), 6, 0.1D, 0.1D, 0.1D, 0.0D);
        }
        // Runs even if the level is not a ServerLevel, so the crawler is always removed after
        // detonating.
        this.m_146870_();
    }

    /**
     * The box is inflated by diameter + 1 to gather candidates; the reach check below then trims
     * them to a true sphere of radius diameter.
     */
    private void blast(ServerLevel level, Vec3 centre, float power) {
        float diameter = power * 2.0F;
        AABB box = new AABB(centre, centre).m_82400_(diameter + 1.0D);

        Iterable<Entity> exposed = level.m_45933_(this, box);
        for (Entity entity : exposed) {
            // Spared: entities for which m_6128_ is true, zombies, other crawlers, sower sacs,
            // allies of the carrion owner, and active overlords.
            if (entity.m_6128_()
                    || entity instanceof Zombie
                    || entity instanceof SacCrawler
                    || entity instanceof SowerSac
                    || isAlly(entity, this.carrionOwner)
                    || (entity instanceof Player player && OverlordService.isActiveOverlord(player))) {
                continue;
            }

            // reach is the distance as a fraction of the radius. Example: power 1.5 gives diameter
            // 3, so an entity 1.5 blocks away has reach 0.5.
            double reach = Math.sqrt(entity.m_20238_(centre)) / diameter;
            if (reach > 1.0D) {
                continue;
            }

            // The push direction uses m_20188_ for the vertical coordinate, while reach uses the
            // entity's position.
            double dx = entity.m_20185_() - centre.f_82479_;
            double dy = entity.m_20188_() - centre.f_82480_;
            double dz = entity.m_20189_() - centre.f_82481_;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A zero-length offset cannot be normalised, so an entity exactly at the centre is
            // skipped.
            if (length == 0.0D) {
                continue;
            }

            // Impact fades linearly with reach and is scaled by Explosion.m_46064_ exposure.
            // Example: diameter 3, reach 0.5 and full exposure give impact 0.5, so damage is
            // (0.25+0.5)/2*7*3+1 = 8.875, truncated to 8.
            double impact = (1.0D - reach) * Explosion.m_46064_(centre, entity);
            entity.m_6469_(this.m_269291_().m_269036_(this, this),
                    (int) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D));

            // Living entities have their push reduced through ProtectionEnchantment.m_45135_,
            // while others get the raw impact. The push is added along the unit offset, and
            // f_19864_ flags the velocity change.
            double push = entity instanceof LivingEntity living ? ProtectionEnchantment.m_45135_(living, impact) : impact;
            entity.m_20256_(entity.m_20184_().m_82520_(dx / length * push, dy / length * push, dz / length * push));
            entity.f_19864_ = true;
        }

        // A single particle and a sound at the centre; the pitch is 1.2 times a value randomised
        // within ±0.2 of 1.
        level.m_8767_(ParticleTypes.f_123813_, centre.f_82479_, centre.f_82480_, centre.f_82481_,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_6263_(null, centre.f_82479_, centre.f_82480_, centre.f_82481_,
                SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0F,
                (1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F) * 1.2F);
    }

    /**
     * Ember count is 1 + floor(p*3): 1 at progress 0, 2 at 0.5 and 4 at 1.0, spread in a 0.4-wide
     * square just above the feet.
     */
    private void spawnEmbers() {
        float p = getFuseProgress(0.0F);
        int dust = 1 + Mth.m_14143_(p * 3.0F);
        for (int i = 0; i < dust; i++) {
            this.m_9236_().m_7106_(this.f_19796_.m_188501_() < p ? EMBER_HOT : EMBER,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                    this.m_20186_() + 0.1D + this.f_19796_.m_188500_() * 0.25D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.4D,
                    0.0D, 0.0D, 0.0D);
        }

        // Chance of a rising particle grows from 0.25 to 0.85, and its upward speed from 0.06 to
        // 0.14 plus jitter.
        if (this.f_19796_.m_188501_() < 0.25F + 0.6F * p) {
            double speed = 0.06D + 0.08D * p;
            this.m_9236_().m_7106_(ParticleTypes.f_175834_,
                    this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5D) * speed * 2.0D,
                    speed + this.f_19796_.m_188500_() * 0.05D,
                    (this.f_19796_.m_188500_() - 0.5D) * speed * 2.0D);
        }
        // A rarer extra particle, with a chance from 0.04 to 0.16, of the same type as the
        // detonation's second burst.
        if (this.f_19796_.m_188501_() < 0.04F + 0.12F * p) {
            this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Adds a server-side particle burst and sound after the inherited handling.
     */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(),
                    8, 0.15D, 0.1D, 0.15D, 0.02D);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.HOSTILE, 0.8F, 1.4F);
        }
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    /**
     * Returns 0, as does the f_21364_ value set in the constructor.
     */
    @Override
    public int m_213860_() {
        return 0;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21642_;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Constant 0.13 for every pose.
        return 0.13F;
    }

    @Override
    protected Entity.MovementEmission m_142319_() {
        return Entity.MovementEmission.EVENTS;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12419_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12421_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12420_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(SoundEvents.f_12422_, 0.15F, 1.3F);
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        // Ignores the distance and returns true for any value.
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The UUIDs are written only when set, and the fuse is always written, so a reload resumes
        // the count.
        super.m_7380_(tag);
        if (this.sower != null) {
            tag.m_128362_("Sower", this.sower);
        }
        if (this.carrionOwner != null) {
            tag.m_128362_("CarrionOwner", this.carrionOwner);
        }
        tag.m_128405_("Fuse", this.fuse);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key loads as null, and a missing "Fuse" reads as 0. detonated is not restored.
        this.sower = tag.m_128403_("Sower") ? tag.m_128342_("Sower") : null;
        this.carrionOwner = tag.m_128403_("CarrionOwner") ? tag.m_128342_("CarrionOwner") : null;
        this.fuse = tag.m_128451_("Fuse");
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Rejects players who are not survivors, and allies of the carrion owner, before deferring
        // to the inherited check.
        if (target instanceof Player player && !isSurvivor(player)) {
            return false;
        }
        if (isAlly(target, this.carrionOwner)) {
            return false;
        }
        return super.m_6779_(target);
    }
}
