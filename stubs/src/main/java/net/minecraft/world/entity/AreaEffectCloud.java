// Stand-in for Minecraft's net.minecraft.world.entity.AreaEffectCloud (1.20.1), written for this project: a lingering
// cloud that waits, then lasts its duration while its radius changes per tick, applying its effects to living
// entities inside it every 5 ticks.
package net.minecraft.world.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private int durationOnUse;
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private ParticleOptions particle = ParticleTypes.f_123762_;
    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerUUID;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.f_20476_, level);
        m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
    }

    /** setRadius(radius) */
    public void m_19712_(float radius) {
        // Vanilla clamps the radius to the range 0 to 32; this stub sets only the lower bound.
        if (!m_9236_().f_46443_) this.radius = Math.max(0.0F, radius);
    }

    /** getRadius() */
    public float m_19743_() {
        return radius;
    }

    /** setParticle(particle) */
    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    /** getParticle() */
    public ParticleOptions m_19745_() {
        return particle;
    }

    /** addEffect(instance) */
    public void m_19716_(MobEffectInstance instance) {
        effects.add(instance);
    }

    /** getDuration() */
    public int m_19748_() {
        return duration;
    }

    /** setDuration(duration) */
    public void m_19734_(int duration) {
        this.duration = duration;
    }

    /** setRadiusPerTick(radiusPerTick) */
    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    /** setWaitTime(waitTime) */
    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    /** setRadiusOnUse(radius) */
    public void m_19732_(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    /** setDurationOnUse(ticks) */
    public void m_146785_(int durationOnUse) {
        this.durationOnUse = durationOnUse;
    }

    /** setOwner(owner) */
    public void m_19718_(@Nullable LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner() */
    @Nullable
    public LivingEntity m_19749_() {
        // Vanilla looks the owner up by its saved UUID when the field is empty; here a loaded
        // cloud returns null until m_19718_ is called.
        return owner;
    }

    /** isWaiting() */
    public boolean m_19747_() {
        return f_19797_ < waitTime;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19797_ >= waitTime + duration) {
            m_146870_();
            return;
        }
        if (m_19747_()) return;
        if (radiusPerTick != 0.0F) {
            radius += radiusPerTick;
            if (radius < 0.5F) {
                m_146870_();
                return;
            }
        }
        m_20011_(m_6095_().m_20680_().m_20390_(radius * 2.0F / m_6095_().m_20678_(), 1.0F)
                .m_20384_(m_20185_(), m_20186_(), m_20189_()));
        if (f_19797_ % 5 != 0 || effects.isEmpty()) return;
        victims.entrySet().removeIf(e -> f_19797_ >= e.getValue());
        // Vanilla skips entities that are not affected by potions; this stub applies effects to
        // every living entity in range.
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_())) {
            if (victims.containsKey(living)) continue;
            double dx = living.m_20185_() - m_20185_();
            double dz = living.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > (double) (radius * radius)) continue;
            victims.put(living, f_19797_ + reapplicationDelay);
            for (MobEffectInstance effect : effects) {
                if (effect.m_19544_().m_8093_()) {
                    effect.m_19544_().m_19461_(this, m_19749_(), living, effect.m_19564_(), 0.5);
                } else {
                    living.m_147207_(new MobEffectInstance(effect), this);
                }
            }
            if (radiusOnUse != 0.0F) {
                radius += radiusOnUse;
                if (radius < 0.5F) {
                    m_146870_();
                    return;
                }
            }
            if (durationOnUse != 0) {
                duration += durationOnUse;
                if (duration <= 0) {
                    m_146870_();
                    return;
                }
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Vanilla also loads the particle, colour, potion and effect list; here none are saved or
        // loaded, so a reloaded cloud has no effects and the default particle.
        this.f_19797_ = tag.m_128451_("Age");
        this.duration = tag.m_128451_("Duration");
        this.waitTime = tag.m_128451_("WaitTime");
        this.reapplicationDelay = tag.m_128451_("ReapplicationDelay");
        this.durationOnUse = tag.m_128451_("DurationOnUse");
        this.radiusOnUse = tag.m_128457_("RadiusOnUse");
        this.radiusPerTick = tag.m_128457_("RadiusPerTick");
        m_19712_(tag.m_128457_("Radius"));
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", f_19797_);
        tag.m_128405_("Duration", duration);
        tag.m_128405_("WaitTime", waitTime);
        tag.m_128405_("ReapplicationDelay", reapplicationDelay);
        tag.m_128405_("DurationOnUse", durationOnUse);
        tag.m_128350_("RadiusOnUse", radiusOnUse);
        tag.m_128350_("RadiusPerTick", radiusPerTick);
        tag.m_128350_("Radius", radius);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(radius * 2.0F, 0.5F);
    }
}
