/*
 * Sets up the mod's single Forge SimpleChannel, binds every packet class's encode, decode and
 * handle methods to it with ids handed out in registration order, and offers typed send helpers
 * that pick the recipients. register() has to run before any send helper is used. Both sides need
 * the same registration order, because ids come from the shared static counter packetId. Most
 * helpers target one ServerPlayer, while the trance, lash tongue and implant look helpers also
 * reach every client tracking an entity. syncInfection and syncAccessories build their packets
 * from the player's OutbreakPlayerData instead of taking values from the caller.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/**
 * Central registry for the network channel. Handlers live in the packet classes themselves
 * and are registered via method references.
 */
public final class ModNetworking {

    /**
     * Both acceptance predicates compare the other side's version string to this one with equals,
     * so a client and a server built with different values are not accepted on this channel;
     * change it whenever a packet's byte layout or the registration order changes.
     */
    private static final String PROTOCOL_VERSION = "30";
    /**
     * The first supplier reports this side's version; the two method references decide acceptance
     * for the client side and the server side, and both accept only an exact match.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fok_outbreak_protocol", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Next id to hand out; nothing resets it, so each packet's id depends only on how many
     * messageBuilder calls ran before it.
     */
    private static int packetId = 0;

    private ModNetworking() {}

    /** Registers all packets. */
    public static void register() {
        // On the first call the ids come out as InfectionSyncPacket 0, AccessorySyncPacket 1,
        // OpenAccessoriesPacket 2, and so on up to TrancePosePacket 23. Appending a new packet
        // after the last one keeps every earlier id, while inserting or reordering shifts every
        // later id, so client and server must run the same sequence.
        CHANNEL.messageBuilder(InfectionSyncPacket.class, nextId())
                .encoder(InfectionSyncPacket::encode)
                .decoder(InfectionSyncPacket::decode)
                .consumerMainThread(InfectionSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(AccessorySyncPacket.class, nextId())
                .encoder(AccessorySyncPacket::encode)
                .decoder(AccessorySyncPacket::decode)
                .consumerMainThread(AccessorySyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenAccessoriesPacket.class, nextId())
                .encoder(OpenAccessoriesPacket::encode)
                .decoder(OpenAccessoriesPacket::decode)
                .consumerMainThread(OpenAccessoriesPacket::handle)
                .add();
        CHANNEL.messageBuilder(DirectorHeatSyncPacket.class, nextId())
                .encoder(DirectorHeatSyncPacket::encode)
                .decoder(DirectorHeatSyncPacket::decode)
                .consumerMainThread(DirectorHeatSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(DirectorAlertPacket.class, nextId())
                .encoder(DirectorAlertPacket::encode)
                .decoder(DirectorAlertPacket::decode)
                .consumerMainThread(DirectorAlertPacket::handle)
                .add();
        CHANNEL.messageBuilder(LashPullPacket.class, nextId())
                .encoder(LashPullPacket::encode)
                .decoder(LashPullPacket::decode)
                .consumerMainThread(LashPullPacket::handle)
                .add();
        CHANNEL.messageBuilder(StealthStatusPacket.class, nextId())
                .encoder(StealthStatusPacket::encode)
                .decoder(StealthStatusPacket::decode)
                .consumerMainThread(StealthStatusPacket::handle)
                .add();
        CHANNEL.messageBuilder(OverlordSyncPacket.class, nextId())
                .encoder(OverlordSyncPacket::encode)
                .decoder(OverlordSyncPacket::decode)
                .consumerMainThread(OverlordSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OverlordPowerPacket.class, nextId())
                .encoder(OverlordPowerPacket::encode)
                .decoder(OverlordPowerPacket::decode)
                .consumerMainThread(OverlordPowerPacket::handle)
                .add();
        CHANNEL.messageBuilder(WorldInfectionSyncPacket.class, nextId())
                .encoder(WorldInfectionSyncPacket::encode)
                .decoder(WorldInfectionSyncPacket::decode)
                .consumerMainThread(WorldInfectionSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OverlordRosterPacket.class, nextId())
                .encoder(OverlordRosterPacket::encode)
                .decoder(OverlordRosterPacket::decode)
                .consumerMainThread(OverlordRosterPacket::handle)
                .add();
        CHANNEL.messageBuilder(CarrionBannerPacket.class, nextId())
                .encoder(CarrionBannerPacket::encode)
                .decoder(CarrionBannerPacket::decode)
                .consumerMainThread(CarrionBannerPacket::handle)
                .add();
        CHANNEL.messageBuilder(ImplantSyncPacket.class, nextId())
                .encoder(ImplantSyncPacket::encode)
                .decoder(ImplantSyncPacket::decode)
                .consumerMainThread(ImplantSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(LashTonguePacket.class, nextId())
                .encoder(LashTonguePacket::encode)
                .decoder(LashTonguePacket::decode)
                .consumerMainThread(LashTonguePacket::handle)
                .add();
        CHANNEL.messageBuilder(ImplantLookPacket.class, nextId())
                .encoder(ImplantLookPacket::encode)
                .decoder(ImplantLookPacket::decode)
                .consumerMainThread(ImplantLookPacket::handle)
                .add();
        CHANNEL.messageBuilder(ImplantSightingsPacket.class, nextId())
                .encoder(ImplantSightingsPacket::encode)
                .decoder(ImplantSightingsPacket::decode)
                .consumerMainThread(ImplantSightingsPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenStrainGraftsPacket.class, nextId())
                .encoder(OpenStrainGraftsPacket::encode)
                .decoder(OpenStrainGraftsPacket::decode)
                .consumerMainThread(OpenStrainGraftsPacket::handle)
                .add();
        CHANNEL.messageBuilder(LashTongueInputPacket.class, nextId())
                .encoder(LashTongueInputPacket::encode)
                .decoder(LashTongueInputPacket::decode)
                .consumerMainThread(LashTongueInputPacket::handle)
                .add();
        CHANNEL.messageBuilder(MiteLinkPacket.class, nextId())
                .encoder(MiteLinkPacket::encode)
                .decoder(MiteLinkPacket::decode)
                .consumerMainThread(MiteLinkPacket::handle)
                .add();
        CHANNEL.messageBuilder(MiteSteerPacket.class, nextId())
                .encoder(MiteSteerPacket::encode)
                .decoder(MiteSteerPacket::decode)
                .consumerMainThread(MiteSteerPacket::handle)
                .add();
        CHANNEL.messageBuilder(ConsoleActionPacket.class, nextId())
                .encoder(ConsoleActionPacket::encode)
                .decoder(ConsoleActionPacket::decode)
                .consumerMainThread(ConsoleActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(MiteConsolePacket.class, nextId())
                .encoder(MiteConsolePacket::encode)
                .decoder(MiteConsolePacket::decode)
                .consumerMainThread(MiteConsolePacket::handle)
                .add();
        CHANNEL.messageBuilder(MiteNoticePacket.class, nextId())
                .encoder(MiteNoticePacket::encode)
                .decoder(MiteNoticePacket::decode)
                .consumerMainThread(MiteNoticePacket::handle)
                .add();
        CHANNEL.messageBuilder(TrancePosePacket.class, nextId())
                .encoder(TrancePosePacket::encode)
                .decoder(TrancePosePacket::decode)
                .consumerMainThread(TrancePosePacket::handle)
                .add();
    }

    /**
     * Reaches only clients tracking the entity; if the entity is a player, that player's own
     * client is not included, which is what sendTrancePoseAll adds.
     */
    public static void sendTrancePose(Entity entity, TrancePosePacket packet) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    /**
     * Sends the pose to every tracker, plus the entity itself when it is a player.
     */
    public static void sendTrancePoseAll(Entity entity, TrancePosePacket packet) {
        // TRACKING_ENTITY_AND_SELF also sends to the entity's own connection, which only a
        // ServerPlayer has, so any other entity falls back to plain tracker delivery.
        CHANNEL.send(entity instanceof ServerPlayer
                ? PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity)
                : PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    /**
     * Sends to a single client regardless of who tracks the entity named in the packet.
     */
    public static void sendTrancePoseTo(ServerPlayer viewer, TrancePosePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet);
    }

    /**
     * Builds MiteLinkPacket from linked, miteId and huskId in that order and sends it only to this
     * player.
     */
    public static void sendMiteLink(ServerPlayer player, boolean linked, int miteId, int huskId) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MiteLinkPacket(linked, miteId, huskId));
    }

    /**
     * The kind value is passed into MiteNoticePacket unchanged; this helper adds no range check.
     */
    public static void sendMiteNotice(ServerPlayer player, int kind) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MiteNoticePacket(kind));
    }

