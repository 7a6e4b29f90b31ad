// Stand-in for Minecraft's net.minecraft.world.entity.Entity (1.20.1), written for this project: position, motion with
// gravity left to subclasses, simple collision against full blocks, rotation, synched data, riding, fire and air,
// NBT save/load, Forge persistent data and capabilities, and removal.
package net.minecraft.world.entity;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityMountEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity extends CapabilityProvider<Entity> implements Nameable, CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    static {
        // The damage_type registry (vanilla types, their tags, the data loader) is ready before any entity exists.
        DamageSources.bootstrap();
    }

    /** DATA_SHARED_FLAGS_ID: on fire 0, shift 1, sprint 3, swim 4, invisible 5, glowing 6, fall flying 7 */
    protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    /** DATA_AIR_SUPPLY_ID */
    private static final EntityDataAccessor<Integer> f_19832_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    /** DATA_CUSTOM_NAME_VISIBLE */
    private static final EntityDataAccessor<Boolean> f_19834_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    /** DATA_SILENT */
    private static final EntityDataAccessor<Boolean> f_19835_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    /** DATA_NO_GRAVITY */
    private static final EntityDataAccessor<Boolean> f_19836_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    /** random */
    protected final RandomSource f_19796_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    private Level level;
    /** xo, yo, zo: the position at the start of this tick */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, yOld, zOld */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    /** yRotO, xRotO */
    public float f_19859_;
    public float f_19860_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround;
    /** horizontalCollision */
    public boolean f_19862_;
    /** verticalCollision */
    public boolean f_19863_;
    /** hurtMarked: velocity changed and must be sent to the client */
    public boolean f_19864_;
    /** hasImpulse */
    public boolean f_19812_;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** noPhysics */
    public boolean f_19794_;
    /** isInPowderSnow */
    public boolean f_146808_;
    /** wasInPowderSnow */
    public boolean f_146809_;
    /** wasTouchingWater */
    protected boolean f_19798_;
    /** stuckSpeedMultiplier */
    protected Vec3 f_19865_ = Vec3.f_82478_;
    /** walkDist */
    public float f_19787_;
    private int remainingFireTicks = -this.m_6101_();
    private boolean invulnerable;
    protected UUID f_19820_ = UUID.randomUUID();
    protected String f_19821_ = this.f_19820_.toString();
    private EntityDimensions dimensions;
    private float eyeHeight;
    /**
     * Pose is a plain field in this stub. In Minecraft it is synched data sent to clients, so here
     * a pose change reaches no client and never calls onSyncedDataUpdated.
     */
    private Pose pose = Pose.STANDING;
    /**
     * Also a plain field here. Minecraft keeps the custom name in synched data, so clients see it
     * change.
     */
    @Nullable
    private Component customName;
    private final Set<String> tags = new LinkedHashSet<>();
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean isAddedToWorld;
    private int portalCooldown;

    /**
     * Posts no event, while Forge's Entity constructor posts EntityEvent.EntityConstructing on the
     * event bus. Handlers that attach data at construction therefore never run for entities built
     * on this stub.
     */
    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19796_ = RandomSource.m_216327_();
        this.f_19804_ = new SynchedEntityData(this);
        this.f_19804_.m_135372_(f_19805_, (byte) 0);
        this.f_19804_.m_135372_(f_19832_, this.m_6062_());
        this.f_19804_.m_135372_(f_19834_, false);
        this.f_19804_.m_135372_(f_19835_, false);
        this.f_19804_.m_135372_(f_19836_, false);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
        this.gatherCapabilities();
    }

    /** defineSynchedData() */
    protected abstract void m_8097_();

    /** readAdditionalSaveData(tag) */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData(tag) */
    protected abstract void m_7380_(CompoundTag tag);

    // ---------------------------------------------------------------- identity

    /** getId() */
    public int m_19879_() {
        return id;
    }

    /** setId(id) */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getType() */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getUUID() */
    public UUID m_20148_() {
        return f_19820_;
    }

    /** setUUID(uuid) */
    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
        this.f_19821_ = uuid.toString();
    }

    /** getStringUUID() */
    public String m_20149_() {
        return f_19821_;
    }

    /** getEntityData() */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** onSyncedDataUpdated(key): called when synched data changes. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** setLevel(level) */
    protected void m_284535_(Level level) {
        this.level = level;
    }

    /** The host's way of moving an entity to another level (dimension change, load). */
    public void setLevelForHost(Level level) {
        this.level = level;
    }

    /** getServer() */
    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** damageSources() */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** getRandom() */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** getTags() */
    public Set<String> m_19880_() {
        return tags;
    }

    /** addTag(tag) */
    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    /** removeTag(tag) */
    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    /** Forge: the entity's persistent data, saved as "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Forge: called by the level when the entity has been added to it. */
    public void onAddedToWorld() {
        this.isAddedToWorld = true;
    }

    /** Forge: called by the level when the entity has left it. */
    public void onRemovedFromWorld() {
        this.isAddedToWorld = false;
    }

    /** Forge: isAddedToWorld() */
    public final boolean isAddedToWorld() {
        return isAddedToWorld;
    }

    /** Forge: whether riders of this entity are drawn sitting. */
    public boolean shouldRiderSit() {
        return true;
    }

    /** Forge: whether a rider can interact with the world while riding this entity. */
    public boolean canRiderInteract() {
        return false;
    }

    // ---------------------------------------------------------------- names

    /** getName() */
    public Component m_7755_() {
        Component custom = m_7770_();
        return custom != null ? custom : m_5677_();
    }

    /** getTypeName() */
    protected Component m_5677_() {
        return type.m_20676_();
    }

    /** getDisplayName() */
    public Component m_5446_() {
        // Returns the bare name. Minecraft formats it for the entity's team and adds a hover event
        // and a UUID insertion to its style.
        return m_7755_();
    }

    /** getCustomName() */
    @Nullable
    public Component m_7770_() {
        return customName;
    }

    /** hasCustomName() */
    public boolean m_8077_() {
        return customName != null;
    }

    /** setCustomName(name) */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** setCustomNameVisible(visible) */
    public void m_20340_(boolean visible) {
        f_19804_.m_135381_(f_19834_, visible);
    }

    /** isCustomNameVisible() */
    public boolean m_20151_() {
        return f_19804_.m_135370_(f_19834_);
    }

    /** sendSystemMessage(message): entities other than players ignore messages. */
    public void m_213846_(Component message) {
    }

    /** hasPermissions(level) */
    public boolean m_20310_(int level) {
        return m_8088_() >= level;
    }

    /** getPermissionLevel() */
    protected int m_8088_() {
        return 0;
    }

    /** acceptsSuccess() */
    @Override
    public boolean m_6999_() {
        return false;
    }

    /** acceptsFailure() */
    @Override
    public boolean m_7028_() {
        return true;
    }

    /** shouldInformAdmins() */
    @Override
    public boolean m_6102_() {
        return true;
    }

    /** createCommandSourceStack(): commands run as this entity, at its position and level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), level instanceof net.minecraft.server.level.ServerLevel sl ? sl : null,
                m_8088_(), m_7755_().getString(), m_5446_(), m_20194_(), this);
    }

    // ---------------------------------------------------------------- position and rotation

    /** getX() */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY() */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ() */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** getX(scale): x plus scale times the width */
    public double m_20165_(double scale) {
        return position.f_82479_ + (double) m_20205_() * scale;
    }

    /** getRandomX(spread) */
    public double m_20208_(double spread) {
        return m_20165_((2.0 * f_19796_.m_188500_() - 1.0) * spread);
    }

    /** getY(scale): y plus scale times the height */
    public double m_20227_(double scale) {
        return position.f_82480_ + (double) m_20206_() * scale;
    }

    /** getRandomY() */
    public double m_20187_() {
        return m_20227_(f_19796_.m_188500_());
    }

    /** getEyeY() */
    public double m_20188_() {
        return position.f_82480_ + (double) eyeHeight;
    }

    /** getZ(scale) */
    public double m_20246_(double scale) {
        return position.f_82481_ + (double) m_20205_() * scale;
    }

    /** getRandomZ(spread) */
    public double m_20262_(double spread) {
        return m_20246_((2.0 * f_19796_.m_188500_() - 1.0) * spread);
    }

    /** position() */
    public final Vec3 m_20182_() {
        return position;
    }

    /** blockPosition() */
    public BlockPos m_20183_() {
        return blockPosition;
    }

    /** getBlockX() */
    public int m_146903_() {
        return blockPosition.m_123341_();
    }

    /** getBlockY() */
    public int m_146904_() {
        return blockPosition.m_123342_();
    }

    /** getBlockZ() */
    public int m_146907_() {
        return blockPosition.m_123343_();
    }

    /** chunkPosition() */
    public ChunkPos m_146902_() {
        return new ChunkPos(blockPosition);
    }

    /** getOnPos(): the block under the feet */
    public BlockPos m_20097_() {
        // Always gives the block 0.2 below the feet position. Minecraft 1.20 first uses the
        // supporting block found under the box, which differs when the entity stands on the edge
        // of a block.
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2, position.f_82481_);
    }

    /** getPosition(partialTick): interpolated position */
    public final Vec3 m_20318_(float partialTick) {
        double x = Mth.m_14139_(partialTick, f_19790_, m_20185_());
        double y = Mth.m_14139_(partialTick, f_19791_, m_20186_());
        double z = Mth.m_14139_(partialTick, f_19792_, m_20189_());
        return new Vec3(x, y, z);
    }

    /** setPosRaw(x, y, z) */
    public final void m_20343_(double x, double y, double z) {
        // Only stores the new position. Minecraft's setPosRaw also calls the entity's level
        // callback (onMove) on every change, so the level can track the entity's section.
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }

    /** setPos(x, y, z): moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(dimensions.m_20384_(x, y, z));
    }

    /** setPos(pos) */
    public final void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setOldPosAndRot() */
    public void m_146867_() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** absMoveTo(x, y, z, yRot, xRot) */
    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot % 360.0F);
        m_146926_(Mth.m_14036_(xRot, -90.0F, 90.0F) % 360.0F);
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** moveTo(x, y, z, yRot, xRot): places the entity and resets its old position. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_20343_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
        m_6034_(x, y, z);
    }

    /** moveTo(x, y, z) */
    public final void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    /** moveTo(pos) */
    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo(pos, yRot, xRot): at the bottom centre of the block */
    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
    }

    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
        for (Entity passenger : m_20197_()) m_7332_(passenger);
    }

    /** getYRot() */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot(yRot) */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    /** getXRot() */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot(xRot) */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    /** getYHeadRot() */
    public float m_6080_() {
        return 0.0F;
    }

    /** setYHeadRot(yHeadRot) */
    public void m_5616_(float yHeadRot) {
    }

    /** getVisualRotationYInDegrees() */
    public float m_213816_() {
        return m_6080_();
    }

    /** setYBodyRot(yBodyRot) */
    public void m_5618_(float yBodyRot) {
    }

    /** getViewYRot(partialTick) */
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
    }

    /** getViewXRot(partialTick) */
    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.m_14179_(partialTick, f_19860_, xRot);
    }

    /** calculateViewVector(xRot, yRot) */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) {
        return m_20171_(m_5686_(partialTick), m_5675_(partialTick));
    }

    /** getLookAngle() */
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /** getForward() */
    public Vec3 m_20156_() {
        return Vec3.m_82503_(new net.minecraft.world.phys.Vec2(m_146909_(), m_146908_()));
    }

    /** getEyePosition() */
    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** getEyePosition(partialTick) */
    public final Vec3 m_20299_(float partialTick) {
        double x = Mth.m_14139_(partialTick, f_19854_, m_20185_());
        double y = Mth.m_14139_(partialTick, f_19855_, m_20186_()) + (double) m_20192_();
        double z = Mth.m_14139_(partialTick, f_19856_, m_20189_());
        return new Vec3(x, y, z);
    }

    /** lookAt(anchor, target): turns to face the target from the given anchor. */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146926_(Mth.m_14177_((float) (-(Mth.m_14136_(dy, horizontal) * (180F / Math.PI)))));
        m_146922_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F));
        m_5616_(m_146908_());
        f_19860_ = m_146909_();
        f_19859_ = m_146908_();
    }

    /** pick(distance, partialTick, fluids): the block the entity looks at. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 view = m_20252_(partialTick);
        Vec3 to = from.m_82520_(view.f_82479_ * distance, view.f_82480_ * distance, view.f_82481_ * distance);
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---------------------------------------------------------------- distances

    /** distanceTo(entity) */
    public float m_20270_(Entity entity) {
        return (float) Math.sqrt(m_20280_(entity));
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity entity) {
        return m_20238_(entity.m_20182_());
    }

    /** distanceToSqr(pos) */
    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** closerThan(entity, distance) */
    public boolean m_19950_(Entity entity, double distance) {
        return m_20280_(entity) < distance * distance;
    }

    // ---------------------------------------------------------------- size and box

    /** getBoundingBox() */
    public final AABB m_20191_() {
        return bb;
    }

    /** setBoundingBox(box) */
    public final void m_20011_(AABB box) {
        this.bb = box;
    }

    /** getBoundingBoxForCulling() */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** getBbWidth() */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    /** getBbHeight() */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** getDimensions(pose) */
    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    /** getStandingEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /** getEyeHeight(pose) */
    public final float m_20236_(Pose pose) {
        return m_6380_(pose, m_6972_(pose));
    }

    /** getEyeHeight() */
    public final float m_20192_() {
        return eyeHeight;
    }

    /** refreshDimensions(): recomputes size, eye height and box from the current pose. */
    public void m_6210_() {
        // Posts no Forge EntityEvent.Size, whose handlers can change the new size and eye height
        // in Forge. Minecraft also moves an entity that grew into nearby free space, which this
        // stub never does.
        Pose current = m_20089_();
        EntityDimensions now = m_6972_(current);
        this.dimensions = now;
        this.eyeHeight = m_6380_(current, now);
        m_20011_(now.m_20384_(m_20185_(), m_20186_(), m_20189_()));
    }

    /** getPose() */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose(pose) */
    public void m_20124_(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            m_6210_();
        }
    }

    /** hasPose(pose) */
    public boolean m_217003_(Pose pose) {
        return this.pose == pose;
    }

    /** getPickRadius() */
    public float m_6143_() {
        return 0.0F;
    }

    // ---------------------------------------------------------------- motion

    /** getDeltaMovement() */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(motion) */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** addDeltaMovement(motion) */
    public void m_246865_(Vec3 motion) {
        m_20256_(m_20184_().m_82549_(motion));
    }

    /** push(x, y, z) */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    /** push(entity): the two entities push apart. */
    public void m_7334_(Entity entity) {
        if (m_20365_(entity) || entity.f_19794_ || this.f_19794_) return;
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01) {
            max = Math.sqrt(max);
            dx /= max;
            dz /= max;
            double scale = Math.min(1.0, 1.0 / max) * 0.05;
            dx *= scale;
            dz *= scale;
            if (!m_20160_() && m_6094_()) m_5997_(-dx, 0.0, -dz);
            if (!entity.m_20160_() && entity.m_6094_()) entity.m_5997_(dx, 0.0, dz);
        }
    }

    /** isPushable() */
    public boolean m_6094_() {
        return false;
    }

    /** isPickable() */
    public boolean m_6087_() {
        return false;
    }

    /** canBeCollidedWith() */
    public boolean m_5829_() {
        return false;
    }

    /** moveRelative(speed, input): adds the input, turned by the yaw, to the motion. */
    public void m_19920_(float speed, Vec3 input) {
        Vec3 v = getInputVector(input, speed, m_146908_());
        m_20256_(m_20184_().m_82549_(v));
    }

    private static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double lengthSqr = input.m_82556_();
        if (lengthSqr < 1.0E-7) return Vec3.f_82478_;
        Vec3 v = (lengthSqr > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        float sin = (float) Math.sin(yRot * ((float) Math.PI / 180F));
        float cos = (float) Math.cos(yRot * ((float) Math.PI / 180F));
        return new Vec3(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin);
    }

    /** makeStuckInBlock(state, multiplier): slows the next move (cobweb, berry bush). */
    public void m_7601_(BlockState state, Vec3 multiplier) {
        this.f_19789_ = 0.0F;
        this.f_19865_ = multiplier;
    }

    /**
     * move(type, motion): moves by the motion, stopping at full blocks (any block with a collision shape counts as a
     * full cube), and sets onGround, the collision flags and the fall distance.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
            return;
        }
        if (f_19865_.m_82556_() > 1.0E-7) {
            motion = motion.m_82559_(f_19865_);
            f_19865_ = Vec3.f_82478_;
            m_20256_(Vec3.f_82478_);
        }
        // Collides with whole blocks only and has no step-up. Minecraft's move uses the real block
        // shapes, other entities' collision shapes and the world border, and climbs up to the step
        // height. A slab edge stops an entity here that would walk over it there.
        AABB box = m_20191_();
        double dy = collideAxis(box, Direction.Axis.Y, motion.f_82480_);
        box = box.m_82386_(0.0, dy, 0.0);
        double dx = collideAxis(box, Direction.Axis.X, motion.f_82479_);
        box = box.m_82386_(dx, 0.0, 0.0);
        double dz = collideAxis(box, Direction.Axis.Z, motion.f_82481_);
        box = box.m_82386_(0.0, 0.0, dz);
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        boolean xBlocked = Math.abs(motion.f_82479_ - dx) > 1.0E-5;
        boolean zBlocked = Math.abs(motion.f_82481_ - dz) > 1.0E-5;
        this.f_19862_ = xBlocked || zBlocked;
        this.f_19863_ = motion.f_82480_ != dy;
        this.onGround = this.f_19863_ && motion.f_82480_ < 0.0;
        BlockPos below = m_20097_();
        m_7840_(dy, onGround, level.m_8055_(below), below);
        if (!m_213877_()) {
            Vec3 v = m_20184_();
            if (xBlocked || zBlocked) m_20334_(xBlocked ? 0.0 : v.f_82479_, v.f_82480_, zBlocked ? 0.0 : v.f_82481_);
            if (this.f_19863_) m_20334_(m_20184_().f_82479_, 0.0, m_20184_().f_82481_);
            // Minecraft's move also scales the motion by the speed factor of the block below and
            // lets that block run stepOn and set the motion after a landing (a slime block
            // bounces). None of this happens here.
            f_19787_ += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
        }
    }

    /** How far the box may move along one axis before it meets a full block. */
    private double collideAxis(AABB box, Direction.Axis axis, double delta) {
        if (Math.abs(delta) < 1.0E-7) return 0.0;
        AABB swept = switch (axis) {
            case X -> box.m_82363_(delta, 0.0, 0.0);
            case Y -> box.m_82363_(0.0, delta, 0.0);
            case Z -> box.m_82363_(0.0, 0.0, delta);
        };
        int x0 = Mth.m_14107_(swept.f_82288_ + 1.0E-7), x1 = Mth.m_14107_(swept.f_82291_ - 1.0E-7);
        int y0 = Mth.m_14107_(swept.f_82289_ + 1.0E-7), y1 = Mth.m_14107_(swept.f_82292_ - 1.0E-7);
        int z0 = Mth.m_14107_(swept.f_82290_ + 1.0E-7), z1 = Mth.m_14107_(swept.f_82293_ - 1.0E-7);
        double allowed = delta;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    cursor.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(cursor);
                    if (state.m_60795_() || state.m_60812_(level, cursor).m_83281_()) continue;
                    double lo = axis == Direction.Axis.X ? x : axis == Direction.Axis.Y ? y : z;
                    double boxLo = axis == Direction.Axis.X ? box.f_82288_ : axis == Direction.Axis.Y ? box.f_82289_ : box.f_82290_;
                    double boxHi = axis == Direction.Axis.X ? box.f_82291_ : axis == Direction.Axis.Y ? box.f_82292_ : box.f_82293_;
                    if (delta > 0.0 && lo >= boxHi - 1.0E-7) {
                        allowed = Math.min(allowed, lo - boxHi);
                    } else if (delta < 0.0 && lo + 1.0 <= boxLo + 1.0E-7) {
                        allowed = Math.max(allowed, lo + 1.0 - boxLo);
                    }
                }
            }
        }
        return Math.abs(allowed) < 1.0E-7 ? 0.0 : allowed;
    }

    /** onGround() */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround(onGround) */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** checkFallDamage(dy, onGround, state, pos): adds to the fall distance and lands. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Calls causeFallDamage directly, with multiplier 1. Minecraft routes the landing
            // through the block below (Block.fallOn), so blocks such as hay bales or slime reduce
            // or cancel the damage there but not here.
            if (this.f_19789_ > 0.0F) m_142535_(this.f_19789_, 1.0F, m_269291_().m_268989_());
            m_183634_();
        } else if (dy < 0.0) {
            this.f_19789_ -= (float) dy;
        }
    }

    /** causeFallDamage(distance, multiplier, source) */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** resetFallDistance() */
    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    /** isNoGravity() */
    public boolean m_20068_() {
        return f_19804_.m_135370_(f_19836_);
    }

    /** setNoGravity(noGravity) */
    public void m_20242_(boolean noGravity) {
        f_19804_.m_135381_(f_19836_, noGravity);
    }

    /** getMovementEmission() */
    protected MovementEmission m_142319_() {
        return MovementEmission.ALL;
    }

    /** playStepSound(pos, state) */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** isFlapping() */
    protected boolean m_142039_() {
        return false;
    }

    /** A yes/no property the mod's TranceHusk switches off; the stand-in keeps it and reads it nowhere. */
    public boolean m_142391_() {
        return false;
    }

    // ---------------------------------------------------------------- tick

    /** tick() */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick(): old position, tick count, water, fire and the void. */
    public void m_6075_() {
        // In Minecraft the level sets the old position and rotation and advances tickCount before
        // calling tick(). Here baseTick does both, so an override that skips super.baseTick leaves
        // them stale.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19790_ = m_20185_();
        this.f_19791_ = m_20186_();
        this.f_19792_ = m_20189_();
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
        if (portalCooldown > 0) --portalCooldown;
        this.f_146809_ = this.f_146808_;
        this.f_146808_ = false;
        this.f_19798_ = m_20069_();
        if (!level.f_46443_) {
            if (remainingFireTicks > 0) {
                if (m_5825_()) {
                    m_7311_(Math.max(0, remainingFireTicks - 4));
                } else {
                    if (remainingFireTicks % 20 == 0 && !m_20077_()) m_6469_(m_269291_().m_269549_(), 1.0F);
                    m_7311_(remainingFireTicks - 1);
                }
            }
            if (m_6060_() && (f_146808_ || m_20071_())) m_7311_(-m_6101_());
            // Burns and hurts even fire-immune entities. Minecraft's lavaHurt does nothing for
            // them, though isOnFire still reads false here for such entities.
            if (m_20077_()) {
                m_20254_(15);
                m_6469_(m_269291_().m_269233_(), 4.0F);
            }
        }
        if (m_20186_() < level.m_141937_() - 64) m_6088_();
        ++this.f_19797_;
        // Minecraft's baseTick dismounts a passenger whose vehicle has been removed. This stub
        // keeps the link and only re-seats the rider while the vehicle is still present.
        if (vehicle != null && !vehicle.m_213877_()) vehicle.m_7332_(this);
    }

    /** onBelowWorld() */
    protected void m_6088_() {
        m_146870_();
    }

    /** rideTick(): a passenger's tick. */
    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (m_20159_()) vehicle.m_7332_(this);
    }

    // ---------------------------------------------------------------- water, lava, fire, air

    /** isInWater() */
    public boolean m_20069_() {
        // Looks only at the fluid in the block at the feet. Minecraft returns wasTouchingWater,
        // which the tick sets from fluid heights across the whole box while also pushing the
        // entity along the current. isInLava below differs from Minecraft in the same way.
        return level.m_6425_(blockPosition).m_205070_(FluidTags.f_13131_);
    }

    /** isInWaterOrRain() */
    public boolean m_20070_() {
        return m_20069_() || (level.m_46758_(blockPosition));
    }

    /** isInWaterRainOrBubble() */
    public boolean m_20071_() {
        return m_20070_();
    }

    /** isUnderWater(): eyes in water */
    public boolean m_5842_() {
        return level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_205070_(FluidTags.f_13131_);
    }

    /** isInLava() */
    public boolean m_20077_() {
        return level.m_6425_(blockPosition).m_205070_(FluidTags.f_13132_);
    }

    /** isSwimming() */
    public boolean m_6069_() {
        return getSharedFlag(4);
    }

    /** setSwimming(swimming) */
    public void m_20282_(boolean swimming) {
        setSharedFlag(4, swimming);
    }

    /** getRemainingFireTicks() */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** setRemainingFireTicks(ticks) */
    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** setSecondsOnFire(seconds) */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (this instanceof LivingEntity living) {
            ticks = net.minecraft.world.item.enchantment.ProtectionEnchantment.m_45138_(living, ticks);
        }
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    /** clearFire() */
    public void m_20095_() {
        m_7311_(0);
    }

    /** isOnFire() */
    public boolean m_6060_() {
        // Reads only the counter. In Minecraft a client-side level also counts shared flag 0,
        // which the server's baseTick keeps in step with the fire ticks. This stub never sets that
        // flag.
        return !m_5825_() && remainingFireTicks > 0;
    }

    /** fireImmune() */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    /** getFireImmuneTicks() */
    protected int m_6101_() {
        return 1;
    }

    /** getAirSupply() */
    public int m_20146_() {
        return f_19804_.m_135370_(f_19832_);
    }

    /** setAirSupply(air) */
    public void m_20301_(int air) {
        f_19804_.m_135381_(f_19832_, air);
    }

    /** getMaxAirSupply() */
    public int m_6062_() {
        return 300;
    }

    /** ignoreExplosion() */
    public boolean m_6128_() {
        return false;
    }

    // ---------------------------------------------------------------- flags

    protected boolean getSharedFlag(int flag) {
        return (f_19804_.m_135370_(f_19805_) & 1 << flag) != 0;
    }

    protected void setSharedFlag(int flag, boolean set) {
        byte b = f_19804_.m_135370_(f_19805_);
        f_19804_.m_135381_(f_19805_, (byte) (set ? b | 1 << flag : b & ~(1 << flag)));
    }

    /** isShiftKeyDown() */
    public boolean m_6144_() {
        return getSharedFlag(1);
    }

    /** setShiftKeyDown(down) */
    public void m_20260_(boolean down) {
        setSharedFlag(1, down);
    }

    /** isSteppingCarefully() */
    public boolean m_20161_() {
        return m_6144_();
    }

    /** isSuppressingBounce() */
    public boolean m_20162_() {
        return m_6144_();
    }

    /** isDiscrete(): sneaking, which hides the name tag */
    public boolean m_20163_() {
        return m_6144_();
    }

    /** isDescending() */
    public boolean m_20164_() {
        return m_6144_();
    }

    /** isCrouching() */
    public boolean m_6047_() {
        return m_217003_(Pose.CROUCHING);
    }

    /** isSprinting() */
    public boolean m_20142_() {
        return getSharedFlag(3);
    }

    /** setSprinting(sprinting) */
    public void m_6858_(boolean sprinting) {
        setSharedFlag(3, sprinting);
    }

    /** isInvisible() */
    public boolean m_20145_() {
        return getSharedFlag(5);
    }

    /** isInvisibleTo(player) */
    public boolean m_20177_(Player player) {
        // Ignores teams. In Minecraft a player whose team can see friendly invisibles still sees
        // an invisible teammate.
        return !player.m_5833_() && m_20145_();
    }

    /** setInvisible(invisible) */
    public void m_6842_(boolean invisible) {
        setSharedFlag(5, invisible);
    }

    /** hasGlowingTag() */
    public boolean m_146886_() {
        return getSharedFlag(6);
    }

    /** setGlowingTag(glowing) */
    public void m_146915_(boolean glowing) {
        setSharedFlag(6, glowing);
    }

    /** isCurrentlyGlowing() */
    public boolean m_142038_() {
        return m_146886_();
    }

    /** isSilent() */
    public boolean m_20067_() {
        return f_19804_.m_135370_(f_19835_);
    }

    /** setSilent(silent) */
    public void m_20225_(boolean silent) {
        f_19804_.m_135381_(f_19835_, silent);
    }

    /** isInvulnerable() */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable(invulnerable) */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isSpectator() */
    public boolean m_5833_() {
        return false;
    }

    /** isAlive() */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isAttackable() */
    public boolean m_6097_() {
        return true;
    }

    /** getPortalCooldown() */
    public int m_287157_() {
        return portalCooldown;
    }

    /** setPortalCooldown(ticks) */
    public void m_287199_(int ticks) {
        this.portalCooldown = ticks;
    }

    /** getLightLevelDependentMagicValue(): brightness at the eyes, 0 to 1 */
    public float m_213856_() {
        BlockPos pos = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        // Divides the raw light level by 15. Minecraft passes the light through the dimension's
        // brightness curve, so the two give different values for the same light.
        return level.m_46805_(pos) ? level.m_46803_(pos) / 15.0F : 0.0F;
    }

    // ---------------------------------------------------------------- damage and removal

    /** isInvulnerableTo(source) */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
                && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL) && !source.m_269014_();
    }

    /** hurt(source, amount): plain entities only note the hit. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    /** markHurt() */
    protected void m_5834_() {
        this.f_19864_ = true;
    }

    /** kill() */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** discard() */
    public final void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove(reason) */
    public void m_142687_(RemovalReason reason) {
        m_146912_(reason);
    }

    /** setRemoved(reason): marks the entity removed; its level drops it from its entity list. */
    protected final void m_146912_(RemovalReason reason) {
        // Notifies no level callback. Minecraft's setRemoved calls the entity's level callback
        // (onRemove) with the reason.
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
        if (removalReason.m_146965_()) invalidateCaps();
    }

    /** unsetRemoved() */
    public void m_146910_() {
        removalReason = null;
    }

    /** isRemoved() */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** getRemovalReason() */
    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    // ---------------------------------------------------------------- riding

    /** getVehicle() */
    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    /** getPassengers() */
    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(new ArrayList<>(passengers));
    }

    /** getFirstPassenger() */
    @Nullable
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** hasPassenger(entity) */
    public boolean m_20363_(Entity entity) {
        return passengers.contains(entity);
    }

    /** isPassenger() */
    public boolean m_20159_() {
        return vehicle != null;
    }

    /** isVehicle() */
    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    /** getRootVehicle() */
    public Entity m_20201_() {
        Entity e = this;
        while (e.m_20159_()) e = e.m_20202_();
        return e;
    }

    /** isPassengerOfSameVehicle(entity) */
    public boolean m_20365_(Entity entity) {
        return m_20201_() == entity.m_20201_();
    }

    /** getControllingPassenger() */
    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    /** canRide(vehicle) */
    protected boolean m_7341_(Entity vehicle) {
        // Minecraft's canRide also requires the boarding cooldown to have run out, and a dismount
        // sets it. Here there is no cooldown, so an entity can remount at once.
        return !m_6144_();
    }

    /** canAddPassenger(passenger) */
    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    /** startRiding(vehicle) */
    public boolean m_20329_(Entity vehicle) {
        return m_7998_(vehicle, false);
    }

    /**
     * startRiding(vehicle, force): force skips canRide/canAddPassenger; the cancellable EntityMountEvent is posted
     * either way.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) return false;
        }
        if (!force && (!m_7341_(vehicle) || !vehicle.m_7310_(this))) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        if (m_20159_()) m_8127_();
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        vehicle.m_7332_(this);
        return true;
    }

    /** ejectPassengers() */
    public void m_20153_() {
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
    }

    /** removeVehicle(): the dismount, cancellable through EntityMountEvent. */
    public void m_6038_() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (!old.m_213877_() && MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false))) return;
            this.vehicle = null;
            old.m_20351_(this);
        }
    }

    /** stopRiding() */
    public void m_8127_() {
        m_6038_();
    }

    /** addPassenger(passenger) */
    protected void m_20348_(Entity passenger) {
        if (passenger.m_20202_() != this) throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        // Always appends. On the server, Minecraft inserts a player passenger at index 0 when the
        // current first passenger is not a player, so the player becomes the first passenger.
        passengers.add(passenger);
    }

    /** removePassenger(passenger) */
    protected void m_20351_(Entity passenger) {
        passengers.remove(passenger);
    }

    /** positionRider(passenger) */
    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    /** positionRider(passenger, moveFunction) */
    protected void m_19956_(Entity passenger, MoveFunction moveFunction) {
        if (m_20363_(passenger)) {
            double y = m_20186_() + m_6048_() + passenger.m_6049_();
            moveFunction.m_20372_(passenger, m_20185_(), y, m_20189_());
        }
    }

    /** getPassengersRidingOffset() */
    public double m_6048_() {
        return (double) dimensions.f_20378_ * 0.75;
    }

    /** getMyRidingOffset() */
    public double m_6049_() {
        return 0.0;
    }

    /** getDismountLocationForPassenger(passenger) */
    public Vec3 m_7688_(LivingEntity passenger) {
        return new Vec3(m_20185_(), m_20191_().f_82292_, m_20189_());
    }

    /** interact(player, hand): what a right-click on this entity does (nothing by default). */
    public net.minecraft.world.InteractionResult m_6096_(Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---------------------------------------------------------------- sound and events

    /** playSound(sound, volume, pitch) */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    /** getSoundSource() */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** handleEntityEvent(id) */
    public void m_7822_(byte id) {
    }

    /** gameEvent-free animation hook: animateHurt(yaw) */
    public void m_6053_(float yaw) {
    }

    /** shouldShowName() */
    public boolean m_6052_() {
        return m_20151_() && m_8077_();
    }

    // ---------------------------------------------------------------- save / load

    /** getEncodeId(): the type id, or null when the type is not saved */
    @Nullable
    protected final String m_20078_() {
        ResourceLocation key = EntityType.m_20613_(type);
        return type.m_20584_() && key != null ? key.toString() : null;
    }

    /** save(tag): writes "id" and the entity; false when this entity is not saved. */
    public boolean m_20223_(CompoundTag tag) {
        // In Minecraft, save returns false for an entity that is riding, because its vehicle
        // writes it under Passengers. This stub also saves a passenger on its own.
        if (removalReason != null && !removalReason.m_146966_()) return false;
        String encodeId = m_20078_();
        if (encodeId == null) return false;
        tag.m_128359_("id", encodeId);
        m_20240_(tag);
        return true;
    }

    /** saveWithoutId(tag) */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(m_20185_()));
        pos.add(DoubleTag.m_128500_(m_20186_()));
        pos.add(DoubleTag.m_128500_(m_20189_()));
        tag.m_128365_("Pos", pos);
        Vec3 motion = m_20184_();
        ListTag mot = new ListTag();
        mot.add(DoubleTag.m_128500_(motion.f_82479_));
        mot.add(DoubleTag.m_128500_(motion.f_82480_));
        mot.add(DoubleTag.m_128500_(motion.f_82481_));
        tag.m_128365_("Motion", mot);
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(m_146908_()));
        rot.add(FloatTag.m_128566_(m_146909_()));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) m_20146_());
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128405_("PortalCooldown", portalCooldown);
        tag.m_128362_("UUID", m_20148_());
        // Stores only the plain text and loads it back as a literal component. Minecraft stores
        // the component as JSON, so its style and translations survive a save.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (m_20151_()) tag.m_128379_("CustomNameVisible", true);
        if (m_20067_()) tag.m_128379_("Silent", true);
        if (m_20068_()) tag.m_128379_("NoGravity", true);
        if (m_146886_()) tag.m_128379_("Glowing", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        if (m_20160_()) {
            ListTag list = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag p = new CompoundTag();
                if (passenger.m_20223_(p)) list.add(p);
            }
            if (!list.isEmpty()) tag.m_128365_("Passengers", list);
        }
        return tag;
    }

    /** load(tag) */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.m_128437_("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
        // Minecraft drops any motion component above 10 in size and clamps the loaded coordinates
        // to the world bounds. It also rejects a non-finite position or rotation, none of which
        // this stub checks.
        if (motion.size() == 3) {
            m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        }
        if (pos.size() == 3) {
            m_20343_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        if (rot.size() == 2) {
            m_146922_(rot.m_128775_(0));
            m_146926_(rot.m_128775_(1));
        }
        m_146867_();
        m_5616_(m_146908_());
        m_5618_(m_146908_());
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("Air")) m_20301_(tag.m_128448_("Air"));
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        this.portalCooldown = tag.m_128451_("PortalCooldown");
        if (tag.m_128403_("UUID")) m_20084_(tag.m_128342_("UUID"));
        if (tag.m_128441_("CustomName")) {
            this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        m_20340_(tag.m_128471_("CustomNameVisible"));
        m_20225_(tag.m_128471_("Silent"));
        m_20242_(tag.m_128471_("NoGravity"));
        m_146915_(tag.m_128471_("Glowing"));
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", Tag.TAG_STRING);
            for (int i = 0; i < Math.min(1024, list.size()); i++) tags.add(list.m_128778_(i));
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_6034_(m_20185_(), m_20186_(), m_20189_());
        m_7378_(tag);
    }

    // ---------------------------------------------------------------- misc

    @Override
    public String toString() {
        String levelName = level == null ? "~NULL~" : level.toString();
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), m_7755_().getString(), id, levelName, m_20185_(), m_20186_(), m_20189_());
    }

    @FunctionalInterface
    public interface MoveFunction {
        /** accept(entity, x, y, z) */
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum MovementEmission {
        NONE(false, false), SOUNDS(true, false), EVENTS(false, true), ALL(true, true);

        final boolean sounds;
        final boolean events;

        MovementEmission(boolean sounds, boolean events) {
            this.sounds = sounds;
            this.events = events;
        }

        /** emitsAnything() */
        public boolean m_146944_() {
            return events || sounds;
        }

        /** emitsEvents() */
        public boolean m_146945_() {
            return events;
        }

        /** emitsSounds() */
        public boolean m_146946_() {
            return sounds;
        }
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy() */
        public boolean m_146965_() {
            return destroy;
        }

        /** shouldSave() */
        public boolean m_146966_() {
            return save;
        }
    }
}
