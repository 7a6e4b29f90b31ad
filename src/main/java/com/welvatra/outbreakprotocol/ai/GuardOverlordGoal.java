/*
 * Picks fights for an owned mob around its anchor, which is the owner or their mite-linked husk.
 * Only when the mob's tick count is a multiple of 10, and while the mob is within 24 blocks of the
 * anchor, it scans a cube around the anchor. Among the candidates that pass `valid`, it chooses
 * the one closest to the mob, and `start` sets that one as the target. The chase continues while
 * the target stays within 20 blocks of the anchor and does not become loyal to the owner. That is
 * a wider range than the 12-block pickup radius.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class GuardOverlordGoal extends TargetGoal {

    public static final double GUARD_RADIUS = 12.0D;

    private static final double LEASH = 24.0D;
    private static final double LET_GO = 20.0D;
    private static final int SEARCH_INTERVAL = 10;

    @Nullable private LivingEntity candidate;

    public GuardOverlordGoal(Mob mob) {
        super(mob, false, false);
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Limits how often the entity scan below runs.
        if (f_26135_.f_19797_ % SEARCH_INTERVAL != 0) return false;
        if (!(f_26135_.m_9236_() instanceof ServerLevel level)) return false;

        UUID ownerUuid = CarrionTag.owner(f_26135_);
        if (ownerUuid == null) return false;
        LivingEntity anchor = FollowOverlordGoal.anchor(f_26135_);
        if (anchor == null) return false;
        // A mob more than 24 blocks from its anchor takes no new guard targets.
        if (f_26135_.m_20270_(anchor) > LEASH) return false;

        this.candidate = null;
        // `best` holds a squared distance to the mob, so the nearest candidate to the mob wins,
        // not the one nearest the anchor.
        double best = Double.MAX_VALUE;
        for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                new AABB(anchor.m_20183_()).m_82400_(GUARD_RADIUS),
                e -> valid(e, anchor, ownerUuid))) {
            double d = entity.m_20280_(f_26135_);
            if (d < best) {
                best = d;
                this.candidate = entity;
            }
        }
        return candidate != null;
    }

    private boolean valid(LivingEntity entity, LivingEntity anchor, UUID ownerUuid) {
        // Rejects the mob itself and the anchor, which excludes the husk while the owner is
        // linked.
        if (entity == f_26135_ || entity == anchor) return false;
        if (ownerUuid.equals(entity.m_20148_())) return false; // never the owner, even when the anchor is their husk
        if (!entity.m_6084_() || entity instanceof ArmorStand) return false;
        if (CarrionTag.isLoyalTo(entity, ownerUuid)) return false;
        if (MiteLink.isLinkEntity(entity)) return false;
        if (entity instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // The search box is a cube, so this sphere check drops its corners. For example, an entity
        // offset (10, 0, 10) from the anchor is 200 squared away, over 144, and is rejected.
        return entity.m_20280_(anchor) <= GUARD_RADIUS * GUARD_RADIUS;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        UUID ownerUuid = CarrionTag.owner(f_26135_);
        LivingEntity anchor = FollowOverlordGoal.anchor(f_26135_);
        // `LET_GO` is squared to 400. A target picked inside 12 blocks can therefore be chased
        // until it is more than 20 blocks from the anchor.
        return super.m_8045_() && target != null && anchor != null && ownerUuid != null
            && target.m_20280_(anchor) <= LET_GO * LET_GO
            && !CarrionTag.isLoyalTo(target, ownerUuid);
    }

    @Override
    public void m_8056_() {
        // Uses the nearest candidate stored by the last successful `canUse`.
        f_26135_.m_6710_(candidate);
        super.m_8056_();
    }
}
