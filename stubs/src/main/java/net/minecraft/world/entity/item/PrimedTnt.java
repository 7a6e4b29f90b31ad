// Stand-in for Minecraft's net.minecraft.world.entity.item.PrimedTnt (1.20.1), written for this project: lit TNT that
// falls and explodes (power 4) when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    @Nullable
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.f_20515_, level);
        m_6034_(x, y, z);
        double angle = level.f_46441_.m_188500_() * (Math.PI * 2);
        m_20334_(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.owner = owner;
    }

    /**
     * Minecraft registers the synced fuse value here; this stub keeps the fuse in a plain field.
     */
    @Override
    protected void m_8097_() {
    }

    /** setFuse(ticks) */
    public void m_32085_(int ticks) {
        this.fuse = ticks;
    }

    /** getFuse() */
    public int m_32100_() {
        return fuse;
    }

    /** getOwner() */
    @Nullable
    public LivingEntity m_19749_() {
        return owner;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_20096_()) m_20256_(m_20184_().m_82542_(0.7, -0.5, 0.7));
        int left = fuse - 1;
        m_32085_(left);
        // Minecraft also pushes the entity through fluids and spawns smoke particles while the
        // fuse burns; this stub does neither.
        if (left <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                m_9236_().m_254849_(this, m_20185_(), m_20227_(0.0625), m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Fuse", (short) fuse);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_32085_(tag.m_128448_("Fuse"));
    }
}
