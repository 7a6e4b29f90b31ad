/*
 * Handles acid projectile hits on the server. The entity path damages only when the spit has a
 * living owner and hits a living target. It always leaves a pool and discards the spit. The block
 * path etches and pools before handing off to the parent's block handling.
 */
package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.special.AcidEtching;
import com.welvatra.outbreakprotocol.special.AcidPools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Acid projectile. Subclasses {@link LlamaSpit}, passes through zombies, and overrides both hit
 * paths: entity hits deal acid damage plus slowness and still leave an acid pool at the target;
 * block hits etch the block and leave a pool at the impact point.
 */
public class AcidSpit extends LlamaSpit {
    private static final float DAMAGE = 3.0F;
    private static final int SLOW_TICKS = 100;
    private static final int SLOW_AMPLIFIER = 1;

    public AcidSpit(EntityType<? extends AcidSpit> pType, Level pLevel) {
        super(pType, pLevel);
    }

    @Override
    protected boolean m_5603_(Entity pTarget) {
        // The instanceof check also matches any Zombie subclass; everything else follows the
        // parent's hit rules.
        return !(pTarget instanceof Zombie) && super.m_5603_(pTarget);
    }

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        // On the client nothing happens, so no pool and no discard occur there.
        if (m_9236_().f_46443_) return;
        Entity owner = m_19749_();
        // Slowness is applied only when the damage call reports that it landed. An ownerless spit
        // deals no damage but still pools.
        if (owner instanceof LivingEntity livingOwner
                && pResult.m_82443_() instanceof LivingEntity target
                && target.m_6469_(m_269291_().m_269299_(this, livingOwner), DAMAGE)) {
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, SLOW_TICKS, SLOW_AMPLIFIER), livingOwner);
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            // The pool is placed at the struck entity's position, not at the exact hit point.
            AcidPools.create(serverLevel, pResult.m_82443_().m_20182_());
        }
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult pResult) {
        // Etching and pooling need a server level, but the parent's block handling below runs
        // either way.
        if (m_9236_() instanceof ServerLevel serverLevel) {
            AcidEtching.hit(serverLevel, pResult.m_82425_(), this);
            AcidPools.create(serverLevel, pResult.m_82450_());
        }
        super.m_8060_(pResult);
    }
}
