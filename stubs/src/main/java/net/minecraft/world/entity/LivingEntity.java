// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (1.20.1), written for this project: health,
// attributes, armour, effects (ticking applyEffectTick, MobEffectEvent.Applicable/Added/Remove/Expired), hurt with
// Forge's LivingAttack/Hurt/Damage/Death events, death with deathTime removal at 20 and LivingDropsEvent, knockback,
// item use (start, tick, finish with LivingEntityUseItemEvent.Finish, release), walking with gravity, jumping and
// falling with LivingFallEvent, and the tick order tick -> LivingTickEvent -> baseTick -> aiStep -> travel.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public abstract class LivingEntity extends Entity {
    /** ARMOR_MODIFIER_UUID_PER_SLOT: feet, legs, chest, head */
    private static final UUID[] ARMOR_MODIFIER_UUID_PER_SLOT = {
            UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"), UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
            UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"), UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")};
    /** BASE_ATTACK_DAMAGE_UUID: the held weapon's attack damage modifier. */
    private static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    /** hurtTime, hurtDuration */
    public int f_20916_;
    public int f_20917_;
    /** deathTime */
    public int f_20919_;
    /** attackAnim, oAttackAnim */
    public float f_20921_;
    public float f_20920_;
    /** swinging, swingTime, swingingArm */
    public boolean f_20911_;
    public int f_20913_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    /** dead */
    protected boolean f_20890_;
    /** jumping */
    protected boolean f_20899_;
    /** xxa, yya, zza: movement input */
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    /** noActionTime */
    protected int f_20891_;
    /** lastHurt */
    protected float f_20898_;
    /** lastHurtByPlayer, lastHurtByPlayerTime */
    @Nullable
    protected Player f_20888_;
    protected int f_20889_;
    private int noJumpDelay;
    private float speed;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    @Nullable
    private InteractionHand usedHand;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    @Nullable
    private java.util.Collection<ItemEntity> capturedDrops;
    private final List<ItemEntity> dropBuffer = new ArrayList<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_19812_ = true;
        // Yaw is not randomised here; vanilla gives each new living entity a random starting yaw
        // and copies it to the head rotation.
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    @Override
    protected void m_8097_() {
    }

    /** createLivingAttributes(): the attributes every living entity has (with Forge's). */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_)
                .m_22266_(ForgeMod.SWIM_SPEED.get()).m_22266_(ForgeMod.NAMETAG_DISTANCE.get())
                .m_22266_(ForgeMod.ENTITY_GRAVITY.get()).m_22266_(ForgeMod.STEP_HEIGHT_ADDITION.get());
    }

    // ---------------------------------------------------------------- attributes and health

    /** getAttributes() */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute(attribute): null when this entity has no such attribute. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue(attribute) */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getAttributeBaseValue(attribute) */
    public double m_21172_(Attribute attribute) {
        return attributes.m_22185_(attribute);
    }

    /** getHealth() */
    public float m_21223_() {
        return health;
    }

    /** setHealth(health): clamped to [0, max health]. */
    public void m_21153_(float health) {
        this.health = Mth.m_14036_(health, 0.0F, m_21233_());
    }

    /** getMaxHealth() */
    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal(amount) */
    public void m_5634_(float amount) {
        // No LivingHealEvent is posted in this stub. Forge's heal posts that event first, and the
        // event can change the amount or cancel the heal.
        if (amount <= 0.0F) return;
        float current = m_21223_();
        if (current > 0.0F) m_21153_(current + amount);
    }

    /** isDeadOrDying() */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** getAbsorptionAmount() */
    public float m_6103_() {
        return absorptionAmount;
    }

    /** setAbsorptionAmount(amount) */
    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /** getArmorValue() */
    public int m_21230_() {
        return Mth.m_14107_(m_21133_(Attributes.f_22284_));
    }

    /** getSpeed() */
    public float m_6113_() {
        return speed;
    }

    /** setSpeed(speed) */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** setXxa(xxa), setYya(yya), setZza(zza) */
    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    /** setJumping(jumping) */
    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    /** getRandom() */
    @Override
    public net.minecraft.util.RandomSource m_217043_() {
        return f_19796_;
    }

    /** isBaby() */
    public boolean m_6162_() {
        return false;
    }

    /** getScale() */
    public float m_6134_() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    /** getMobType() */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** canBreatheUnderwater(): the undead need no air. */
    public boolean m_6040_() {
        return m_6336_() == MobType.f_21641_;
    }

    /** getVoicePitch() */
    public float m_6100_() {
        return m_6162_() ? (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.5F
                : (f_19796_.m_188501_() - f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    /** getSoundVolume() */
    protected float m_6121_() {
        return 1.0F;
    }

    /** getHurtSound(source) */
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound() */
    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    /** playHurtSound(source) */
    protected void m_6677_(DamageSource source) {
        SoundEvent sound = m_7975_(source);
        if (sound != null) m_5496_(sound, m_6121_(), m_6100_());
    }

    /** getExperienceReward() */
    public int m_213860_() {
        return 0;
    }

    /** shouldDropExperience() */
    public boolean m_6149_() {
        return !m_6162_();
    }

    /** getStandingEyeHeight(pose, dimensions) */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    @Override
    protected final float m_6380_(Pose pose, EntityDimensions dimensions) {
        return m_6431_(pose, dimensions);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.SLEEPING ? EntityDimensions.m_20398_(0.2F, 0.2F) : super.m_6972_(pose).m_20388_(m_6134_());
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_() && !m_6147_();
    }

    /** onClimbable() */
    public boolean m_6147_() {
        if (m_5833_()) return false;
        // Whether the entity can climb is decided here by the block's registry path: ladder, vine,
        // scaffolding, or a name ending in _vines or _vines_plant. Vanilla with Forge instead uses
        // the climbable block tag (through the block's isLadder hook) and also counts an open
        // trapdoor above a ladder.
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(m_9236_().m_8055_(m_20183_()).m_60734_());
        if (id == null) return false;
        String path = id.m_135815_();
        return path.equals("ladder") || path.equals("vine") || path.equals("scaffolding") || path.endsWith("_vines")
                || path.endsWith("_vines_plant");
    }

    /** isSensitiveToWater() */
    public boolean m_6126_() {
        return false;
    }

    // ---------------------------------------------------------------- equipment

    /** getArmorSlots() */
    public abstract Iterable<ItemStack> m_6168_();

    /** getItemBySlot(slot) */
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    /** setItemSlot(slot, stack) */
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    /** getMainArm() */
    public abstract HumanoidArm m_5737_();

    /** getItemInHand(hand) */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand(hand, stack) */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem() */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem() */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** isHolding(item) */
    public boolean m_21055_(Item item) {
        return m_21205_().m_150930_(item) || m_21206_().m_150930_(item);
    }

    /** hasItemInSlot(slot) */
    public boolean m_21033_(EquipmentSlot slot) {
        return !m_6844_(slot).m_41619_();
    }

    /** broadcastBreakEvent(slot): the break animation; recorded as an entity event. */
    public void m_21166_(EquipmentSlot slot) {
        if (m_9236_().f_46443_) return;
        byte id = switch (slot) {
            case MAINHAND -> 47;
            case OFFHAND -> 48;
            case HEAD -> 49;
            case CHEST -> 50;
            case LEGS -> 51;
            case FEET -> 52;
        };
        m_9236_().m_7605_(this, id);
    }

    /** broadcastBreakEvent(hand) */
    public void m_21190_(InteractionHand hand) {
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Keeps the armour and main-hand weapon attribute modifiers in step with the equipment (done every tick). */
    private void collectEquipmentChanges() {
        // Only swords, digger tools and armour items for the matching slot add modifiers here, and
        // no LivingEquipmentChangeEvent is posted. Vanilla with Forge applies whatever attribute
        // modifiers any stack reports for its slot, posts that event on each change, and sends the
        // new equipment to watching players.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_41728_(now, before)) continue;
            lastEquipment.put(slot, now.m_41777_());
            AttributeInstance attack = m_21051_(Attributes.f_22281_);
            if (slot == EquipmentSlot.MAINHAND && attack != null) {
                attack.m_22120_(BASE_ATTACK_DAMAGE_UUID);
                float damage = now.m_41720_() instanceof SwordItem sword ? sword.m_43299_()
                        : now.m_41720_() instanceof DiggerItem digger ? digger.m_40992_() : 0.0F;
                if (damage != 0) {
                    attack.m_22118_(new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", damage,
                            AttributeModifier.Operation.ADDITION));
                }
            }
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            UUID id = ARMOR_MODIFIER_UUID_PER_SLOT[slot.m_20749_()];
            AttributeInstance armor = m_21051_(Attributes.f_22284_);
            AttributeInstance toughness = m_21051_(Attributes.f_22285_);
            AttributeInstance knockback = m_21051_(Attributes.f_22278_);
            if (armor != null) armor.m_22120_(id);
            if (toughness != null) toughness.m_22120_(id);
            if (knockback != null) knockback.m_22120_(id);
            if (now.m_41720_() instanceof ArmorItem item && item.m_40402_() == slot) {
                if (armor != null && item.m_40404_() != 0) {
                    armor.m_22118_(new AttributeModifier(id, "Armor modifier", item.m_40404_(), AttributeModifier.Operation.ADDITION));
                }
                if (toughness != null && item.m_40405_() != 0) {
                    toughness.m_22118_(new AttributeModifier(id, "Armor toughness", item.m_40405_(), AttributeModifier.Operation.ADDITION));
                }
                float resistance = item.m_40401_().m_6649_();
                if (knockback != null && resistance > 0) {
                    knockback.m_22118_(new AttributeModifier(id, "Armor knockback resistance", resistance, AttributeModifier.Operation.ADDITION));
                }
            }
        }
    }

    // ---------------------------------------------------------------- effects

    /** tickEffects(): each effect applies and counts down; expired ones post MobEffectEvent.Expired and go. */
    protected void m_21217_() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.m_19544_()) != instance) continue;
            if (!instance.m_19552_(this, () -> m_141973_(instance, true, null))) {
                if (!m_9236_().f_46443_) {
                    MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                    if (activeEffects.get(instance.m_19544_()) == instance) {
                        activeEffects.remove(instance.m_19544_());
                        m_7285_(instance);
                    }
                }
            }
        }
    }

    /** hasEffect(effect) */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect(effect) */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** getActiveEffects() */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** getActiveEffectsMap() */
    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    /** addEffect(instance) */
    public final boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** addEffect(instance, source): posts Applicable (a DENY refuses) and Added, then adds or merges. */
    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            m_147225_(instance, source);
            return true;
        } else if (old.m_19558_(instance)) {
            m_141973_(old, true, source);
            return true;
        }
        return false;
    }

    /** forceAddEffect(instance, source) */
    public void m_147215_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_7301_(instance)) return;
        MobEffectInstance old = activeEffects.put(instance.m_19544_(), instance);
        if (old == null) m_147225_(instance, source);
        else m_141973_(instance, true, source);
    }

    /** canBeAffected(instance): MobEffectEvent.Applicable decides unless it leaves the DEFAULT result. */
    public boolean m_7301_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        if (m_6336_() == MobType.f_21641_) {
            MobEffect effect = instance.m_19544_();
            return effect != MobEffects.f_19605_ && effect != MobEffects.f_19614_;
        }
        return true;
    }

    /** removeEffectNoUpdate(effect) */
    @Nullable
    public MobEffectInstance m_6234_(@Nullable MobEffect effect) {
        return activeEffects.remove(effect);
    }

    /** removeEffect(effect): a cancelled MobEffectEvent.Remove keeps it. */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance instance = m_6234_(effect);
        if (instance != null) {
            m_7285_(instance);
            return true;
        }
        return false;
    }

    /** removeAllEffects() */
    public boolean m_21219_() {
        if (m_9236_().f_46443_) return false;
        boolean any = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) continue;
            activeEffects.remove(instance.m_19544_());
            m_7285_(instance);
            any = true;
        }
        return any;
    }

    /** Forge: removes every effect the curative item (milk) cures. */
    public boolean curePotionEffects(ItemStack curativeItem) {
        if (m_9236_().f_46443_) return false;
        boolean any = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (instance.isCurativeItem(curativeItem) && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) {
                activeEffects.remove(instance.m_19544_());
                m_7285_(instance);
                any = true;
            }
        }
        return any;
    }

    /** onEffectAdded(instance, source): the effect's attribute modifiers, absorption hearts. */
    protected void m_147225_(MobEffectInstance instance, @Nullable Entity source) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
            if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(m_6103_() + (float) (4 * (instance.m_19564_() + 1)));
        }
    }

    /** onEffectUpdated(instance, reapply, source) */
    protected void m_141973_(MobEffectInstance instance, boolean reapply, @Nullable Entity source) {
        if (reapply && !m_9236_().f_46443_) {
            MobEffect effect = instance.m_19544_();
            effect.m_6386_(this, attributes, instance.m_19564_());
            effect.m_6385_(this, attributes, instance.m_19564_());
        }
    }

    /** onEffectRemoved(instance) */
    protected void m_7285_(MobEffectInstance instance) {
        if (!m_9236_().f_46443_) {
            instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(m_6103_() - (float) (4 * (instance.m_19564_() + 1)));
            if (m_21223_() > m_21233_()) m_21153_(m_21233_());
        }
    }

    // ---------------------------------------------------------------- combat

    /** getLastHurtByMob() */
    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** getLastHurtByMobTimestamp() */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** setLastHurtByMob(mob) */
    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    /** setLastHurtByPlayer(player) */
    public void m_6598_(@Nullable Player player) {
        this.f_20888_ = player;
        this.f_20889_ = this.f_19797_;
    }

    /** getLastHurtMob() */
    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** getLastHurtMobTimestamp() */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** setLastHurtMob(entity) */
    public void m_21335_(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = this.f_19797_;
    }

    /** getLastDamageSource(): the last hit in the past 40 ticks */
    @Nullable
    public DamageSource m_21225_() {
        if (m_9236_().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    /** getKillCredit() */
    @Nullable
    public LivingEntity m_21232_() {
        if (f_20888_ != null) return f_20888_;
        return lastHurtByMob;
    }

    /** canAttack(target) */
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player && m_9236_().m_46791_() == Difficulty.PEACEFUL) return false;
        return target.m_142066_();
    }

    /** canAttack(target, conditions) */
    public boolean m_21040_(LivingEntity target, TargetingConditions conditions) {
        return conditions.m_26885_(this, target);
    }

    /** canBeSeenAsEnemy() */
    public boolean m_142066_() {
        return !m_20147_() && m_142065_();
    }

    /** canBeSeenByAnyone() */
    public boolean m_142065_() {
        return !m_5833_() && m_6084_();
    }

    /** attackable() */
    public boolean m_5789_() {
        return true;
    }

    /** doHurtTarget(target): plain living entities only remember the target. */
    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    /** swing(hand) */
    public void m_6674_(InteractionHand hand) {
        // The swing restarts after a fixed 3 ticks here, and tick ends it at a fixed 6. Vanilla
        // derives both numbers from getCurrentSwingDuration, which Haste and Mining Fatigue
        // change, and on the server also broadcasts the swing animation.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            this.f_20913_ = -1;
            this.f_20911_ = true;
            this.f_20912_ = hand;
        }
    }

    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored in this stub. In vanilla it decides whether a server player is
        // also sent the packet for its own swing.
        m_6674_(hand);
    }

    /** hasLineOfSight(entity): no full block between the two pairs of eyes. */
    public boolean m_142582_(Entity entity) {
        if (entity.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    /** getVisibilityPercent(looker): sneaking and invisibility lower it; LivingVisibilityEvent adjusts it. */
    public double m_20968_(@Nullable Entity looker) {
        double visibility = 1.0;
        // A worn mob head does not halve visibility here. Vanilla halves it when a skeleton,
        // zombie, piglin or creeper looks at an entity wearing that mob's head.
        if (m_20163_()) visibility *= 0.8;
        if (m_20145_()) {
            float cover = m_21207_();
            if (cover < 0.1F) cover = 0.1F;
            visibility *= 0.7 * (double) cover;
        }
        LivingEvent.LivingVisibilityEvent event = new LivingEvent.LivingVisibilityEvent(this, looker, visibility);
        MinecraftForge.EVENT_BUS.post(event);
        return Math.max(0.0, event.getVisibilityModifier());
    }

    /** getArmorCoverPercentage() */
    public float m_21207_() {
        int total = 0;
        int worn = 0;
        for (ItemStack stack : m_6168_()) {
            if (!stack.m_41619_()) ++worn;
            ++total;
        }
        return total > 0 ? (float) worn / (float) total : 0.0F;
    }

    /**
     * hurt(source, amount): LivingAttackEvent (cancel = no hit), invulnerability frames, actuallyHurt (armour,
     * resistance, absorption, LivingHurtEvent and LivingDamageEvent), the attacker is remembered, knockback, and
     * death when health reaches 0.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Players post LivingAttackEvent at the top of their own hurt (before their ability checks).
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) return false;
        if (m_5803_()) m_5796_();
        this.f_20891_ = 0;
        if (amount < 0.0F) amount = 0.0F;
        f_267362_.m_267771_(1.5F);
        // Unlike vanilla, a raised shield never blocks damage here, since isBlocking is always
        // false. A worn helmet also neither takes damage nor cuts damage by a quarter against
        // helmet-damaging sources such as falling blocks.
        boolean fresh = true;
        if ((float) this.f_19802_ > 10.0F && !source.m_269533_(tag("bypasses_cooldown"))) {
            if (amount <= this.f_20898_) return false;
            m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fresh = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.m_269533_(tag("no_anger"))) m_6703_(living);
            if (attacker instanceof Player player) {
                this.f_20889_ = 100;
                this.f_20888_ = player;
            }
        }
        if (fresh) {
            if (m_9236_() instanceof ServerLevel serverLevel) serverLevel.m_269196_(this, source);
            if (!source.m_269533_(tag("no_impact"))) m_5834_();
            if (attacker != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        // No totem of undying is checked before die here. In vanilla, a totem held in either hand
        // stops the death and restores some health.
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (fresh && death != null) m_5496_(death, m_6121_(), m_6100_());
            m_6667_(source);
        } else if (fresh) {
            m_6677_(source);
        }
        this.lastDamageSource = source;
        this.lastDamageStamp = m_9236_().m_46467_();
        return true;
    }

    private static TagKey<DamageType> tag(String id) {
        return TagKey.m_203882_(net.minecraft.core.registries.Registries.f_268580_, new ResourceLocation(id));
    }

    /** actuallyHurt(source, amount) */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        afterAbsorption = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (afterAbsorption != 0.0F) {
            m_21153_(m_21223_() - afterAbsorption);
        }
    }

    /** getDamageAfterArmorAbsorb(source, amount) */
    protected float m_21161_(DamageSource source, float amount) {
        if (!source.m_269533_(tag("bypasses_armor"))) {
            float armor = (float) m_21230_();
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float t = 2.0F + toughness / 4.0F;
            float effective = Mth.m_14036_(armor - amount / t, armor * 0.2F, 20.0F);
            amount = amount * (1.0F - effective / 25.0F);
        }
        return amount;
    }

    /** getDamageAfterMagicAbsorb(source, amount): the resistance effect */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(tag("bypasses_effects"))) return amount;
        if (m_21023_(MobEffects.f_19606_) && !source.m_269533_(tag("bypasses_resistance"))) {
            int reduction = (m_21124_(MobEffects.f_19606_).m_19564_() + 1) * 5;
            amount = Math.max(amount * (float) (25 - reduction) / 25.0F, 0.0F);
        }
        // Protection enchantments on the armour do not lower damage here. Vanilla applies them
        // after resistance, unless the source bypasses enchantments.
        return amount;
    }

    /** knockback(strength, x, z): pushed away from (x, z), less with knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted here. Forge posts it before the push, and the event
        // can change the strength or cancel the knockback.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        this.f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    /** die(source): LivingDeathEvent (cancel = stays alive), drops, the death pose; removal follows at deathTime 20. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (!m_213877_() && !f_20890_) {
            if (m_5803_()) m_5796_();
            this.f_20890_ = true;
            // Here the killer is given no kill score and the killer's killedEntity hook is not
            // called. No wither rose is placed either, though vanilla places one when a wither
            // kills the entity.
            if (m_9236_() instanceof ServerLevel) {
                m_6668_(source);
                m_9236_().m_7605_(this, (byte) 3);
            }
            m_20124_(Pose.DYING);
        }
    }

    /** dropAllDeathLoot(source): drops are gathered and handed to LivingDropsEvent; uncancelled ones are spawned. */
    protected void m_6668_(DamageSource source) {
        boolean recentlyHit = this.f_20889_ > 0;
        // In this stub looting is always 0, the doMobLoot game rule is not checked and no
        // experience orbs are dropped. Forge takes looting from LootingLevelEvent, and vanilla
        // skips loot when doMobLoot is off and drops experience during this step.
        capturedDrops = new ArrayList<>();
        if (dropsLoot()) {
            m_7625_(source, recentlyHit);
            m_7472_(source, 0, recentlyHit);
        }
        m_5907_();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
        }
    }

    private boolean dropsLoot() {
        return !m_6162_();
    }

    /** dropFromLootTable(source, recentlyHit): the built-in drops of the vanilla types the stand-in knows. */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        ResourceLocation key = EntityType.m_20613_(m_6095_());
        if (key == null || !key.m_135827_().equals("minecraft")) return;
        // Drops here come from a fixed switch over five vanilla types, each with a uniformly
        // random count, instead of from loot tables as in vanilla. The source and recentlyHit are
        // therefore ignored, and every other type drops nothing.
        switch (key.m_135815_()) {
            case "pig" -> dropVanilla("porkchop", 1, 3);
            case "zombie" -> dropVanilla("rotten_flesh", 0, 2);
            case "skeleton" -> {
                dropVanilla("bone", 0, 2);
                dropVanilla("arrow", 0, 2);
            }
            case "creeper" -> dropVanilla("gunpowder", 0, 2);
            case "iron_golem" -> dropVanilla("iron_ingot", 3, 5);
            default -> {
            }
        }
    }

    private void dropVanilla(String itemId, int min, int max) {
        Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(itemId));
        if (item == null) return;
        int count = min + f_19796_.m_188503_(max - min + 1);
        if (count > 0) m_19983_(new ItemStack(item, count));
    }

    /** dropCustomDeathLoot(source, looting, recentlyHit) */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** dropEquipment() */
    protected void m_5907_() {
    }

    /** spawnAtLocation(stack) */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    /** spawnAtLocation(stack, yOffset): while drops are being gathered they go to the drop list. */
    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + (double) yOffset, m_20189_(), stack);
        item.m_32060_();
        if (capturedDrops != null) capturedDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** Forge: captureDrops(list): starts (non-null) or ends (null) gathering drops; returns the previous list. */
    @Nullable
    public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> drops) {
        Collection<ItemEntity> old = capturedDrops;
        capturedDrops = drops;
        return old;
    }

    /** tickDeath(): counts deathTime; at 20 the body is removed. */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    // ---------------------------------------------------------------- falling and jumping

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Unlike vanilla, no fall-damage or landing sounds play here and passengers are not passed
        // the fall. Vanilla's super call also hands the fall to every passenger.
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        distance = event.getDistance();
        multiplier = event.getDamageMultiplier();
        int damage = m_5639_(distance, multiplier);
        if (damage > 0) {
            m_6469_(source, (float) damage);
            return true;
        }
        return false;
    }

    /** calculateFallDamage(distance, multiplier) */
    protected int m_5639_(float distance, float multiplier) {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float reduction = jump == null ? 0.0F : (float) (jump.m_19564_() + 1);
        // Types in the fall_damage_immune entity tag still take damage here; vanilla returns 0 for
        // them.
        return Mth.m_14167_((distance - 3.0F - reduction) * multiplier);
    }

    /** getJumpPower() */
    protected float m_6118_() {
        // The jump power is fixed at 0.42 here. Vanilla multiplies it by the jump factor of the
        // block below, so honey blocks shorten jumps.
        return 0.42F;
    }

    /** getJumpBoostPower() */
    public double m_182332_() {
        return m_21023_(MobEffects.f_19603_) ? (double) (0.1F * (float) (m_21124_(MobEffects.f_19603_).m_19564_() + 1)) : 0.0;
    }

    /** jumpFromGround() */
    protected void m_6135_() {
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_, (double) m_6118_() + m_182332_(), motion.f_82481_);
        if (m_20142_()) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            m_20256_(m_20184_().m_82520_(-Mth.m_14031_(yaw) * 0.2F, 0.0, Mth.m_14089_(yaw) * 0.2F));
        }
        this.f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** isFallFlying() */
    public boolean m_21255_() {
        return getSharedFlag(7);
    }

    // ---------------------------------------------------------------- sleeping

    /** getSleepingPos() */
    public Optional<BlockPos> m_21257_() {
        return sleepingPos;
    }

    /** setSleepingPos(pos) */
    public void m_21250_(BlockPos pos) {
        this.sleepingPos = Optional.of(pos);
    }

    /** clearSleepingPos() */
    public void m_21258_() {
        this.sleepingPos = Optional.empty();
    }

    /** isSleeping() */
    public boolean m_5803_() {
        return sleepingPos.isPresent();
    }

    /** startSleeping(pos) */
    public void m_5802_(BlockPos pos) {
        if (m_20159_()) m_8127_();
        // The bed block is not marked occupied here, unlike vanilla, which sets the bed's occupied
        // state.
        m_21250_(pos);
        m_20124_(Pose.SLEEPING);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
    }

    /** stopSleeping() */
    public void m_5796_() {
        // The sleeper is simply placed one block above the sleeping position here. Vanilla frees
        // the bed's occupied state and searches around the bed for a free spot to stand.
        sleepingPos.ifPresent(pos -> m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5));
        m_20124_(Pose.STANDING);
        m_21258_();
    }

    // ---------------------------------------------------------------- item use

    /** isUsingItem() */
    public boolean m_6117_() {
        return !f_20935_.m_41619_() && usedHand != null;
    }

    /** getUsedItemHand() */
    public InteractionHand m_7655_() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    /** getUseItem() */
    public ItemStack m_21211_() {
        return f_20935_;
    }

    /** getUseItemRemainingTicks() */
    public int m_21212_() {
        return f_20936_;
    }

    /** getTicksUsingItem() */
    public int m_21252_() {
        return m_6117_() ? f_20935_.m_41779_() - f_20936_ : 0;
    }

    /** startUsingItem(hand): LivingEntityUseItemEvent.Start may change or cancel the duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41779_());
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            int duration = event.getDuration();
            if (duration <= 0) return;
            this.f_20935_ = stack;
            this.f_20936_ = duration;
            this.usedHand = hand;
        }
    }

    /** updatingUsingItem() */
    protected void m_21329_() {
        if (m_6117_()) {
            if (ItemStack.m_41656_(m_21120_(m_7655_()), f_20935_)) {
                f_20935_ = m_21120_(m_7655_());
                m_142106_(f_20935_);
            } else {
                m_5810_();
            }
        }
    }

    /** updateUsingItem(stack): onUseTick each tick; finishes when the count reaches 0. */
    protected void m_142106_(ItemStack stack) {
        if (!stack.m_41619_()) {
            LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, stack, f_20936_);
            f_20936_ = MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
        }
        // No eating or drinking particles and sounds are produced while using an item here.
        // Vanilla triggers them periodically during use and again on completion.
        if (f_20936_ > 0) stack.m_41731_(m_9236_(), this, f_20936_);
        if (--f_20936_ == 0 && !m_9236_().f_46443_ && !stack.m_41781_()) m_8095_();
        else if (f_20936_ < 0) m_5810_();
    }

    /** completeUsingItem(): finishUsingItem, LivingEntityUseItemEvent.Finish gives the result stack. */
    protected void m_8095_() {
        if (m_9236_().f_46443_ && !m_6117_()) return;
        InteractionHand hand = m_7655_();
        // The hand is not checked here to still hold the stack being used. Vanilla releases the
        // use instead of finishing it when the hand no longer holds that stack.
        if (!f_20935_.m_41619_() && m_6117_()) {
            ItemStack copy = f_20935_.m_41777_();
            ItemStack finished = f_20935_.m_41671_(m_9236_(), this);
            LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, m_21212_(), finished);
            MinecraftForge.EVENT_BUS.post(event);
            ItemStack result = event.getResultStack();
            if (result != f_20935_) m_21008_(hand, result);
            m_5810_();
        }
    }

    /** releaseUsingItem(): releaseUsing unless LivingEntityUseItemEvent.Stop is cancelled. */
    public void m_21253_() {
        if (!f_20935_.m_41619_()) {
            if (!MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, f_20935_, m_21212_()))) {
                f_20935_.m_41674_(m_9236_(), this, m_21212_());
            }
            if (f_20935_.m_41781_()) m_21329_();
        }
        m_5810_();
    }

    /** stopUsingItem() */
    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
        this.usedHand = null;
    }

    /** isBlocking() */
    public boolean m_21254_() {
        // Always false here. Vanilla reports blocking once an item with the block use animation
        // has been in use for at least 5 ticks, and Forge asks whether the item can block like a
        // shield.
        return false;
    }

    // ---------------------------------------------------------------- ticking

    /** tick(): LivingTickEvent (cancel skips the tick), baseTick, item use, aiStep, body turn. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_21329_();
        // Sleepers are not woken here when their bed block is gone, unlike vanilla, which checks
        // for the bed on the server each tick.
        if (!m_9236_().f_46443_) collectEquipmentChanges();
        if (!m_213877_()) m_8107_();
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        float moved = (float) Math.sqrt(dx * dx + dz * dz);
        if (moved > 0.0025F && !m_20159_()) {
            float wanted = (float) Mth.m_14136_(dz, dx) * (180F / (float) Math.PI) - 90.0F;
            float turn = Mth.m_14177_(wanted - f_20883_);
            f_20883_ += turn * 0.3F;
        }
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = (float) f_20913_ / 6.0F;
    }

    /** calculateEntityAnimation(includeHeight): the walk animation follows the distance moved this tick. */
    public void m_267651_(boolean includeHeight) {
        double dx = m_20185_() - f_19854_;
        double dy = includeHeight ? m_20186_() - f_19855_ : 0.0;
        double dz = m_20189_() - f_19856_;
        float moved = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0F;
        f_267362_.m_267566_(Math.min(moved, 1.0F), 0.4F);
    }

    /** baseTick(): air, hurt time, death ticking, old effects, old rotations. */
    @Override
    public void m_6075_() {
        this.f_20920_ = this.f_20921_;
        super.m_6075_();
        if (m_6084_() && !m_9236_().f_46443_) {
            // Only being under water uses up air here. Vanilla also does suffocation damage inside
            // solid blocks, world-border damage, and Respiration's chance to keep air. Forge also
            // checks whether the entity can drown in each fluid type.
            if (m_5842_()) {
                if (!m_6040_() && !m_21023_(MobEffects.f_19608_) && !(this instanceof Player p && p.m_150110_().f_35934_)) {
                    m_20301_(m_20146_() - 1);
                    if (m_20146_() == -20) {
                        m_20301_(0);
                        m_6469_(m_269291_().m_269063_(), 2.0F);
                    }
                }
            } else if (m_20146_() < m_6062_()) {
                m_20301_(Math.min(m_20146_() + 4, m_6062_()));
            }
        }
        if (this.f_20916_ > 0) --this.f_20916_;
        if (this.f_19802_ > 0) --this.f_19802_;
        if (m_21224_() && m_9236_().m_46749_(m_20183_())) m_6153_();
        if (this.f_20889_ > 0) --this.f_20889_;
        else this.f_20888_ = null;
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) lastHurtMob = null;
        if (lastHurtByMob != null) {
            if (!lastHurtByMob.m_6084_() || this.f_19797_ - lastHurtByMobTimestamp > 100) m_6703_(null);
        }
        m_21217_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
    }

    /** isImmobile() */
    protected boolean m_6107_() {
        return m_21224_();
    }

    /** isEffectiveAi() */
    public boolean m_21515_() {
        return !m_9236_().f_46443_;
    }

    /** serverAiStep(): living entities without a brain only keep their input. */
    protected void m_6140_() {
        ++this.f_20891_;
    }

    /** customServerAiStep() */
    protected void m_8024_() {
    }

    /** aiStep(): AI (server), jumping, then travel with the input. */
    public void m_8107_() {
        if (noJumpDelay > 0) --noJumpDelay;
        Vec3 motion = m_20184_();
        double mx = Math.abs(motion.f_82479_) < 0.003 ? 0.0 : motion.f_82479_;
        double my = Math.abs(motion.f_82480_) < 0.003 ? 0.0 : motion.f_82480_;
        double mz = Math.abs(motion.f_82481_) < 0.003 ? 0.0 : motion.f_82481_;
        m_20334_(mx, my, mz);
        if (m_6107_()) {
            this.f_20899_ = false;
            this.f_20900_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        if (f_20899_ && noJumpDelay == 0 && (m_20096_() || m_20069_() || m_20077_())) {
            if (m_20069_() || m_20077_()) {
                m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else {
                m_6135_();
                noJumpDelay = 10;
            }
        }
        this.f_20900_ *= 0.98F;
        this.f_20902_ *= 0.98F;
        // Elytra gliding and powder-snow freezing are not updated here; vanilla's aiStep handles
        // both.
        if (!m_20159_()) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        m_6138_();
    }

    /** pushEntities() */
    protected void m_6138_() {
        if (m_9236_().f_46443_) return;
        // No maxEntityCramming damage is done here, and team collision rules are not consulted.
        // Vanilla hurts an entity crowded by more than that game rule allows, and filters the
        // entities it pushes by each team's collision rule.
        for (Entity other : m_9236_().m_6249_(this, m_20191_(), e -> e.m_6094_())) {
            m_7324_(other);
        }
    }

    /** doPush(entity) */
    protected void m_7324_(Entity entity) {
        entity.m_7334_(this);
    }

    /** travel(input): walking with ground friction, swimming, gravity (less with slow falling, none when NoGravity). */
    public void m_7023_(Vec3 input) {
        if (!m_21515_()) return;
        AttributeInstance gravityAttribute = m_21051_(ForgeMod.ENTITY_GRAVITY.get());
        double gravity = gravityAttribute != null ? gravityAttribute.m_22135_() : 0.08;
        boolean falling = m_20184_().f_82480_ <= 0.0;
        if (falling && m_21023_(MobEffects.f_19591_)) gravity = Math.min(gravity, 0.01);
        // Here water and lava both pull down by a quarter of gravity. In vanilla that holds only
        // in lava; in water the pull is a sixteenth, with none while sprinting. This stub also
        // ignores Depth Strider and Dolphin's Grace.
        if (m_20069_() || m_20077_()) {
            float drag = m_20069_() ? 0.8F : 0.5F;
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82542_(drag, 0.8, drag));
            if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -gravity / 4.0, 0.0));
        } else {
            // Ground friction here is a fixed 0.6, not taken from the block underneath as in
            // vanilla, so ice and slime behave like stone. Elytra flight is not handled either.
            float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
            float moveSpeed = m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : m_245547_();
            m_19920_(moveSpeed, input);
            if (m_6147_()) {
                Vec3 v = m_20184_();
                m_20334_(Mth.m_14008_(v.f_82479_, -0.15, 0.15), Math.max(v.f_82480_, -0.15), Mth.m_14008_(v.f_82481_, -0.15, 0.15));
                m_183634_();
            }
            m_6478_(MoverType.SELF, m_20184_());
            if ((f_19862_ || f_20899_) && m_6147_()) m_20334_(m_20184_().f_82479_, 0.2, m_20184_().f_82481_);
            Vec3 v = m_20184_();
            double y = v.f_82480_;
            MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
            if (levitation != null) {
                y += (0.05 * (double) (levitation.m_19564_() + 1) - y) * 0.2;
                m_183634_();
            } else if (!m_20068_()) {
                y -= gravity;
            }
            if (m_20068_()) {
                m_20334_(v.f_82479_ * friction, y * 0.91F, v.f_82481_ * friction);
            } else {
                m_20334_(v.f_82479_ * friction, y * 0.98F, v.f_82481_ * friction);
            }
        }
        m_267651_(false);
    }

    /** getFlyingSpeed(): the air control when not on the ground */
    protected float m_245547_() {
        return 0.02F;
    }

    @Override
    public void m_6083_() {
        super.m_6083_();
        m_183634_();
    }

    /** stopRiding(): the rider gets off at the vehicle's dismount location. */
    @Override
    public void m_8127_() {
        Entity vehicle = m_20202_();
        super.m_8127_();
        if (vehicle != null && vehicle != m_20202_() && !m_9236_().f_46443_) m_21052_(vehicle);
    }

    /** dismountVehicle(vehicle) */
    public void m_21052_(Entity vehicle) {
        Vec3 at = vehicle.m_213877_() ? new Vec3(vehicle.m_20185_(), vehicle.m_20191_().f_82292_, vehicle.m_20189_())
                : vehicle.m_7688_(this);
        m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    // ---------------------------------------------------------------- save / load

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128405_("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) list.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", list);
        }
        tag.m_128379_("FallFlying", m_21255_());
        sleepingPos.ifPresent(pos -> {
            tag.m_128405_("SleepingX", pos.m_123341_());
            tag.m_128405_("SleepingY", pos.m_123342_());
            tag.m_128405_("SleepingZ", pos.m_123343_());
        });
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", Tag.TAG_LIST) && m_9236_() != null && !m_9236_().f_46443_) {
            attributes.m_22168_(tag.m_128437_("Attributes", Tag.TAG_COMPOUND));
        }
        if (tag.m_128425_("ActiveEffects", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("ActiveEffects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance instance = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (instance != null) activeEffects.put(instance.m_19544_(), instance);
            }
        }
        // FallFlying is saved but not read back here. Vanilla restores the gliding flag on load,
        // and also rejoins a saved Team.
        if (tag.m_128425_("Health", Tag.TAG_ANY_NUMERIC)) m_21153_(tag.m_128457_("Health"));
        this.f_20916_ = tag.m_128448_("HurtTime");
        this.f_20919_ = tag.m_128448_("DeathTime");
        this.lastHurtByMobTimestamp = tag.m_128451_("HurtByTimestamp");
        if (tag.m_128425_("SleepingX", Tag.TAG_ANY_NUMERIC)) {
            BlockPos pos = new BlockPos(tag.m_128451_("SleepingX"), tag.m_128451_("SleepingY"), tag.m_128451_("SleepingZ"));
            m_21250_(pos);
            m_20124_(Pose.SLEEPING);
        }
    }
}
