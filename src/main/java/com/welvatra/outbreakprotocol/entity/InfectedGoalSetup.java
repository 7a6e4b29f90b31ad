package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.ai.HerdCohesionGoal;
import com.welvatra.outbreakprotocol.ai.HordeBreachGoal;
import com.welvatra.outbreakprotocol.ai.InfectedLookAtPlayerGoal;
import com.welvatra.outbreakprotocol.ai.InvestigateLocationGoal;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;

import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds Outbreak's shared infected goals to every Zombie that joins a server level.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectedGoalSetup {

    /**
     * Fixed goal priorities for every Zombie: breach 1, investigate 5, herd 6, look 8. Only their
     * relative order differs between the goals.
     */
    private static final int BREACH_PRIORITY = 1;
    private static final int INVESTIGATE_PRIORITY = 5;
    private static final int HERD_PRIORITY = 6;
    private static final int LOOK_PRIORITY = 8;
    private static final float LOOK_DISTANCE = 8.0F;

    private InfectedGoalSetup() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Goals are added only where m_5776_ is false. Other levels get none of the changes below.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }
        // Baby zombies are turned into adults.
        if (zombie.m_6162_()) {
            zombie.m_6863_(false);
        }
        // Loyal zombies of a non-ZED kind are driven by their owner and skip the herd goals.
        boolean roster = CarrionTag.isLoyal(zombie) && CarrionTag.kind(zombie) != CarrionTag.Kind.ZED;
        // Only loyal non-ZED kinds skip the herd goals. Loyal ZED zombies and all unowned zombies
        // get all three.
        if (!roster) {
            zombie.f_21345_.m_25352_(BREACH_PRIORITY, new HordeBreachGoal(zombie));
            zombie.f_21345_.m_25352_(INVESTIGATE_PRIORITY, new InvestigateLocationGoal(zombie));
            zombie.f_21345_.m_25352_(HERD_PRIORITY, new HerdCohesionGoal(zombie));
        }
        // Replace vanilla's look-at-player goal with the infected variant.
        zombie.f_21345_.m_148105_()
            .removeIf(g -> g.m_26015_() instanceof LookAtPlayerGoal);
        // Added after the removeIf. If InfectedLookAtPlayerGoal subclasses LookAtPlayerGoal,
        // adding it earlier would get it removed too.
        zombie.f_21345_.m_25352_(LOOK_PRIORITY, new InfectedLookAtPlayerGoal(zombie, LOOK_DISTANCE));
    }
}
