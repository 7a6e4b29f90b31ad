/*
 * Keeps owned mobs near their anchor, which is the owning player or, while mite-linked, that
 * player's husk. The static helpers `owner`, `ownerPlayer` and `anchor` resolve the owner UUID
 * stored by `CarrionTag` into live entities, and the defend and guard target goals share them.
 * Following starts when the mob has no target and is at least 7 blocks from the anchor, and stops
 * at 3 blocks, on a new target, or on a level change. On every tenth tick call it either repaths
 * toward the anchor or, from 28 blocks away, teleports to a free spot around it.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.MiteLink;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

import org.jetbrains.annotations.Nullable;

public class FollowOverlordGoal extends Goal {

    public static final int PRIORITY = 3;

    /**
     * Starting at 7 blocks and stopping at 3 leaves a gap, so the goal does not switch on and off
     * at a single boundary distance.
     */
    private static final double START_DISTANCE = 7.0D;
    private static final double STOP_DISTANCE = 3.0D;
    private static final double TELEPORT_DISTANCE = 28.0D;
    private static final double SPEED = 1.15D;
    private static final int PATH_INTERVAL = 10;

    private final Mob mob;
    @Nullable private LivingEntity owner;
    private int pathCooldown;

    public FollowOverlordGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** The owning player, if online, in this level and not spectating. */
    @Nullable
    static ServerPlayer owner(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        UUID uuid = CarrionTag.owner(mob);
        // The player-list lookup by UUID returns null when the owner is offline.
        ServerPlayer player = uuid == null ? null : level.m_7654_().m_6846_().m_11259_(uuid);
        return player == null || player.m_9236_() != level || player.m_5833_() ? null : player;
    }

    /** The owning player wherever they are, or null when offline. */
    @Nullable
    static ServerPlayer ownerPlayer(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        UUID uuid = CarrionTag.owner(mob);
        // Unlike `owner`, this skips the level and spectator checks, so callers can still reach an
        // owner in another dimension.
        return uuid == null ? null : level.m_7654_().m_6846_().m_11259_(uuid);
    }

    /**
     * Where the owner's mobs gather: the owner, or their husk while mite-linked.
     * Null when neither is usable in this mob's level.
     */
    @Nullable
    public static LivingEntity anchor(Mob mob) {
        ServerPlayer player = ownerPlayer(mob);
        if (player == null) return null;
        if (MiteLink.isLinked(player)) {
            LivingEntity husk = MiteLink.husk(player);
            // While linked, only a live husk in this mob's level counts. The player themself is
            // never used as a fallback, so the result is null in that case.
            return husk != null && husk.m_6084_() && husk.m_9236_() == mob.m_9236_() ? husk : null;
        }
        return player.m_9236_() == mob.m_9236_() && !player.m_5833_() ? player : null;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null) return false; // a fight wins
        LivingEntity anchor = anchor(mob);
        if (anchor == null || mob.m_20270_(anchor) < START_DISTANCE) return false;
        // This field holds the anchor, which may be the husk rather than the player.
        this.owner = anchor;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // The anchor is not re-resolved here, so the goal follows the entity picked in `canUse`
        // until it stops.
        return owner != null && mob.m_5448_() == null
            && !owner.m_213877_() && owner.m_9236_() == mob.m_9236_()
            && mob.m_20270_(owner) > STOP_DISTANCE;
    }

    @Override
    public void m_8056_() {
        // Starting from 0 makes the first tick's decrement go below zero, so a path is requested
        // at once.
        pathCooldown = 0;
    }

    @Override
    public void m_8041_() {
        owner = null;
        // Clears the path so the mob does not keep walking after the goal ends.
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (owner == null) return;
        mob.m_21563_().m_24960_(owner, 10.0f, mob.m_8132_());
        // After the first repath the cooldown is 10. It then counts down over nine calls and
        // reaches 0 on the tenth, when it repaths again.
        if (--pathCooldown > 0) return;
        pathCooldown = PATH_INTERVAL;

        // Both teleporting and pathing happen at this same 10-call rhythm, and at 28 blocks or
        // more a teleport is tried before pathing.
        if (mob.m_20270_(owner) >= TELEPORT_DISTANCE && !mob.m_20159_() && !mob.m_21523_()) {
            teleportToOwner();
        } else {
            mob.m_21573_().m_5624_(owner, SPEED);
        }
    }

    /** Tries random spots around the owner, at least two blocks out, until one fits. */
    private void teleportToOwner() {
        // Offsets run from -3 to 3 on x and z. Pairs where both offsets are below 2 in size are
        // skipped, so (1, -1) is rejected but (2, 0) is tried. Each offset pair is checked at
        // floor heights -1, 0 and +1. Skipped pairs still use up one of the 10 attempts. If none
        // fits, the mob stays put and the next cycle tries again.
        BlockPos base = owner.m_20183_();
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = mob.m_217043_().m_216332_(-3, 3);
            int dz = mob.m_217043_().m_216332_(-3, 3);
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos spot = base.m_7918_(dx, dy, dz);
                if (canStandAt(spot)) {
                    mob.m_7678_(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D,
                        mob.m_146908_(), mob.m_146909_());
                    // Clears any stale path after the jump.
                    mob.m_21573_().m_26573_();
                    return;
                }
            }
        }
    }

    /**
     * A spot fits when the block below passes the state check, the path type read one block down
     * is neither lava nor fire damage, and the mob's bounding box, moved to the spot's center,
     * collides with nothing.
     */
    private boolean canStandAt(BlockPos spot) {
        BlockPathTypes type = mob.m_21573_().m_26575_()
            .m_8086_(mob.m_9236_(), spot.m_123341_(), spot.m_123342_() - 1, spot.m_123343_());
        return mob.m_9236_().m_8055_(spot.m_7495_()).m_60804_(mob.m_9236_(), spot.m_7495_())
            && type != BlockPathTypes.LAVA
            && type != BlockPathTypes.DAMAGE_FIRE
            && mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82386_(
                spot.m_123341_() + 0.5D - mob.m_20185_(), spot.m_123342_() - mob.m_20186_(),
                spot.m_123343_() + 0.5D - mob.m_20189_()));
    }
}
