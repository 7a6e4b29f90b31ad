/*
 * Makes an owned mob retaliate against whoever last hurt its anchor, which is the owner or the
 * owner's mite-linked husk. `canUse` needs the owner to be online and the mob to be within 32
 * blocks of the anchor. It reacts only when the anchor's hurt timestamp differs from the one
 * recorded at the previous start, and `valid` rejects friendly or exempt targets. `start` then
 * targets the chosen attacker and records that timestamp, so a single hit triggers only one start.
 * `canContinueToUse` re-runs `valid` every check, so a target that stops qualifying is dropped.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class DefendOverlordGoal extends TargetGoal {

    public static final int PRIORITY = 0;

    private static final double LEASH = 32.0D;
    private static final TargetingConditions HUNT = TargetingConditions.m_148352_().m_148355_();

    @Nullable private LivingEntity attacker;
    /**
     * Anchor hurt timestamp captured in `start`. Until the anchor is hit again and the timestamp
     * changes, `canUse` returns false.
     */
    private int lastSeenHurt;

    public DefendOverlordGoal(Mob mob) {
        super(mob, false, false);
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        ServerPlayer owner = FollowOverlordGoal.ownerPlayer(f_26135_);
        LivingEntity anchor = FollowOverlordGoal.anchor(f_26135_);
        if (owner == null || anchor == null) return false;
        // Beyond 32 blocks from the anchor the mob does not react at all.
        if (f_26135_.m_20270_(anchor) > LEASH) return false;

        LivingEntity assailant = anchor.m_21188_();
        int hurtAt = anchor.m_21213_();
        if (assailant == null || hurtAt == lastSeenHurt) return false; // fresh hits only
        if (!valid(assailant, owner)) return false;
        this.attacker = assailant;
        // The attacker is stored before the final attack check, so it is ready for `start` if this
        // returns true.
        return m_26150_(assailant, HUNT);
    }

    /**
     * Shared filter used here and by the continue check. It rejects the owner, dead entities, mobs
     * loyal to the owner, mite-link entities, and players in creative or spectator mode.
     */
    public static boolean valid(LivingEntity target, ServerPlayer owner) {
        UUID ownerUuid = owner.m_20148_();
        if (target == owner || !target.m_6084_()) return false;
        if (CarrionTag.isLoyalTo(target, ownerUuid) || MiteLink.isLinkEntity(target)) return false;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return true;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_();
        ServerPlayer owner = FollowOverlordGoal.ownerPlayer(f_26135_);
        // `ownerPlayer` ignores level, so the goal keeps running after the owner changes
        // dimension, but it stops once the owner goes offline.
        return super.m_8045_() && t != null && owner != null && valid(t, owner);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(attacker);
        LivingEntity anchor = FollowOverlordGoal.anchor(f_26135_);
        // Records the timestamp of the hit being answered, so the same hit cannot restart this
        // goal later.
        if (anchor != null) lastSeenHurt = anchor.m_21213_();
        super.m_8056_();
    }
}
