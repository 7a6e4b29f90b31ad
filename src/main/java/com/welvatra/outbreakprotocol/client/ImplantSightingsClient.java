/*
 * Runs at the end of each client tick, only while the player is an overlord and a level is loaded
 * and unpaused, and on game ticks divisible by five. It reads the parallel id and mark arrays from
 * ClientImplantState and spawns one motionless dust particle above each listed entity that this
 * client can resolve.
 */
package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Implant sightings: every fifth tick, a coloured dust mote above each marked entity —
 * red for wounded, amber for warm, violet otherwise.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ImplantSightingsClient {
    /**
     * The colour components are RGB on a 0–1 scale and 0.7 is the particle size; each option is
     * built once and reused for every spawn.
     */
    private static final DustParticleOptions WARM = new DustParticleOptions(new Vector3f(0.95f, 0.65f, 0.20f), 0.7f);
    private static final DustParticleOptions WOUNDED = new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.05f), 0.7f);
    private static final DustParticleOptions ARMY = new DustParticleOptions(new Vector3f(0.55f, 0.25f, 0.70f), 0.7f);

    private ImplantSightingsClient() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.m_91104_()) return;
        if (!ClientOverlordState.isOverlord() || mc.f_91073_.m_46467_() % 5 != 0) return;
        // marks[i] is read for each id, so marks must be at least as long as ids.
        int[] ids = ClientImplantState.sightIds();
        int[] marks = ClientImplantState.sightMarks();
        for (int i = 0; i < ids.length; i++) {
            Entity entity = mc.f_91073_.m_6815_(ids[i]);
            // Ids with no entity in the client level resolve to null and are skipped.
            if (entity == null) continue;
            // mark bit 4: wounded, bit 1: warm
            var colour = (marks[i] & 4) != 0 ? WOUNDED : (marks[i] & 1) != 0 ? WARM : ARMY;
            // Wounded takes priority over warm: a mark of 5 (bits 4 and 1) gives red. The mote
            // sits 0.45 blocks above the top of the entity's height.
            mc.f_91073_.m_7106_(colour,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.45, entity.m_20189_(), 0, 0, 0);
        }
    }
}
