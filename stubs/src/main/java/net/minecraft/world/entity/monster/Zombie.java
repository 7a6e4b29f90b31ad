// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie (1.20.1), written for this project: the zombie with
// its goals (attack, stroll, village, look; targets players, villagers, golems), door breaking, baby form, sun burn and
// attributes.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveThroughVillageGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public class Zombie extends Monster {
    private final BreakDoorGoal breakDoorGoal = new BreakDoorGoal(this, difficulty -> difficulty == Difficulty.HARD);
    private boolean canBreakDoors;
    private boolean baby;
    private int inWaterTime;
    private int conversionTime = -1;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    @Override
    protected void m_8099_() {
        // Minecraft also adds a turtle-egg-breaking goal at priority 4 here.
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        m_6878_();
    }

    /** addBehaviourGoals() */
    protected void m_6878_() {
        // Minecraft uses its zombie attack goal, which raises the arms, its hurt-by goal also
        // alerts zombified piglins, and it targets baby turtles on land; this stub has none of
        // that.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new MoveThroughVillageGoal(this, 1.0, true, 4, this::m_34331_));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    /** createAttributes() */
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23F)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0).m_22266_(Attributes.f_22287_);
    }

    /** isUnderWaterConverting() */
    public boolean m_34329_() {
        return conversionTime > 0;
    }

    /** canBreakDoors() */
    public boolean m_34331_() {
        return canBreakDoors;
    }

    /** setCanBreakDoors(canBreakDoors): adds or removes the door-breaking goal. */
    public void m_34336_(boolean canBreakDoors) {
        // Unlike Minecraft, there is no ground-navigation check, and the navigation's door opening
        // is left unchanged.
        if (m_7586_()) {
            if (this.canBreakDoors != canBreakDoors) {
                this.canBreakDoors = canBreakDoors;
                if (canBreakDoors) this.f_21345_.m_25352_(1, breakDoorGoal);
                else this.f_21345_.m_25363_(breakDoorGoal);
            }
        } else if (this.canBreakDoors) {
            this.f_21345_.m_25363_(breakDoorGoal);
            this.canBreakDoors = false;
        }
    }

    /** isSunSensitive() */
    protected boolean m_5884_() {
        return true;
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    /** setBaby(baby) */
    public void m_6863_(boolean baby) {
        // Kept in a plain field rather than synced data; Minecraft also adds a baby speed modifier
        // to movement speed on the server.
        this.baby = baby;
        m_6210_();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    /** convertsInWater() */
    protected boolean m_7593_() {
        return true;
    }

    /** supportsBreakDoorGoal() */
    protected boolean m_7586_() {
        return true;
    }

    /** getAmbientSound(): the zombie's groan, ZOMBIE_AMBIENT */
    @Override
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return net.minecraft.sounds.SoundEvents.f_12598_;
    }

    /** isSunBurnTick(): daylight on the eyes under open sky, not wet. */
    protected boolean m_21527_() {
        if (m_9236_().m_46461_() && !m_9236_().f_46443_) {
            float light = m_213856_();
            BlockPos eyes = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
            boolean wet = m_20071_() || this.f_146808_ || this.f_146809_;
            return light > 0.5F && f_19796_.m_188501_() * 30.0F < (light - 0.4F) * 2.0F && !wet && m_9236_().m_45527_(eyes);
        }
        return false;
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_6084_() && !m_21525_() && m_7593_()) {
            // The stand-in has no drowned: time under water is only counted.
            if (m_5842_()) {
                ++inWaterTime;
                if (inWaterTime >= 600 && conversionTime < 0) conversionTime = 300;
            } else {
                inWaterTime = -1;
                conversionTime = -1;
            }
        }
        super.m_8119_();
    }

    @Override
    public void m_8107_() {
        if (m_6084_() && m_5884_() && m_21527_()) {
            ItemStack helmet = m_6844_(EquipmentSlot.HEAD);
            if (!helmet.m_41619_()) {
                if (helmet.m_41763_()) {
                    helmet.m_41721_(helmet.m_41773_() + f_19796_.m_188503_(2));
                    if (helmet.m_41773_() >= helmet.m_41776_()) {
                        m_21166_(EquipmentSlot.HEAD);
                        m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                    }
                }
            } else {
                m_20254_(8);
            }
        }
        super.m_8107_();
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hurt = super.m_7327_(target);
        if (hurt) {
            float difficulty = m_9236_().m_6436_(m_20183_()).m_19056_();
            if (m_21205_().m_41619_() && m_6060_() && f_19796_.m_188501_() < difficulty * 0.3F) {
                target.m_20254_(2 * (int) difficulty);
            }
        }
        return hurt;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return m_6162_() ? 0.93F : 1.74F;
    }

    @Override
    public double m_6049_() {
        return m_6162_() ? 0.0 : -0.45;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Minecraft may also hand out an iron sword or shovel here; this stub adds nothing.
        super.m_213945_(random, difficulty);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        groupData = super.m_6518_(level, difficulty, reason, groupData, tag);
        float special = difficulty.m_19057_();
        // Minecraft also makes chicken jockeys, may put a pumpkin on the head at Halloween and
        // applies random attribute bonuses; this stub does none of these.
        if (groupData == null) groupData = new ZombieGroupData(m_219162_(f_19796_), true);
        if (groupData instanceof ZombieGroupData zombieData && zombieData.f_34389_) m_6863_(true);
        m_21553_(f_19796_.m_188501_() < 0.55F * special);
        m_34336_(m_7586_() && f_19796_.m_188501_() < special * 0.1F);
        m_213945_(f_19796_, difficulty);
        m_213946_(f_19796_, difficulty);
        return groupData;
    }

    /** getSpawnAsBabyOdds(random) */
    public static boolean m_219162_(RandomSource random) {
        return random.m_188501_() < 0.05F;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsBaby", m_6162_());
        tag.m_128379_("CanBreakDoors", m_34331_());
        tag.m_128405_("InWaterTime", m_20069_() ? inWaterTime : -1);
        tag.m_128405_("DrownedConversionTime", m_34329_() ? conversionTime : -1);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_6863_(tag.m_128471_("IsBaby"));
        m_34336_(tag.m_128471_("CanBreakDoors"));
        inWaterTime = tag.m_128451_("InWaterTime");
        conversionTime = tag.m_128451_("DrownedConversionTime");
    }

    public static class ZombieGroupData implements SpawnGroupData {
        /** isBaby */
        public final boolean f_34389_;
        /** canSpawnJockey */
        public final boolean f_34390_;

        public ZombieGroupData(boolean isBaby, boolean canSpawnJockey) {
            this.f_34389_ = isBaby;
            this.f_34390_ = canSpawnJockey;
        }
    }
}
