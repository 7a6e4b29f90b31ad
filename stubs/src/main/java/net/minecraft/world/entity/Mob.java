// Stand-in for Minecraft's net.minecraft.world.entity.Mob (1.20.1), written for this project: goal and target
// selectors, navigation, move/look/jump/body controls and sensing, ticked in serverAiStep (full goal updates every
// other tick) around customServerAiStep; the target (LivingChangeTargetEvent), equipment with drop chances,
// restriction, leash, persistence and despawning, ambient sounds, melee attack and NBT.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

public abstract class Mob extends LivingEntity {
    /** ambientSoundTime */
    public int f_21363_;
    /** xpReward */
    protected int f_21364_;
    /** lookControl, moveControl, jumpControl */
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    private final BodyRotationControl bodyRotationControl;
    /** navigation */
    protected PathNavigation f_21344_;
    /** goalSelector, targetSelector */
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    @Nullable
    private LivingEntity target;
    private final Sensing sensing;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    /** handDropChances */
    protected final float[] f_21347_ = new float[2];
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    /** armorDropChances */
    protected final float[] f_21348_ = new float[4];
    private boolean canPickUpLoot;
    private boolean persistenceRequired;
    private boolean spawnCancelled;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    @Nullable
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.bodyRotationControl = m_7560_();
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        Arrays.fill(f_21348_, 0.085F);
        Arrays.fill(f_21347_, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** registerGoals() */
    protected void m_8099_() {
    }

    /** createMobAttributes() */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** createNavigation(level) */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** createBodyControl() */
    protected BodyRotationControl m_7560_() {
        return new BodyRotationControl(this);
    }

    /** getLookControl() */
    public LookControl m_21563_() {
        return f_21365_;
    }

    /** getMoveControl() */
    public MoveControl m_21566_() {
        return f_21342_;
    }

    /** getJumpControl() */
    public JumpControl m_21569_() {
        return f_21343_;
    }

    /** getNavigation() */
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    /** getSensing() */
    public Sensing m_21574_() {
        return sensing;
    }

    /** getTarget() */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget(target): LivingChangeTargetEvent may replace the target or cancel the change. */
    public void m_6710_(@Nullable LivingEntity target) {
        LivingChangeTargetEvent event = ForgeEventFactory.onLivingChangeTarget(this, target,
                LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!event.isCanceled()) this.target = event.getNewTarget();
    }

    /** canAttackType(type) */
    public boolean m_6549_(EntityType<?> type) {
        // Always true in this stub; the game's Mob refuses only ghasts as attack targets.
        return true;
    }

    /** setSpeed(speed): a mob's speed is also its forward input. */
    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        m_21564_(speed);
    }

    /** isAggressive() */
    public boolean m_5912_() {
        return aggressive;
    }

    /** setAggressive(aggressive) */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** isLeftHanded() */
    public boolean m_21526_() {
        return leftHanded;
    }

    /** setLeftHanded(leftHanded) */
    public void m_21559_(boolean leftHanded) {
        this.leftHanded = leftHanded;
    }

