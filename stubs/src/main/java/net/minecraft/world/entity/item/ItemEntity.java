// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (1.20.1), written for this project: a dropped item
// stack that falls, despawns after its lifespan and is picked up by players who touch it after its pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    /** age */
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;
    /** Forge: lifespan */
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        m_146922_(this.f_19796_.m_188501_() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
    }

    /** getItem() */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem(stack) */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** getAge() */
    public int m_32059_() {
        return age;
    }

    /** setDefaultPickUpDelay() */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    /** setNoPickUpDelay() */
    public void m_32061_() {
        this.pickupDelay = 0;
    }

    /** setNeverPickUp() */
    public void m_32062_() {
        this.pickupDelay = Short.MAX_VALUE;
    }

    /** setPickUpDelay(ticks) */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** hasPickUpDelay() */
    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    /** setExtendedLifetime(): lives for 6000 ticks more */
    public void m_149678_() {
        this.age = -6000;
    }

    /** setUnlimitedLifetime() */
    public void m_32064_() {
        this.age = Short.MIN_VALUE;
    }

    /** setThrower(uuid) */
    public void m_32052_(@Nullable UUID thrower) {
        this.thrower = thrower;
    }

    /** setTarget(uuid): only this player may pick it up */
    public void m_266426_(@Nullable UUID target) {
        this.target = target;
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) --pickupDelay;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        if (!m_20096_() || m_20184_().m_165925_() > 1.0E-5 || (this.f_19797_ + m_19879_()) % 4 == 0) {
            m_6478_(MoverType.SELF, m_20184_());
            // Ground friction is a fixed 0.6 here. The game uses the friction of the block
            // beneath, which is higher for ice. This stub also never floats in water or lava, and
            // it never merges with nearby item stacks.
            float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
            m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
            if (m_20096_()) {
                Vec3 v = m_20184_();
                if (v.f_82480_ < 0.0) m_20256_(v.m_82542_(1.0, -0.5, 1.0));
            }
        }
        if (age != Short.MIN_VALUE) ++age;
        // The item is discarded as soon as it reaches its lifespan. Forge first posts
        // ItemExpireEvent, and a handler can extend the lifespan instead.
        if (!m_9236_().f_46443_ && age >= lifespan) m_146870_();
    }

    /** playerTouch(player): the player takes what fits in the inventory. */
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        if (target != null && !target.equals(player.m_20148_())) return;
        int before = item.m_41613_();
        // No pickup event is posted here, no pickup animation is shown and no pickup stat is
        // awarded. The game and Forge do all three.
        if (player.m_150109_().m_36054_(item)) {
            if (item.m_41619_()) m_146870_();
        } else if (item.m_41613_() < before && item.m_41619_()) {
            m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return true;
        health -= amount;
        if (health <= 0.0F) m_146870_();
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.health = tag.m_128448_("Health");
        this.age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) this.pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128441_("Lifespan")) this.lifespan = tag.m_128451_("Lifespan");
        if (tag.m_128403_("Owner")) this.target = tag.m_128342_("Owner");
        if (tag.m_128403_("Thrower")) this.thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
