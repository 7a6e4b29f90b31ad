// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow (1.20.1), written for this project: an
// arrow with a base damage that flies with gravity 0.05, hurts the first entity it hits by speed times base damage (a
// crit arrow adds a random part), and sticks in blocks (then despawns after 1200 ticks).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's arrow, nothing here lets a player pick up a landed arrow, and a hit brings no
 * fire, knockback, piercing or sound.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean crit;
    /** inGround */
    protected boolean f_36703_;
    /** inGroundTime */
    protected int f_36704_;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    @Override
    protected void m_8097_() {
    }

    /** setBaseDamage(damage) */
    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    /** setCritArrow(crit) */
    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    /** getBaseDamage() */
    public double m_36789_() {
        return baseDamage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft lets a stuck arrow fall again once its block is gone; here it stays in the
        // ground until it despawns.
        if (f_36703_) {
            ++f_36704_;
            if (!m_9236_().f_46443_ && ++life >= 1200) m_146870_();
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        hostHit(hit);
        if (m_213877_() || f_36703_) return;
        Vec3 motion = m_20184_();
        double x = m_20185_() + motion.f_82479_;
        double y = m_20186_() + motion.f_82480_;
        double z = m_20189_() + motion.f_82481_;
        m_37283_();
        float drag = m_20069_() ? 0.6F : 0.99F;
        m_20256_(motion.m_82490_(drag));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.05, 0.0));
        m_6034_(x, y, z);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        float speed = (float) m_20184_().m_82553_();
        int damage = Mth.m_14165_(Mth.m_14008_((double) speed * baseDamage, 0.0, 2.147483647E9));
        if (crit) damage += f_19796_.m_188503_(damage / 2 + 2);
        Entity owner = m_19749_();
        if (owner instanceof LivingEntity living) living.m_21335_(target);
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), (float) damage)) {
            if (target instanceof LivingEntity living) m_7761_(living);
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    /** doPostHurtEffects(target) */
    protected void m_7761_(LivingEntity target) {
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        this.f_36703_ = true;
        this.crit = false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128376_("life", (short) life);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        this.f_36703_ = tag.m_128471_("inGround");
        this.life = tag.m_128448_("life");
    }
}
