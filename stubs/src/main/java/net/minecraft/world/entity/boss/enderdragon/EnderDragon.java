// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EnderDragon (1.20.1), written for this project:
// a flying boss with a head and body parts that follow it; damage to the head counts full, elsewhere a quarter (the
// stand-in has no dragon phases: it hovers).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EnderDragon extends Mob implements Enemy {
    private final EnderDragonPart[] subEntities;
    /** head */
    public final EnderDragonPart f_31080_;
    /** neck, body, tail1..3, wing1, wing2 */
    private final EnderDragonPart neck;
    private final EnderDragonPart body;
    private final EnderDragonPart tail1;
    private final EnderDragonPart wing1;
    private final EnderDragonPart wing2;
    /** dragonDeathTime */
    public int f_31084_;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.f_31080_ = new EnderDragonPart(this, "head", 1.0F, 1.0F);
        this.neck = new EnderDragonPart(this, "neck", 3.0F, 3.0F);
        this.body = new EnderDragonPart(this, "body", 5.0F, 3.0F);
        this.tail1 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        this.wing1 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        this.wing2 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        // This dragon has six parts with one tail segment. The game's dragon has eight parts with
        // three tail segments, and it gives each part an entity id right after the dragon's own,
        // which this stub does not.
        this.subEntities = new EnderDragonPart[]{f_31080_, neck, body, tail1, wing1, wing2};
        m_21153_(m_21233_());
        m_20242_(true);
        this.f_19794_ = true;
    }

    /** createAttributes() */
    public static AttributeSupplier.Builder m_31167_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 200.0);
    }

    /** getSubEntities() */
    public EnderDragonPart[] m_31156_() {
        return subEntities;
    }

    /** Forge: isMultipartEntity() */
    public boolean isMultipartEntity() {
        return true;
    }

    /** Forge: getParts() */
    public EnderDragonPart[] getParts() {
        return subEntities;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        float yaw = m_146908_() * ((float) Math.PI / 180F);
        float sin = (float) Math.sin(yaw);
        float cos = (float) Math.cos(yaw);
        place(f_31080_, -sin * 6.5, 1.0, cos * 6.5);
        place(neck, -sin * 5.5, 1.0, cos * 5.5);
        place(body, sin * 0.5, 0.0, -cos * 0.5);
        place(tail1, sin * 5.0, 1.0, -cos * 5.0);
        place(wing1, cos * 4.5, 2.0, sin * 4.5);
        place(wing2, -cos * 4.5, 2.0, -sin * 4.5);
    }

    private void place(EnderDragonPart part, double dx, double dy, double dz) {
        part.m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
    }

    @Override
    public void m_7023_(Vec3 input) {
        m_20256_(Vec3.f_82478_);
    }

    /** hurt(part, source, amount): the head takes full damage, other parts a quarter plus one. */
    public boolean m_31120_(EnderDragonPart part, DamageSource source, float amount) {
        // This stub applies no phase damage hook before the scaling. It also has no early refusal
        // while the dragon is dying, as the game does.
        if (part != f_31080_) amount = amount / 4.0F + Math.min(amount, 1.0F);
        if (amount < 0.01F) return false;
        return m_6469_(source, amount);
    }

    @Override
    protected void m_6153_() {
        ++this.f_31084_;
        super.m_6153_();
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
