package com.welvatra.outbreakprotocol.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * A zombie that rises from a dead player: placed where the player was,
 * named after them and kept persistent.
 */
public class PlayerGearZombie extends Zombie {

    public PlayerGearZombie(EntityType<? extends PlayerGearZombie> type, Level level) {
        super(type, level);
    }

    /**
     * Creates the zombie at the player's position and facing, with the given
     * max health, no natural armor or toughness, the player's display name
     * (always shown) and persistence required. The caller adds it to the level.
     */
    public static PlayerGearZombie create(ServerLevel level, ServerPlayer victim, double maxHealth) {
        PlayerGearZombie zombie = new PlayerGearZombie(ModEntities.PLAYER_GEAR_ZOMBIE.get(), level);
        // Pitch is 0, so only the player's yaw carries over.
        zombie.m_7678_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                victim.m_146908_(), 0.0F);
        // Max first: health is clamped to the max, so setting 120 health before raising the
        // default 80 would leave 80.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        zombie.m_21153_((float) maxHealth);
        // No natural armor or armor toughness.
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        zombie.m_21051_(Attributes.f_22285_).m_22100_(0.0);
        zombie.m_6593_(victim.m_5446_());
        zombie.m_20340_(true);
        zombie.m_21530_();
        return zombie;
    }

    public static AttributeSupplier.Builder m_34328_() {
        // 80 is only the default max health; create overrides it per instance.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 80.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22285_, 0.0);
    }

    /** Does not burn in daylight. */
    @Override
    protected boolean m_5884_() {
        return false;
    }

    /** Never converts in water. */
    @Override
    protected boolean m_7593_() {
        return false;
    }
}
