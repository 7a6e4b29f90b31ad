// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EndCrystal (1.20.1), written for this project:
// an end crystal with an optional beam target and base; any hit (other than an explosion) removes it with KILLED and
// sets off an explosion.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EndCrystal extends Entity {
    /** time */
    public int f_31033_;
    @Nullable
    private BlockPos beamTarget;
    private boolean showBottom = true;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
        this.f_31033_ = this.f_19796_.m_188503_(100000);
    }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityType.f_20564_, level);
        m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        ++this.f_31033_;
        super.m_8119_();
    }

    /** setBeamTarget(pos) */
    public void m_31052_(@Nullable BlockPos pos) {
        this.beamTarget = pos;
    }

    /** getBeamTarget() */
    @Nullable
    public BlockPos m_31064_() {
        return beamTarget;
    }

    /** setShowBottom(show) */
    public void m_31056_(boolean show) {
        this.showBottom = show;
    }

    /** showsBottom() */
    public boolean m_31065_() {
        return showBottom;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (source.m_7639_() instanceof EnderDragon) return false;
        if (!m_213877_() && !m_9236_().f_46443_) {
            m_142687_(RemovalReason.KILLED);
            if (!source.m_269533_(DamageTypeTags.f_268415_)) {
                // The explosion here has no source entity. In the game the explosion is credited
                // to whoever caused the hit, and the crystal then reports its destruction to the
                // End's dragon fight, which this stub never does.
                m_9236_().m_254849_(null, m_20185_(), m_20186_(), m_20189_(), 6.0F, Level.ExplosionInteraction.BLOCK);
            }
        }
        return true;
    }

    @Override
    public void m_6074_() {
        // Kill only removes the crystal here. The game first reports the destruction to the dragon
        // fight.
        m_142687_(RemovalReason.KILLED);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (beamTarget != null) {
            CompoundTag target = new CompoundTag();
            target.m_128405_("X", beamTarget.m_123341_());
            target.m_128405_("Y", beamTarget.m_123342_());
            target.m_128405_("Z", beamTarget.m_123343_());
            tag.m_128365_("BeamTarget", target);
        }
        tag.m_128379_("ShowBottom", showBottom);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("BeamTarget")) {
            CompoundTag target = tag.m_128469_("BeamTarget");
            m_31052_(new BlockPos(target.m_128451_("X"), target.m_128451_("Y"), target.m_128451_("Z")));
        }
        if (tag.m_128441_("ShowBottom")) m_31056_(tag.m_128471_("ShowBottom"));
    }
}
