// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (1.20.1), written for this project: the player
// with its game profile, inventory, abilities, food, item cooldowns and menus; Forge's PlayerTickEvent around its tick,
// item pickup by touch, flying, attack (AttackEntityEvent), drops and NBT.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu */
    public AbstractContainerMenu f_36096_;
    /** experienceLevel, totalExperience, experienceProgress */
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        m_20084_(profile.getId());
        this.gameProfile = profile;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = this.f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** createAttributes() */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_)
                .m_22266_(ForgeMod.BLOCK_REACH.get()).m_22266_(ForgeMod.ENTITY_REACH.get());
    }

    // ---------------------------------------------------------------- state

    /** getGameProfile() */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory() */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities() */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getFoodData() */
    public FoodData m_36324_() {
        return f_36097_;
    }

    /** getCooldowns() */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** getProjectile(weapon): ammunition in a hand, else the first in the inventory, else an arrow in creative. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem item)) return ItemStack.f_41583_;
        if (item.m_6442_().test(m_21206_())) return m_21206_();
        if (item.m_6442_().test(m_21205_())) return m_21205_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (item.m_6437_().test(inventory.m_8020_(i))) return inventory.m_8020_(i);
        }
        // Forge's Player passes each returned stack through ForgeHooks.getProjectile, where
        // listeners may replace it; this stub returns the stack directly.
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    /** isSpectator() */
    @Override
    public abstract boolean m_5833_();

    /** isCreative() */
    public abstract boolean m_7500_();

    /** onUpdateAbilities(): the stand-in has nothing to send. */
    public void m_6885_() {
    }

    /** causeFoodExhaustion(amount) */
    public void m_36399_(float amount) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36097_.m_38703_(amount);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** getScoreboardName() */
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    public HumanoidArm m_5737_() {
        // Minecraft reads the main arm from synced entity data, so it can be left; this stub
        // always answers right.
        return HumanoidArm.RIGHT;
    }

    @Override
    public float m_6113_() {
        return (float) m_21133_(Attributes.f_22279_);
    }

    @Override
    protected float m_245547_() {
        if (abilities.f_35935_ && !m_20159_()) return m_20142_() ? abilities.m_35942_() * 2.0F : abilities.m_35942_();
        return m_20142_() ? 0.025999999F : 0.02F;
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            default -> 1.62F;
        };
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case SLEEPING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case DYING -> EntityDimensions.m_20398_(0.2F, 0.2F);
            default -> EntityDimensions.m_20395_(0.6F, 1.8F);
        };
    }

    @Override
    public double m_6049_() {
        return -0.35;
    }

    /** displayClientMessage(message, actionBar): players on the server side get it through ServerPlayer. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** crit(target): the critical-hit particles (recorded by the level). */
    public void m_5700_(Entity target) {
    }

    /** magicCrit(target) */
    public void m_5704_(Entity target) {
    }

    // ---------------------------------------------------------------- equipment

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** addItem(stack) */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** drop(stack, includeThrower) */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        return m_7197_(stack, false, includeThrower);
    }

    /** drop(stack, dropAround, includeThrower): the stack as an item entity thrown forward (or around). */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        if (m_9236_().f_46443_) {
            m_6674_(InteractionHand.MAIN_HAND);
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        if (dropAround) {
            float speed = f_19796_.m_188501_() * 0.5F;
            float angle = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Mth.m_14031_(angle) * speed, 0.2, Mth.m_14089_(angle) * speed);
        } else {
            float pitch = m_146909_() * ((float) Math.PI / 180F);
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            // Minecraft adds a small random spread to the forward throw; here the item goes
            // exactly along the look direction.
            item.m_20334_(-Mth.m_14031_(yaw) * Mth.m_14089_(pitch) * 0.3F, -Mth.m_14031_(pitch) * 0.3F + 0.1F,
                    Mth.m_14089_(yaw) * Mth.m_14089_(pitch) * 0.3F);
        }
        java.util.Collection<ItemEntity> captured = captureDrops(null);
        if (captured != null) {
            captured.add(item);
            captureDrops(captured);
        } else {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // Minecraft skips this drop under the keepInventory game rule and first destroys
        // curse-of-vanishing items; here the whole inventory is always dropped.
        inventory.m_36071_();
    }

    // ---------------------------------------------------------------- menus

    /** closeContainer() */
    public void m_6915_() {
        // Minecraft's base Player only switches back to the inventory menu here; this stub also
        // calls removed on the open container.
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        this.f_36096_ = this.f_36095_;
    }

    /** openMenu(provider): the menu is created and becomes the open container. */
    public OptionalInt m_5893_(@Nullable net.minecraft.world.MenuProvider provider) {
        return OptionalInt.empty();
    }

    // ---------------------------------------------------------------- sleeping

    /** startSleepInBed(pos): the player lies down (the stand-in refuses nothing). */
    public Either<BedSleepingProblem, Unit> m_7720_(BlockPos pos) {
        m_5802_(pos);
        this.sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    /** stopSleepInBed(wakeImmediately, updateLevel) */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        super.m_5796_();
        // updateLevel is ignored here; in Minecraft it makes the server level refresh its list of
        // sleeping players.
        this.sleepCounter = wakeImmediately ? 0 : 100;
    }

    @Override
    public void m_5796_() {
        m_6145_(true, true);
    }

    /** getSleepTimer() */
    public int m_36318_() {
        return sleepCounter;
    }

    // ---------------------------------------------------------------- combat

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.TagKey.m_203882_(
                net.minecraft.core.registries.Registries.f_268580_, new net.minecraft.resources.ResourceLocation("bypasses_invulnerability")))) {
            return false;
        }
        this.f_20891_ = 0;
        if (m_21224_()) return false;
        if (source.m_7986_()) {
            Difficulty difficulty = m_9236_().m_46791_();
            if (difficulty == Difficulty.PEACEFUL) amount = 0.0F;
            if (difficulty == Difficulty.EASY) amount = Math.min(amount / 2.0F + 1.0F, amount);
            if (difficulty == Difficulty.HARD) amount = amount * 3.0F / 2.0F;
        }
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    protected void m_6475_(DamageSource source, float amount) {
        float before = m_21223_();
        super.m_6475_(source, amount);
        if (m_21223_() != before) m_36399_(source.m_19377_());
    }

    /** attack(target): AttackEntityEvent (cancel = no attack), then a hit with the attack damage and knockback. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        // Unlike Minecraft, there is no attack-strength scaling, critical hit, sweep, enchantment
        // damage or fire aspect: damage is the raw attack-damage attribute, and knockback comes
        // from sprinting only.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0.0F) return;
        // Players have no attack-knockback attribute: only sprinting (or an enchantment) adds knockback.
        float knockback = m_20142_() ? 1.0F : 0.0F;
        Vec3 motion = target.m_20184_();
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                float yaw = m_146908_() * ((float) Math.PI / 180F);
                living.m_147240_(knockback * 0.5F, Mth.m_14031_(yaw), -Mth.m_14089_(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
                m_6858_(false);
            }
            m_21335_(target);
            m_36399_(0.1F);
        } else if (target.f_19864_) {
            target.m_20256_(motion);
        }
    }

    /**
     * interactOn(entity, hand): PlayerInteractEvent.EntityInteract (a cancel returns its result), then the entity's
     * own interact, then the held item's interactLivingEntity.
     */
    public net.minecraft.world.InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        // Minecraft lets a spectator open the menu of an entity that provides one before passing;
        // this stub just passes.
        if (m_5833_()) return net.minecraft.world.InteractionResult.PASS;
        net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event =
                new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        net.minecraft.world.InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) return result;
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            net.minecraft.world.InteractionResult itemResult = stack.m_41647_(this, living, hand);
            if (itemResult.m_19077_()) return itemResult;
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---------------------------------------------------------------- ticking

    /** tick(): PlayerTickEvent START, the living tick, menus, cooldowns and food, PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        this.f_19794_ = m_5833_();
        if (m_5833_()) m_6853_(false);
        // Minecraft wakes a sleeping player on the server when it is day, a check Forge routes
        // through its sleeping-time event; nothing in this tick ends sleep.
        if (m_5803_()) {
            if (sleepCounter < 100) ++sleepCounter;
        } else if (sleepCounter > 0) {
            ++sleepCounter;
            if (sleepCounter >= 110) sleepCounter = 0;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_6915_();
            this.f_36096_ = this.f_36095_;
        }
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) tickFood();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Hunger: exhaustion drains saturation and food; a full bar heals, an empty one starves. */
    private void tickFood() {
        // Unlike Minecraft's FoodData.tick, there is no naturalRegeneration game-rule check and no
        // faster saturation healing at a full bar; both healing and starving run every 80 ticks of
        // the entity's tick count.
        f_36097_.tickExhaustion();
        if (f_19797_ % 80 != 0 || m_21224_()) return;
        if (f_36097_.m_38702_() >= 18 && m_21223_() > 0.0F && m_21223_() < m_21233_()) {
            m_5634_(1.0F);
            f_36097_.m_38703_(6.0F);
        } else if (f_36097_.m_38702_() <= 0) {
            Difficulty difficulty = m_9236_().m_46791_();
            if (m_21223_() > 10.0F || difficulty == Difficulty.HARD || m_21223_() > 1.0F && difficulty == Difficulty.NORMAL) {
                m_6469_(m_269291_().m_269064_(), 1.0F);
            }
        }
    }

    @Override
    public void m_8107_() {
        // Minecraft's aiStep also restores health and food over time in peaceful difficulty; this
        // stub does not.
        inventory.m_36068_();
        super.m_8107_();
        if (m_6084_() && !m_5833_() && !m_9236_().f_46443_) {
            // Minecraft touches every entity in this box, experience orbs and arrows too, and
            // stretches the box to the vehicle's when riding; here only item entities get
            // playerTouch.
            List<Entity> touching = new ArrayList<>(m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0),
                    e -> e instanceof ItemEntity));
            for (Entity e : touching) ((ItemEntity) e).m_6123_(this);
        }
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (abilities.f_35935_ && !m_20159_()) {
            double y = m_20184_().f_82480_;
            super.m_7023_(input);
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_, y * 0.6, v.f_82481_);
            m_183634_();
        } else {
            super.m_7023_(input);
        }
    }

    /** rideTick(): on the server a rider whose shift key is down gets off (wantsToStopRiding) unless it is kept. */
    @Override
    public void m_6083_() {
        if (!m_9236_().f_46443_ && m_6144_() && m_20159_()) {
            m_8127_();
            m_20260_(false);
        } else {
            super.m_6083_();
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    @Override
    public boolean m_6094_() {
        return !abilities.f_35935_ && super.m_6094_();
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        f_36095_.m_6877_(this);
        if (f_36096_ != null && f_36096_ != f_36095_) f_36096_.m_6877_(this);
    }

    // ---------------------------------------------------------------- save / load

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft also saves ender chest items, the score, the experience seed and shoulder
        // entities; this stub writes none of them.
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128376_("SleepTimer", (short) sleepCounter);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_20084_(gameProfile.getId());
        inventory.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        this.sleepCounter = tag.m_128448_("SleepTimer");
        this.f_36080_ = tag.m_128457_("XpP");
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW(Component.m_237115_("block.minecraft.bed.no_sleep")),
        TOO_FAR_AWAY(Component.m_237115_("block.minecraft.bed.too_far_away")),
        OBSTRUCTED(Component.m_237115_("block.minecraft.bed.obstructed")), OTHER_PROBLEM,
        NOT_SAFE(Component.m_237115_("block.minecraft.bed.not_safe"));

        @Nullable
        private final Component message;

        BedSleepingProblem() {
            this.message = null;
        }

        BedSleepingProblem(Component message) {
            this.message = message;
        }

        /** getMessage() */
        @Nullable
        public Component m_36423_() {
            return message;
        }
    }
}
