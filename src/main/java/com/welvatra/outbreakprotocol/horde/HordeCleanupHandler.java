package com.welvatra.outbreakprotocol.horde;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles cleanup of horde members.
 *
 * <p>A tagged horde member that joins a level after its event is gone (and that is not a
 * tracked special) is released into the normal population if a player is nearby, and
 * otherwise kept from joining.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeCleanupHandler {

    private HordeCleanupHandler() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only server-side joins of tagged mobs are handled.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!HordeMemberTag.isTagged(mob)) {
            return;
        }

        // Still owned by a live event or tracked as a special: leave it alone
        int eventId = HordeMemberTag.eventId(mob);
        // The tag's event id is checked first. A member of a live event, or a tracked special,
        // must never be released or blocked.
        if (DirectorManager.isEventActive(level, eventId) || SpecialRegistry.isTracked(level, mob)) {
            return;
        }
        if (isNearPlayer(level, mob)) {
            // Clearing the tag makes it an ordinary mob, so later joins skip it at the tag check.
            HordeMemberTag.clear(mob);
            return;
        }

        OutbreakProtocolMod.LOGGER.debug("Removing orphaned horde member {} from event {}", mob.m_6095_(), eventId);
        // Cancelling the join keeps an orphan that is far from every player out of the level
        // entirely.
        event.setCanceled(true);
    }

    /**
     * Releases a horde member when its event ends: the horde tag is cleared, and the member is
     * kept if a player is within the cleanup radius, otherwise discarded.
     * @return whether the member stays in the world
     */
    public static boolean releaseOrRemove(ServerLevel level, Mob mob) {
        // The tag is cleared before deciding, so a kept mob is no longer a horde member. A
        // discarded one will not be handled again on a later join.
        HordeMemberTag.clear(mob);
        if (isNearPlayer(level, mob)) {
            return true;
        }
        mob.m_146870_();
        return false;
    }

    private static boolean isNearPlayer(ServerLevel level, Mob mob) {
        double radius = OutbreakConfig.HORDE_CLEANUP_RADIUS.get();
        // Any player within the configured radius of the mob counts as near.
        return level.m_45924_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), radius, false) != null;
    }
}
