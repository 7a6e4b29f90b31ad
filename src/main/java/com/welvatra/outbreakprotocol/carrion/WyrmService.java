package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * <b>The Wyrm</b>: an Ender Dragon infected by the Overlord with the Wyrm serum. It is tagged in
 * its persistent data, its attacks can infect survivors, and slaying it ends the round.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WyrmService {

    /** Entity NBT marker: "this dragon is the carrion Wyrm". */
    public static final String TAG_WYRM = "FokCarrionWyrm";

    private static final ParticleOptions FLY = new DustParticleOptions(
            new Vector3f(0.12F, 0.09F, 0.05F), 2.0F);
    private static final ParticleOptions EMBER = new DustParticleOptions(
            new Vector3f(0.9F, 0.1F, 0.05F), 2.0F);

    private WyrmService() {}

    public static boolean isWyrm(Entity entity) {
        // The tag is honoured only on Ender Dragons. A null entity fails the instanceof, so it is
        // never a Wyrm.
        return entity instanceof EnderDragon
                && entity.getPersistentData().m_128471_(TAG_WYRM);
    }

    /**
     * An active Overlord striking a living dragon bare-handed with the Wyrm serum in the off hand
     * infects it, using up one serum. The attack itself is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !OverlordService.isActiveOverlord(player)) return;
        Entity target = event.getTarget();
        // A hit on a body part counts as a hit on the dragon it belongs to.
        EnderDragon dragon = target instanceof EnderDragonPart part ? part.f_31010_
                : target instanceof EnderDragon e ? e : null;
        if (dragon == null || !dragon.m_6084_() || !player.m_21205_().m_41619_()) return;
        ItemStack serum = player.m_21120_(InteractionHand.OFF_HAND);
        // Striking a dragon that is already the Wyrm leaves the attack alone and uses no serum.
        if (!serum.m_150930_(SurvivalItems.WYRM_SERUM.get()) || isWyrm(dragon)) return;
        // Cancelling stops the infecting blow from also dealing damage.
        event.setCanceled(true);
        serum.m_41774_(1);
        rise(player.f_8924_, dragon, player.m_36316_().getName());
    }

    /**
     * The Wyrm rises: the dragon is tagged and named, and the rise is announced. Passing
     * {@code null} marks the Wyrm as pending; the next dragon to arrive is adopted in {@link #onJoin}.
     */
    public static void rise(MinecraftServer server, @Nullable EnderDragon dragon, String by) {
        CarrionSavedData data = CarrionSavedData.get(server);
        // A null UUID with the flag set means the Wyrm is pending. onJoin adopts the next dragon
        // to arrive.
        data.setWyrm(dragon != null ? dragon.m_20148_() : null, true);
        if (dragon != null) {
            tag(dragon, data);
            dragon.m_9236_().m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 4.0F, 0.4F);
        }
        server.m_6846_().m_240416_(
                Component.m_237110_("message.fok_outbreak_protocol.carrion.wyrm_rises", by)
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
        CrystalService.onWyrmRises(server);
        OutbreakProtocolMod.LOGGER.info("{} infected the Ender Dragon: the Wyrm{}", by, dragon == null ? " (pending its arrival)" : "");
    }

    /** Marks a living dragon as the Wyrm; no-op if it is dead or already tagged. */
    public static void tag(EnderDragon dragon, CarrionSavedData data) {
        // Repeat calls do nothing, so both rise and onJoin can tag the same dragon safely.
        if (!dragon.m_6084_() || isWyrm(dragon)) return;
        dragon.getPersistentData().m_128379_(TAG_WYRM, true);
        dragon.m_6593_(Component.m_237115_("entity.fok_outbreak_protocol.carrion.wyrm_name"));
        // Storing the UUID ends the pending state, so later dragons no longer match in onJoin.
        data.setWyrm(dragon.m_20148_(), true);
    }

    /**
     * Adopts an arriving dragon as the Wyrm while one is expected: either the stored Wyrm itself
     * or, if none is stored yet, any dragon.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()
                || !(event.getEntity() instanceof EnderDragon dragon)
                || !OutbreakConfig.carrionActive()) return;
        // The client check above filters first. This cast only supplies the server for the saved
        // data.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
        // Adoption needs a known Overlord, a world that has not fallen, and a Wyrm flagged alive.
        // If a UUID is stored, only that dragon is adopted.
        if (data.overlord() != null && !data.fallen() && data.wyrmAlive() &&
                (data.wyrm() == null || data.wyrm().equals(dragon.m_20148_()))) {
            tag(dragon, data);
        }
    }

    /** Damage caused by the Wyrm can infect a survivor. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // The source entity may be null or not a dragon. isWyrm rejects both, and zero damage
        // never infects.
        if (event.getAmount() <= 0 || !(event.getEntity() instanceof ServerPlayer player)
                || !isWyrm(event.getSource().m_7639_())) return;
        if (player.m_7500_() || player.m_5833_() || OverlordService.isOverlord(player)) return;
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // A survivor who is already infected or immune is never re-rolled.
        if (data.isInfected() || data.hasImmunity()) return;
        // Every damaging hit from the Wyrm rolls again against the configured chance.
        if (player.m_217043_().m_188500_() < OutbreakConfig.WYRM_BREATH_INFECTION_CHANCE.get()) {
            data.infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
            // The client is synced at once so it shows the new infection.
            ModNetworking.syncInfection(player);
            player.m_5661_(Component.m_237115_(
                            "message.fok_outbreak_protocol.carrion.wyrm_breath")
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    /** Dust around the Wyrm's body and embers at its head, every 4 ticks. */
    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)
                || !(dragon.m_9236_() instanceof ServerLevel level)
                || dragon.f_19797_ % 4 != 0 || !isWyrm(dragon)) return;
        level.m_8767_(FLY, dragon.m_20185_(), dragon.m_20186_() + 2.0, dragon.m_20189_(),
                6, 3.0, 1.5, 3.0, 0.0);
        level.m_8767_(EMBER, dragon.f_31080_.m_20185_(), dragon.f_31080_.m_20186_(), dragon.f_31080_.m_20189_(),
                2, 0.4, 0.3, 0.4, 0.0);
    }

    /** Slain: the round ends with the Wyrm slain. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!isWyrm(event.getEntity())
                || !(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        slain(level.m_7654_(), event.getEntity());
    }

    /** Removed as killed: same cleanup as a death. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        if (event.getLevel().m_5776_() || !isWyrm(entity)) return;
        // Only removal because of death ends the round. Unloading or other removals keep the Wyrm
        // stored.
        if (entity.m_146911_() == Entity.RemovalReason.KILLED
                && event.getLevel() instanceof ServerLevel level) {
            slain(level.m_7654_(), entity);
        }
    }

    private static void slain(MinecraftServer server, Entity dragon) {
        // Removing the tag first makes a later leave event for the same body fail isWyrm, so the
        // round is not ended twice.
        dragon.getPersistentData().m_128473_(TAG_WYRM);
        CarrionSavedData data = CarrionSavedData.get(server);
        // The round ends only once, and never after the Fall.
        if (!data.wyrmAlive() || data.fallen()) return;
        data.setWyrm(null, false);
        // The banner carries the whole percent, for example 42 for 42.9 %.
        CarrionBanner.broadcast(server, CarrionBanner.Kind.WYRM_SLAIN, (int) Math.floor(data.infection()), 0);
        RoundService.end(server, CarrionSavedData.Outcome.WYRM_SLAIN);
    }

    /**
     * Un-tags and un-names the stored Wyrm in every level where it is loaded, and forgets it.
     */
    static void release(MinecraftServer server, CarrionSavedData data) {
        if (data.wyrm() != null) {
            // Every level is searched because the stored Wyrm may be loaded in any of them.
            for (ServerLevel level : server.m_129785_()) {
                Entity entity = level.m_8791_(data.wyrm());
                if (entity != null) {
                    entity.getPersistentData().m_128473_(TAG_WYRM);
                    entity.m_6593_(null);
                }
            }
        }
        // The Wyrm is forgotten even when it is not loaded anywhere.
        data.setWyrm(null, false);
    }
}