    @Override
    public HumanoidArm m_5737_() {
        return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /** getMaxHeadXRot() */
    public int m_8132_() {
        return 40;
    }

    /** getMaxHeadYRot() */
    public int m_8085_() {
        return 75;
    }

    /** getHeadRotSpeed() */
    public int m_8081_() {
        return 10;
    }

    // ---------------------------------------------------------------- AI

    /** removeFreeWill(): drops every goal (target goals stay). */
    public void m_147272_() {
        f_21345_.m_262460_(goal -> true);
    }

    /** isNoAi() */
    public boolean m_21525_() {
        return noAi;
    }

    /** setNoAi(noAi) */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public boolean m_21515_() {
        return super.m_21515_() && !noAi;
    }

    /** serverAiStep(): sensing, selectors (full every other tick), navigation, customServerAiStep, controls. */
    @Override
    protected final void m_6140_() {
        ++this.f_20891_;
        sensing.m_26789_();
        // Full or light updates alternate on the mob's own tick count plus its id, while the game
        // uses the server's tick count plus the id; in both, the first two ticks always run full
        // updates.
        boolean full = (this.f_19797_ + this.m_19879_()) % 2 == 0 || this.f_19797_ <= 1;
        if (full) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        } else {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    @Override
    public void m_8107_() {
        // This stub has no loot pickup step; the game's Mob.aiStep picks up nearby items when
        // canPickUpLoot is true and mob griefing allows it.
        if (noAi) return;
        super.m_8107_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && !m_213877_()) {
            // Here body rotation and the despawn check run from tick, on the server, every tick;
            // in the game body rotation runs from tickHeadTurn and the server level calls
            // checkDespawn itself.
            bodyRotationControl.m_8121_();
            m_6043_();
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && !m_9236_().f_46443_ && this.f_19796_.m_188503_(1000) < this.f_21363_++) {
            this.f_21363_ = -m_8100_();
            m_8032_();
        }
    }

    /** getAmbientSound() */
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval() */
    public int m_8100_() {
        return 80;
    }

    /** playAmbientSound() */
    public void m_8032_() {
        SoundEvent sound = m_7515_();
        if (sound != null) m_5496_(sound, m_6121_(), m_6100_());
    }

    // ---------------------------------------------------------------- combat

    /** doHurtTarget(target): attack damage and knockback from the attributes. */
    @Override
    public boolean m_7327_(Entity target) {
        // Damage and knockback come from the attributes alone; unlike the game, there are no
        // enchantment bonuses, no Fire Aspect and no shield disabling by an axe hit.
        float damage = (float) m_21133_(Attributes.f_22281_);
        AttributeInstance knockbackAttribute = m_21051_(Attributes.f_22282_);
        float knockback = knockbackAttribute == null ? 0.0F : (float) knockbackAttribute.m_22135_();
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                float yaw = m_146908_() * ((float) Math.PI / 180F);
                living.m_147240_(knockback * 0.5F, Mth.m_14031_(yaw), -Mth.m_14089_(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(target);
        }
        return hurt;
    }

    /** isWithinMeleeAttackRange(target) */
    public boolean m_217066_(LivingEntity target) {
        double reach = m_20205_() * 2.0F * m_20205_() * 2.0F + target.m_20205_();
        return m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_()) <= reach;
    }

    // ---------------------------------------------------------------- equipment

    @Override
    public Iterable<ItemStack> m_6168_() {
        // List.of copies the current items into an immutable list, so the result won't follow
        // later equipment changes; the game returns its live slot list.
        return List.of(armorItems);
    }

    /** getHandSlots() */
    public Iterable<ItemStack> m_6167_() {
        return List.of(handItems);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // The stack is stored directly, without the game's verify step and onEquipItem call.
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    /** setDropChance(slot, chance) */
    public void m_21409_(EquipmentSlot slot, float chance) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) f_21347_[slot.m_20749_()] = chance;
        else f_21348_[slot.m_20749_()] = chance;
    }

