// Stand-in for Minecraft's net.minecraft.world.entity.boss.EnderDragonPart (1.20.1), written for this project: a hit box
// of the ender dragon that passes damage to its parent.
package net.minecraft.world.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * A dragon hit box that saves and syncs nothing and, unless it is invulnerable to the source,
 * passes damage to its parent dragon; until its own size is set it reports the default dimensions.
 */
public class EnderDragonPart extends Entity {
    /** parentMob */
    public final EnderDragon f_31010_;
    /** name */
    public final String f_31011_;
    private final EntityDimensions size;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent.m_6095_(), parent.m_9236_());
        this.size = EntityDimensions.m_20395_(width, height);
        m_6210_();
        this.f_31010_ = parent;
        this.f_31011_ = name;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_6673_(source) && f_31010_.m_31120_(this, source, amount);
    }

    /** is(entity): this part or its dragon */
    public boolean m_7306_(Entity entity) {
        return this == entity || f_31010_ == entity;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return size == null ? super.m_6972_(pose) : size;
    }

    @Override
    public boolean m_20223_(CompoundTag tag) {
        return false;
    }
}
