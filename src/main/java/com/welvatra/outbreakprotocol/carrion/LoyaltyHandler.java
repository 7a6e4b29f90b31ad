package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps owned Carrion mobs from turning on their owner and on mobs loyal to the same owner. */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LoyaltyHandler {

    private LoyaltyHandler() {}

    /**
     * HIGHEST priority lets the veto run before lower-priority listeners act on the new target.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewTarget();
        // A null new target means the mob is dropping its target, so there is nothing to veto.
        // Only a Mob can carry the owner tag.
        if (target == null || !(event.getEntity() instanceof Mob mob)) return;
        UUID owner = CarrionTag.owner(mob);
        if (owner == null) return; // wild mob — fights whatever it likes

        // The owner themselves, and any other mob loyal to the same owner, are off limits.
        if (target instanceof ServerPlayer player && player.m_20148_().equals(owner)) {
            event.setCanceled(true);
            return;
        }
        if (CarrionTag.isLoyalTo(target, owner)) {
            event.setCanceled(true);
        }
    }

    /**
     * Server-side setup of mobs as they join a level.
     *
     * <ul>
     *   <li>Zombies learn to break doors once the world has collapsed, if the matching game rule is on.</li>
     *   <li>Every loyal mob is re-keyed to the current Overlord, if there is one.</li>
     *   <li>Loyal Zeds get the horde AI; other loyal mobs are domesticated.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        // Zombies, once the world has collapsed, break their way inside.
        if (mob instanceof Zombie zombie
                && WorldInfection.collapse()
                && event.getLevel().m_46469_().m_46207_(GameRules.f_46132_)) {
            // The join event fires again each time the zombie re-enters a level, so the goal is
            // added only when none is present. This keeps duplicates from stacking.
            boolean breaksDoors = zombie.f_21345_.m_148105_().stream()
                    .anyMatch(goal -> goal.m_26015_() instanceof BreakDoorGoal);
            if (!breaksDoors) {
                // The predicate accepts every difficulty, so the goal is not limited by world
                // difficulty.
                zombie.f_21345_.m_25352_(1, new BreakDoorGoal(zombie, diff -> true));
            }
        }

        if (!CarrionTag.isLoyal(mob)) return;

        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // Mobs that adopt() did not reach are re-keyed here as they join. With no Overlord the
            // existing owner is kept.
            UUID overlord = CarrionSavedData.get(serverLevel.m_7654_()).overlord();
            UUID owner = CarrionTag.owner(mob);
            if (overlord != null && !overlord.equals(owner)) {
                rekey(mob, overlord);
            }
        }

        // This runs after re-keying, so these calls see the mob's current owner tag.
        if (CarrionTag.kind(mob) == CarrionTag.Kind.ZED) {
            ZedService.applyZedGoals(mob);
        } else {
            AlphaConversion.domesticate(mob);
        }
    }

    /** Re-keys every loyal mob in every level to the given Overlord. Returns how many were re-keyed. */
    public static int adopt(MinecraftServer server, UUID overlord) {
        // Mobs already keyed to this Overlord are skipped. A repeated call with the same Overlord
        // returns 0 and logs nothing.
        int moved = 0;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!(entity instanceof Mob mob) || !CarrionTag.isLoyal(mob)) continue;
                if (overlord.equals(CarrionTag.owner(mob))) continue;
                rekey(mob, overlord);
                moved++;
            }
        }
        if (moved > 0) {
            OutbreakProtocolMod.LOGGER.info("{} loyal mob(s) re-keyed to the new Overlord", moved);
        }
        return moved;
    }

    /**
     * onChangeTarget only vetoes new targets. Targets and provokers the mob already holds that
     * match the new owner must be cleared here, after the owner is set.
     */
    private static void rekey(Mob mob, UUID overlord) {
        CarrionTag.setOwner(mob, overlord);
        // Stop fighting the new owner.
        if (mob.m_5448_() instanceof ServerPlayer player
                && player.m_20148_().equals(overlord)) {
            mob.m_6710_(null);
        }
        if (mob.m_21188_() instanceof ServerPlayer provoker
                && provoker.m_20148_().equals(overlord)) {
            mob.m_6703_(null);
        }
    }
}