    public static void sendMiteConsole(ServerPlayer player, MiteConsolePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Arguments go to the OverlordSyncPacket constructor in the same order as its record
     * components, so adding a field means changing this signature, the constructor call, encode
     * and decode together; the cooldowns array is passed on as given.
     */
    public static void sendOverlordSync(ServerPlayer player, boolean overlord, int drones, int droneCap,
                                        int lives, int zedsAlive, int level,
                                        int energy, int energyMax, int brothTicks, int nerveTicks, int hollowTicks,
                                        int boostTicks, int[] cooldowns, int culture, int concentrate,
                                        int serum, int shieldTicks, int channelTicks, boolean cloaked) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OverlordSyncPacket(overlord, drones,
                droneCap, lives, zedsAlive, level, energy, energyMax, brothTicks, nerveTicks,
                hollowTicks, boostTicks, cooldowns, culture, concentrate, serum, shieldTicks,
                channelTicks, cloaked));
    }

    /**
     * Shorter form that forwards everything to the full overload with pushed set to false.
     */
    public static void sendWorldInfection(ServerPlayer player, float percent, int zedsAlive, int zedsCreated,
                                          int zedTotal, int tier, boolean fallen,
                                          boolean wyrm, int crystalsActive,
                                          int crystalsPending) {
        sendWorldInfection(player, percent, zedsAlive, zedsCreated, zedTotal, tier,
                fallen, wyrm, crystalsActive, crystalsPending, false);
    }

    /**
     * Values keep the order of WorldInfectionSyncPacket's components; pushed is the only one the
     * shorter overload fixes.
     */
    public static void sendWorldInfection(ServerPlayer player, float percent, int zedsAlive, int zedsCreated,
                                          int zedTotal, int tier, boolean fallen,
                                          boolean wyrm, int crystalsActive,
                                          int crystalsPending, boolean pushed) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new WorldInfectionSyncPacket(percent, zedsAlive, zedsCreated, zedTotal, tier,
                        fallen, wyrm, crystalsActive, crystalsPending,
                        pushed));
    }

    /** Pushes the player's infection state to their own client. */
    public static void syncInfection(ServerPlayer player) {
        // Remaining infection and immunity ticks come from the player's data and are paired with
        // INFECTION_TOTAL_TICKS and IMMUNITY_DURATION_TICKS read from OutbreakConfig at send time;
        // the stage travels as its id() value.
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new InfectionSyncPacket(data.isInfected(),
                        data.getInfectionTicksRemaining(),
                        data.getInfectionStage().id(),
                        data.getImmunityTicksRemaining(),
                        OutbreakConfig.INFECTION_TOTAL_TICKS.get(),
                        OutbreakConfig.IMMUNITY_DURATION_TICKS.get()));
    }

    /** Pushes the player's accessory-slot contents to their own client. */
    public static void syncAccessories(ServerPlayer player) {
        // The current accessory contents are packed through AccessorySyncPacket.of and sent only
        // to this player.
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                AccessorySyncPacket.of(data.getAccessories()));
    }

    public static void sendDirectorHeat(ServerPlayer player, float heat, boolean eventActive) {
        // Heat and the event flag go straight into one DirectorHeatSyncPacket for this player
        // alone.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DirectorHeatSyncPacket(heat, eventActive));
    }

    /**
     * The caller builds the packet; this helper only picks the single-player target, as
     * sendImplantSightings and sendStealthStatus do.
     */
    public static void sendImplantSync(ServerPlayer player, ImplantSyncPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendImplantSightings(ServerPlayer player,
                                            ImplantSightingsPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Mirrors the player's lash endpoint to every tracker plus the player; a null packet
     * sends the cleared state.
     */
    public static void sendLashTongue(ServerPlayer player,
                                      @Nullable LashTonguePacket packet) {
        // A null packet is replaced by LashTonguePacket.gone built from player.m_19879_();
        // TRACKING_ENTITY_AND_SELF fits here because the target is always a ServerPlayer.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                packet != null ? packet : LashTonguePacket.gone(player.m_19879_()));
    }

    /**
     * Single-recipient variant that sends an existing lash state to one viewer without
     * broadcasting it to every tracker.
     */
    public static void sendLashTongueTo(ServerPlayer viewer, LashTonguePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet);
    }

    /** Mirrors one player's facing to all trackers + the player. */
    public static void sendImplantLook(ServerPlayer player, ImplantLookPacket packet) {
        // Same audience as sendLashTongue: every tracker plus the player's own client.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), packet);
    }

    /**
     * Sends the facing to one viewer only, leaving other trackers untouched.
     */
    public static void sendImplantLookTo(ServerPlayer viewer, ImplantLookPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet);
    }

    public static void sendLashPull(ServerPlayer player, double velocityX, double velocityZ) {
        // Both velocity components are narrowed from double to float before packing, so the client
        // receives only float precision.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new LashPullPacket((float) velocityX, (float) velocityZ));
    }

    public static void sendStealthStatus(ServerPlayer player,
                                         StealthStatusPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendDirectorAlert(ServerPlayer player) {
        // DirectorAlertPacket is built with no arguments, so the alert carries nothing beyond its
        // packet id.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DirectorAlertPacket());
    }

    private static int nextId() {
        // Post-increment returns the current value before advancing, so the first registered
        // packet gets 0 and the next gets 1.
        return packetId++;
    }
}
