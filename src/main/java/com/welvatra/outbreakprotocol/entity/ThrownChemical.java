/*
 * Carries a throwable chemistry item as a lobbed projectile and, on the server, turns its landing
 * point into a smoke cloud or a molotov fire. The kind is read back from the carried item stack
 * each time it is needed, so any other item falls back to smoke. When an entity is struck, a
 * molotov deals its direct damage first; the general impact handler then releases the fire or
 * smoke and discards the projectile.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.chemistry.SmokeClouds;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.item.ThrowableChemistryItem;
import com.welvatra.outbreakprotocol.safezone.SafeZones;


import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The lobbable container for throwable chemistry items. Reads the kind off
 * the thrown item and releases smoke or fire where the container lands.
 */
public class ThrownChemical extends ThrowableItemProjectile {

    public ThrownChemical(EntityType<? extends ThrownChemical> type, Level level) {
        super(type, level);
    }

    public ThrownChemical(Level level, LivingEntity owner, ThrowableChemistryItem.Kind kind) {
        super(ModEntities.THROWN_CHEMICAL.get(), owner, level);
    }

    @Override
    protected Item m_7881_() {
        // Fallback item when none has been set; because it is the smoke grenade, an unset
        // projectile behaves as smoke.
        return SurvivalItems.SMOKE_GRENADE.get();
    }

    private ThrowableChemistryItem.Kind kind() {
        // Any item that is not a ThrowableChemistryItem reads as SMOKE, so only an item whose kind
        // is MOLOTOV reaches the fire path.
        return this.m_7846_().m_41720_() instanceof ThrowableChemistryItem item ? item.kind() : ThrowableChemistryItem.Kind.SMOKE;
    }

    @Override
    protected float m_7139_() {
        // Gravity taken off the vertical velocity each tick; a larger value makes the lob drop
        // sooner.
        return 0.05f;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // A molotov damages and ignites the entity it strikes.
        if (!this.m_9236_().f_46443_ && this.kind() == ThrowableChemistryItem.Kind.MOLOTOV) {
            Entity target = result.m_82443_();
            target.m_6469_(
                    this.m_269291_().m_269390_(this, this.m_19749_()),
                    OutbreakConfig.MOLOTOV_DAMAGE.get().floatValue());
            target.m_20254_(6);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The superclass handler dispatches entity hits to the method above, so a struck target
        // takes its direct damage before the area effect below.
        super.m_6532_(result);
        // Only the server releases the effect and discards the projectile, so each impact produces
        // a single cloud or fire.
        if (this.m_9236_() instanceof ServerLevel level) {
            Vec3 at = result.m_82450_();
            if (this.kind() == ThrowableChemistryItem.Kind.MOLOTOV) {
                this.shatter(level, at);
            } else {
                SmokeClouds.create(level, at);
            }
            this.m_146870_();
        }
    }

    /** Bottle shattering open: breaking sounds, flames, a noise pulse, and
     *  fire spread around the impact point. */
    private void shatter(ServerLevel level, Vec3 at) {
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.9f);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0f, 0.8f);
        level.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_,
                40, 1.0, 0.3, 1.0, 0.02);
        level.m_8767_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.4, at.f_82481_,
                12, 0.8, 0.3, 0.8, 0.01);

        // The impact point is floored to a block position; the noise pulse, fire placement and
        // entity sweep all centre on it.
        BlockPos center = BlockPos.m_274446_(at);
        NoiseAggroService.applyPulse(level, center, NoiseSource.SOFT_BREAK);

        int radius = OutbreakConfig.MOLOTOV_FIRE_RADIUS.get();
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -1, -radius),
                center.m_7918_(radius, 1, radius))) {
            // Trims the box to a rough disc: with radius 2 the limit is 2.5 squared, 6.25, so
            // offset (2,0,1) at 5 burns and the corner (2,0,2) at 8 is skipped. Vertically only
            // one block up and down is covered.
            if (pos.m_123331_(center) > (radius + 0.5) * (radius + 0.5)) {
                continue;
            }
            if (SafeZones.inBeaconDome(level, pos)) {
                continue; // no fire inside a beacon dome
            }
            // Fire goes only into empty blocks where a fire block can be placed, using the fire
            // state chosen for that spot.
            if (level.m_46859_(pos) && BaseFireBlock.m_49255_(level, pos, Direction.UP)) {
                level.m_46597_(pos, BaseFireBlock.m_49245_(level, pos));
            }
        }

        // Every living entity in range is set on fire.
        for (LivingEntity living : level.m_45976_(LivingEntity.class,
                new AABB(center).m_82400_(radius))) {
            // The entity sweep uses the centre block grown by the radius on every side, a box
            // rather than the disc above, with no beacon-dome check.
            living.m_20254_(4);
        }
    }
}