    /** getEquipmentDropChance(slot) */
    protected float m_21519_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? f_21347_[slot.m_20749_()] : f_21348_[slot.m_20749_()];
    }

    /** dropCustomDeathLoot(source, looting, recentlyHit): equipment, by drop chance (above 1 = always). */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = m_21519_(slot);
            boolean always = chance > 1.0F;
            // Looting, Curse of Vanishing and random damage to dropped gear are ignored, unlike
            // the game. A chance of 2.0 drops even without a recent hit, since every roll in [0,1)
            // is below it.
            if (!stack.m_41619_() && (recentlyHit || always) && f_19796_.m_188501_() < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    /** populateDefaultEquipmentSlots(random, difficulty) */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** populateDefaultEquipmentEnchantments(random, difficulty) */
    protected void m_213946_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** canPickUpLoot() */
    public boolean m_21531_() {
        return canPickUpLoot;
    }

    /** setCanPickUpLoot(canPickUpLoot) */
    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** wantsToPickUp(stack) */
    public boolean m_7252_(ItemStack stack) {
        return m_21531_();
    }

    // ---------------------------------------------------------------- spawning, persistence, despawn

    /** finalizeSpawn(level, difficulty, reason, groupData, tag): the random follow-range bonus and handedness. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        AttributeInstance follow = m_21051_(Attributes.f_22277_);
        if (follow != null) {
            double bonus = f_19796_.m_188500_() * 0.11485000000000001 - f_19796_.m_188500_() * 0.11485000000000001;
            follow.m_22125_(new AttributeModifier("Random spawn bonus", bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        m_21559_(f_19796_.m_188501_() < 0.05F);
        return groupData;
    }

    /** checkSpawnRules(level, reason) */
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    /** checkSpawnObstruction(level) */
    public boolean m_6914_(LevelReader level) {
        // Only the collision test; the game also refuses a spawn whose bounding box holds any
        // liquid.
        return level.m_45784_(this);
    }

    /** checkMobSpawnRules(type, level, reason, pos, random): a solid block under the spawn position. */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos,
                                    RandomSource random) {
        BlockPos below = pos.m_7495_();
        if (reason == MobSpawnType.SPAWNER) return true;
        BlockState floor = level.m_8055_(below);
        return !floor.m_60795_() && !floor.m_60812_(level, below).m_83281_() && !type.m_20630_(floor);
    }

    /** setPersistenceRequired() */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** isPersistenceRequired() */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    /** Forge: a spawn cancelled by MobSpawnEvent.FinalizeSpawn; the level then refuses the mob. */
    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancel) {
        this.spawnCancelled = cancel;
    }

    /** requiresCustomPersistence() */
    public boolean m_8023_() {
        return m_20159_();
    }

    /** removeWhenFarAway(distanceSqr) */
    public boolean m_6785_(double distanceSqr) {
        return true;
    }

    /** shouldDespawnInPeaceful() */
    protected boolean m_6125_() {
        return false;
    }

    /** checkDespawn(): peaceful removes hostile mobs; mobs far (128+) from the nearest player go. */
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_6125_()) {
            m_146870_();
        } else if (!m_21532_() && !m_8023_()) {
            Player nearest = m_9236_().m_45930_(this, -1.0);
            if (nearest != null) {
                double distanceSqr = nearest.m_20280_(this);
                int despawn = m_6095_().m_20674_().m_21611_();
                // Only the hard distance applies here. Unlike the game, there is no Forge despawn
                // event, no random despawn past 32 blocks after 600 idle ticks, and no idle reset
                // when a player is near. Example: at 130 blocks, 16900 > 16384, so a monster is
                // removed.
                if (distanceSqr > (double) (despawn * despawn) && m_6785_(distanceSqr)) m_146870_();
            }
        } else {
            this.f_20891_ = 0;
        }
    }

    // ---------------------------------------------------------------- restriction and leash

    /** isWithinRestriction() */
    public boolean m_21444_() {
        return m_21443_(m_20183_());
    }

    /** isWithinRestriction(pos) */
    public boolean m_21443_(BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        return restrictCenter.m_123331_(pos) < (double) (restrictRadius * restrictRadius);
    }

    /** restrictTo(pos, radius) */
    public void m_21446_(BlockPos pos, int radius) {
        this.restrictCenter = pos;
        this.restrictRadius = (float) radius;
    }

    /** getRestrictCenter() */
    public BlockPos m_21534_() {
        return restrictCenter;
    }

    /** getRestrictRadius() */
    public float m_21535_() {
        return restrictRadius;
    }

    /** clearRestriction() */
    public void m_21662_() {
        this.restrictRadius = -1.0F;
    }

    /** hasRestriction() */
    public boolean m_21536_() {
        return restrictRadius != -1.0F;
    }

    /** isLeashed() */
    public boolean m_21523_() {
        return leashHolder != null;
    }

    /** getLeashHolder() */
    @Nullable
    public Entity m_21524_() {
        return leashHolder;
    }

    /** setLeashedTo(holder, broadcast) */
    public void m_21463_(Entity holder, boolean broadcast) {
        this.leashHolder = holder;
    }

    /** dropLeash(broadcast, dropItem) */
    public void m_21455_(boolean broadcast, boolean dropItem) {
        // Both flags are ignored; the game drops a lead item when dropItem is true.
        this.leashHolder = null;
    }

    // ---------------------------------------------------------------- save / load

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Unlike the game, drop chances and the leash are neither saved here nor loaded below.
        super.m_7380_(tag);
        tag.m_128379_("CanPickUpLoot", m_21531_());
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) armor.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) hands.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
        if (m_21536_()) {
            tag.m_128405_("HomeX", restrictCenter.m_123341_());
            tag.m_128405_("HomeY", restrictCenter.m_123342_());
            tag.m_128405_("HomeZ", restrictCenter.m_123343_());
            tag.m_128350_("HomeRadius", restrictRadius);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("CanPickUpLoot", Tag.TAG_BYTE)) m_21553_(tag.m_128471_("CanPickUpLoot"));
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128425_("ArmorItems", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("ArmorItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < armorItems.length && i < list.size(); i++) armorItems[i] = ItemStack.m_41712_(list.m_128728_(i));
        }
        if (tag.m_128425_("HandItems", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("HandItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < handItems.length && i < list.size(); i++) handItems[i] = ItemStack.m_41712_(list.m_128728_(i));
        }
        this.leftHanded = tag.m_128471_("LeftHanded");
        this.noAi = tag.m_128471_("NoAI");
        if (tag.m_128441_("HomeRadius")) {
            m_21446_(new BlockPos(tag.m_128451_("HomeX"), tag.m_128451_("HomeY"), tag.m_128451_("HomeZ")),
                    (int) tag.m_128457_("HomeRadius"));
        }
    }
}
