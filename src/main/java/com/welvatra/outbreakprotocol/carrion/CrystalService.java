package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Carrion Crystals: one end crystal per Patient Zero, lit at his lair. While
 * any crystal still burns, the Wyrm shrugs off hits; when the last one is
 * destroyed the Wyrm is exposed.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CrystalService {
    private CrystalService() {
    }

    /**
     * Persistent-data key holding the owning zed's UUID. onJoin, onLeave and clearLoaded recognise
     * carrion crystals only by this key.
     */
    public static final String TAG_CRYSTAL = "FokCarrionCrystal";

    private static final int PODIUM_ABOVE_NEST = 3;
    /**
     * The pillar loop fills at most 11 blocks below the seat, so the seat and pillar are at most
     * 12 blocks tall.
     */
    private static final int PILLAR_CAP = 12;
    /**
     * The beam targets the block 48 above the crystal, so it points straight up.
     */
    private static final int BEAM_HEIGHT = 48;

    /**
     * The crystal's spot for an arrival position: five blocks along X and
     * {@value #PODIUM_ABOVE_NEST} blocks up.
     */
    public static BlockPos crystalSpot(BlockPos arrival) {
        // Example: arrival (100, 64, -20) gives the crystal spot (105, 67, -20).
        return arrival.m_7918_(5, PODIUM_ABOVE_NEST, 0);
    }

    /**
     * The Wyrm has risen: light a crystal for every Patient Zero still
     * without one, announce the count and show the banner.
     */
    public static void onWyrmRises(MinecraftServer server) {
        onWyrmRises(server, true);
    }

    /**
     * @param banner whether to broadcast the banner in addition to the chat line
     */
    public static void onWyrmRises(MinecraftServer server, boolean banner) {
        CarrionSavedData data = CarrionSavedData.get(server);
        // Only NONE records are lit, so a second call never duplicates or revives a crystal.
        // Records that light() skips stay NONE and are retried on the next call.
        for (CarrionSavedData.ZedRecord z : data.allZeds())
            if (z.crystal == CarrionSavedData.Crystal.NONE)
                light(server, data, z);
        int total = OutbreakConfig.ZED_TOTAL.get();
        server.m_6846_().m_240416_(Component.m_237110_("message.fok_outbreak_protocol.carrion.crystals_lit",
                data.crystalsActive(), data.crystalsPending(total)).m_130944_(
                ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
        if (banner)
            CarrionBanner.broadcast(server, CarrionBanner.Kind.WYRM_RISES,
                    data.crystalsActive(), data.crystalsPending(total));
        // Clients are synced only after every new state has been written.
        WorldInfection.syncAll(server, data);
    }

    /**
     * A Patient Zero just raised a lair. While the Wyrm is alive, the new
     * lair gets its crystal at once; otherwise it is lit when the Wyrm rises.
     */
    static void onLairRaised(MinecraftServer server, CarrionSavedData.ZedRecord zed) {
        CarrionSavedData data = CarrionSavedData.get(server);
        // A repeat call for a zed whose crystal is already ACTIVE or DESTROYED does nothing.
        if (!data.wyrmAlive() || zed.crystal != CarrionSavedData.Crystal.NONE)
            return;
        light(server, data, zed);
        server.m_6846_().m_240416_(Component.m_237110_("message.fok_outbreak_protocol.carrion.crystal_new",
                zed.number, data.crystalsActive()).m_130940_(ChatFormatting.LIGHT_PURPLE), false);
    }

    /** Build, seat and light one Pzed's crystal. The dimension must be loaded. */
    private static void light(MinecraftServer server, CarrionSavedData data, CarrionSavedData.ZedRecord zed) {
        // Without a spot or dimension the record stays NONE.
        if (zed.crystalPos == null || zed.crystalDimension == null)
            return;
        ServerLevel level = server.m_129880_(zed.crystalDimension);
        // An unloaded dimension also leaves the record NONE.
        if (level == null)
            return;
        BlockPos pos = zed.crystalPos;
        // Loads the chunk first, so the block writes and the spawn below land in it.
        level.m_46745_(pos);
        // Flag 2 sends the change to clients without neighbour updates.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);  // clear room for the crystal
        level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 2);
        // The seat below; if it was floating, a pillar runs down to the ground.
        BlockPos seat = pos.m_7495_();
        // Read before the seat is overwritten; afterwards it would always be solid.
        boolean seated = !level.m_8055_(seat).m_60795_();
        level.m_7731_(seat, Blocks.f_50723_.m_49966_(), 2);
        // The pillar runs only under a floating seat. It stops at the first non-air block or at
        // the cap.
        for (int i = 1; !seated && i < PILLAR_CAP && level.m_8055_(seat.m_6625_(i)).m_60795_(); i++)
            level.m_7731_(seat.m_6625_(i), Blocks.f_50723_.m_49966_(), 2);
        // Must come before the spawn: onJoin cancels a tagged crystal whose zed is not ACTIVE, so
        // the new crystal would be refused.
        data.setCrystal(zed, CarrionSavedData.Crystal.ACTIVE);

        // Centred on the block in X and Z, resting on its bottom face.
        EndCrystal crystal = new EndCrystal(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        crystal.m_31056_(false);                 // no base shown under the crystal
        crystal.m_31052_(pos.m_6630_(BEAM_HEIGHT));
        // Tag the crystal with its zed's id so its death can be traced back.
        crystal.getPersistentData().m_128362_(TAG_CRYSTAL, zed.id);
        level.m_7967_(crystal);
        level.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                pos.m_123343_() + 0.5, 60, 0.6, 1.0, 0.6, 0.05);
        OutbreakProtocolMod.LOGGER.info("Carrion Crystal lit for Patient Zero {} at {}", zed.number, pos);
    }

    /**
     * A crystal was killed — only a killed crystal counts: unloading removes
     * these too, silently.
     */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // Server side only, and only a KILLED removal counts. Chunk unloads and clearLoaded's
        // discards are ignored here.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof EndCrystal crystal)
                || crystal.m_146911_() != Entity.RemovalReason.KILLED
                || !crystal.getPersistentData().m_128403_(TAG_CRYSTAL)
                || !(event.getLevel() instanceof ServerLevel level))
            return;
        MinecraftServer server = level.m_7654_();
        CarrionSavedData data = CarrionSavedData.get(server);
        CarrionSavedData.ZedRecord zed = data.zed(crystal.getPersistentData().m_128342_(TAG_CRYSTAL));
        // Unknown ids and crystals that are not ACTIVE are ignored, so one crystal cannot be
        // counted twice.
        if (zed == null || zed.crystal != CarrionSavedData.Crystal.ACTIVE)
            return;
        data.setCrystal(zed, CarrionSavedData.Crystal.DESTROYED);
        // Read after the state change, so this is the count of crystals still burning.
        int shield = data.wyrmShield(OutbreakConfig.ZED_TOTAL.get());
        server.m_6846_().m_240416_(Component.m_237110_("message.fok_outbreak_protocol.carrion.crystal_shattered",
                zed.number, ZedService.regionText(crystal.m_20183_()),
                data.crystalsActive(), data.crystalsPending(OutbreakConfig.ZED_TOTAL.get())).m_130940_(ChatFormatting.GOLD), false);
        // Banners go out only while the Wyrm lives. The last crystal announces exposure; earlier
        // ones show the remaining shield.
        if (shield == 0 && data.wyrmAlive()) {
            server.m_6846_().m_240416_(Component.m_237115_("message.fok_outbreak_protocol.carrion.wyrm_exposed")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
            CarrionBanner.broadcast(server, CarrionBanner.Kind.WYRM_EXPOSED, 0, 0);
        } else if (data.wyrmAlive()) {
            CarrionBanner.broadcast(server, CarrionBanner.Kind.CRYSTAL_SHATTERED,
                    zed.number, shield);
        }
        WorldInfection.syncAll(server, data);
    }

    /** A tagged crystal only comes back while its zed's crystal is still active. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Keeps crystals of destroyed or unknown zeds from coming back when their chunk reloads.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof EndCrystal crystal)
                || !crystal.getPersistentData().m_128403_(TAG_CRYSTAL))
            return;
        if (!(event.getLevel() instanceof ServerLevel level))
            return;
        CarrionSavedData.ZedRecord z = CarrionSavedData.get(level.m_7654_())
                .zed(crystal.getPersistentData().m_128342_(TAG_CRYSTAL));
        if (z == null || z.crystal != CarrionSavedData.Crystal.ACTIVE)
            event.setCanceled(true);
    }

    /** Discards every loaded carrion crystal in all levels. */
    static void clearLoaded(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // Collected first, because discarding while iterating would change the entity list
            // under the loop.
            List<Entity> doomed = new ArrayList<>();
            for (Entity e : level.m_8583_())
                if (e instanceof EndCrystal && e.getPersistentData().m_128403_(TAG_CRYSTAL))
                    doomed.add(e);
            // A discard is not a KILLED removal, so onLeave never marks these crystals destroyed.
            doomed.forEach(Entity::m_146870_);
        }
    }

    // ---- The Wyrm's shield ----

    /**
     * While a crystal still burns, hits on the Wyrm are cancelled unless the
     * damage type carries the bypass tag; a player attacker sees the crystal
     * count in the action bar.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        // HIGH priority, so the hit is cancelled before normal-priority listeners see it.
        if (!(event.getEntity() instanceof EnderDragon dragon) || !WyrmService.isWyrm(dragon)
                || !(dragon.m_9236_() instanceof ServerLevel level))
            return;
        // Damage types carrying this tag always get through the shield.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_))
            return;
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        int shield = data.wyrmShield(OutbreakConfig.ZED_TOTAL.get());
        // With no crystal burning, hits land normally.
        if (shield <= 0)
            return;
        event.setCanceled(true);
        level.m_8767_(ParticleTypes.f_123789_, dragon.m_20185_(), dragon.m_20186_() + 2, dragon.m_20189_(),
                12, 2.0, 1.5, 2.0, 0.05);
        // Only a player as the source entity gets the action-bar count.
        if (event.getSource().m_7639_() instanceof ServerPlayer player)
            player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.wyrm_shielded",
                    data.crystalsActive(), data.crystalsPending(OutbreakConfig.ZED_TOTAL.get()))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
    }

    /** Status lines, one per Patient Zero: crystal state and position. */
    public static List<Component> describe(MinecraftServer server) {
        List<Component> out = new ArrayList<>();
        CarrionSavedData data = CarrionSavedData.get(server);
        for (CarrionSavedData.ZedRecord z : data.allZeds()) {
            BlockPos p = z.crystalPos;
            out.add(Component.m_237110_("message.fok_outbreak_protocol.command.carrion.crystal_line",
                    z.number, z.crystal.name().toLowerCase(Locale.ROOT),
                    p == null ? "-" : p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_())
                    .m_130940_(z.crystal == CarrionSavedData.Crystal.ACTIVE
                            ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));
        }
        return out;
    }
}
