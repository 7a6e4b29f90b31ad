package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.item.SurvivalItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Burnout: manufactured Carrion are not immortal. Each one carries a burnout tick ({@link CarrionTag}),
 * and once the game time reaches it the mob decays where it stands, leaving a drop behind.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BurnoutHandler {

    /** We don't need per-tick accuracy; check every two seconds. */
    private static final int CHECK_INTERVAL = 40;

    private BurnoutHandler() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Each mob's own tick count sets its phase, so the checks are spread across ticks rather
        // than all landing on one. At 20 ticks per second, 40 ticks is two seconds.
        if (mob.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        // Zeds don't burn out.
        if (!CarrionTag.isLoyal(mob) || CarrionTag.kind(mob) == CarrionTag.Kind.ZED) {
            return;
        }
        // No burnout while the world is in collapse.
        if (WorldInfection.collapse()) {
            return;
        }
        // A mob is due once the game time reaches its burnout tick.
        if (level.m_46467_() < CarrionTag.burnoutTick(mob)) {
            return;
        }
        burnOut(level, mob);
    }

    /**
     * The end of a burnt-out unit: it falls apart with a rattle and leaves something useful behind.
     */
    public static void burnOut(ServerLevel level, Mob mob) {
        // An Alpha leaves its heart; a Drone leaves one or two pieces of rotten flesh.
        ItemStack drop = CarrionTag.kind(mob) == CarrionTag.Kind.SPECIAL
                ? new ItemStack(SurvivalItems.ALPHA_HEART.get())
                : new ItemStack(Items.f_42583_, 1 + level.f_46441_.m_188503_(2));
        // The drop spawns half a block above the mob's feet.
        ItemEntity item = new ItemEntity(level, mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), drop);
        item.m_32060_();
        level.m_7967_(item);

        level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20227_(0.5), mob.m_20189_(),
                20, 0.4, 0.6, 0.4, 0.02);
        level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12603_, SoundSource.HOSTILE, 0.8f, 0.5f);
        // The tag is cleared before the mob is discarded, so it is no longer counted as loyal.
        CarrionTag.clear(mob);
        mob.m_146870_();
    }
}
