// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile (1.20.1), written for this project: a
// projectile with an owner, shooting, and hit dispatch (onHit -> onHitEntity / onHitBlock, canHitEntity).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner(owner) */
    public void m_5602_(@Nullable Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    /** getOwner() */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            this.cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** ownedBy(entity) */
    public boolean m_150171_(Entity entity) {
        return entity.m_20148_().equals(ownerUUID);
    }

    @Override
    public void m_8119_() {
        // Minecraft raises the projectile-shoot game event on this first tick; nothing is emitted
        // here.
        if (!hasBeenShot) hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        return m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0),
                e -> !e.m_5833_() && e.m_6087_()).stream().noneMatch(e -> e.m_20201_() == owner.m_20201_());
    }

    /** shoot(x, y, z, velocity, inaccuracy) */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(this.f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy),
                        this.f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy),
                        this.f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy))
                .m_82490_(velocity);
        m_20256_(motion);
        double horizontal = motion.m_165924_();
        m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
        m_146926_((float) (Mth.m_14136_(motion.f_82480_, horizontal) * (180F / Math.PI)));
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
    }

    /** shootFromRotation(shooter, xRot, yRot, zOffset, velocity, inaccuracy) */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        float rad = (float) Math.PI / 180F;
        float x = -Mth.m_14031_(yRot * rad) * Mth.m_14089_(xRot * rad);
        float y = -Mth.m_14031_((xRot + zOffset) * rad);
        float z = Mth.m_14089_(yRot * rad) * Mth.m_14089_(xRot * rad);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0 : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    /** Forge: the hit goes through ProjectileImpactEvent; a cancelled impact is ignored. */
    protected void hostHit(HitResult result) {
        if (result.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, result)) m_6532_(result);
    }

    /** onHit(result): dispatches to onHitEntity or onHitBlock. */
    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        // Minecraft's onHitBlock lets the struck block react through onProjectileHit, and then a
        // projectile-land game event is raised; neither happens here.
        if (type == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (type == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    /** onHitEntity(result) */
    protected void m_5790_(EntityHitResult result) {
    }

    /** onHitBlock(result) */
    protected void m_8060_(BlockHitResult result) {
    }

    /** canHitEntity(target): alive, pickable, not a spectator, and not the owner before leaving it. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || !owner.m_20365_(target);
    }

    /** updateRotation(): faces the way it flies. */
    protected void m_37283_() {
        Vec3 motion = m_20184_();
        double horizontal = motion.m_165924_();
        // Minecraft eases each angle from its previous value with lerpRotation; here both angles
        // snap to the flight direction at once.
        m_146926_((float) (Mth.m_14136_(motion.f_82480_, horizontal) * (180F / Math.PI)));
        m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
        this.leftOwner = tag.m_128471_("LeftOwner");
        this.hasBeenShot = tag.m_128471_("HasBeenShot");
    }
}
