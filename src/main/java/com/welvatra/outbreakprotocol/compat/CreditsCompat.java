package com.welvatra.outbreakprotocol.compat;

import com.welvatra.credits.api.PayoutSource;
import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * OBP's optional bridge to Kaos Credits. Gameplay code calls {@link #pay} and
 * friends and never sees a Credits class.
 *
 * <h2>Every call no-ops without Credits</h2>
 * Every method here guards on ModList, and the Credits classes are named only
 * in the inner {@link Bridge} class, which the JVM loads only when it is first
 * called after passing that guard. If the Credits API does not match this
 * build, Credits features are switched off for the session.
 */
public final class CreditsCompat {

    /** Payout source ids, namespaced to this mod. */
    public enum Source {
        /**
         * The path appears in both the source id and the lang key
         * "payout.fok_outbreak_protocol.<path>". Renaming a constant's path changes both.
         */
        ZED_BOUNTY("zed_bounty"),
        OVERLORD_HEART("overlord_heart"),
        INTERDICTION("interdiction"),
        BLACK_OPS("black_ops");

        private final String path;

        Source(String path) {
            this.path = path;
        }

        /** The namespaced source id. */
        public ResourceLocation id() {
            return new ResourceLocation("fok_outbreak_protocol", path);
        }

        /** Id path, also the lang-key suffix. */
        public String path() {
            return path;
        }
    }

    /** Reputation track ids. */
    public static final ResourceLocation BLACK_OPS_CLEARED =
            new ResourceLocation("fok_outbreak_protocol", "black_ops_cleared");
    public static final ResourceLocation BLACK_MARKET =
            new ResourceLocation("fok_outbreak_protocol", "black_market");
    public static final ResourceLocation ZEDS_CONTAINED =
            new ResourceLocation("fok_outbreak_protocol", "zeds_contained");

    /**
     * null means ModList has not been asked yet. Once disable() sets it false, it stays false for
     * the session and ModList is not consulted again.
     */
    private static Boolean available;

    private CreditsCompat() {}

    /**
     * The ModList result is cached on first call, so later calls only read the field.
     */
    public static boolean isAvailable() {
        if (available == null) {
            available = ModList.get().isLoaded("fok_credits");
        }
        return available;
    }

    /** Registers the payout sources and reputation tracks. No-op without Credits. */
    public static void bootstrap() {
        if (isAvailable()) {
            Bridge.bootstrap();
        }
    }

    /** Pays a Zed bounty. Returns whether anything was credited (false without Credits). */
    public static boolean pay(ServerPlayer player, long amount) {
        return pay(player, amount, Source.ZED_BOUNTY);
    }

    /** Pays under a specific source. Returns whether anything was credited (false without Credits). */
    public static boolean pay(ServerPlayer player, long amount, Source source) {
        // Non-positive amounts return false before any Credits class is touched.
        if (!isAvailable() || amount <= 0) {
            return false;
        }
        try {
            // Bridge.pay reports the amount credited; only a positive result counts as a payment.
            return Bridge.pay(player, amount, source) > 0;
        } catch (LinkageError error) {
            disable(error);
            return false;
        }
    }

    /** Adds to a reputation track; returns the new level (0 without Credits). */
    public static int addReputation(ServerPlayer player, ResourceLocation track, int delta) {
        if (!isAvailable()) {
            return 0;
        }
        try {
            return Bridge.addReputation(player, track, delta);
        } catch (LinkageError error) {
            disable(error);
            return 0;
        }
    }

    /** A reputation track's current level (0 without Credits). */
    public static int reputation(ServerPlayer player, ResourceLocation track) {
        if (!isAvailable()) {
            return 0;
        }
        try {
            return Bridge.reputation(player, track);
        } catch (LinkageError error) {
            disable(error);
            return 0;
        }
    }

    /** Opens a Credits broker for a catalog. False without Credits. */
    public static boolean openBroker(ServerPlayer player, ResourceLocation catalog,
                                     @Nullable BlockPos pos, Component title) {
        if (!isAvailable()) {
            return false;
        }
        try {
            return Bridge.openBroker(player, catalog, pos, title);
        } catch (LinkageError error) {
            disable(error);
            return false;
        }
    }

    /**
     * The Credits API changed shape beneath us (a LinkageError, not an
     * exception). Turn Credits features off for the session.
     */
    private static void disable(LinkageError error) {
        OutbreakProtocolMod.LOGGER.warn("Kaos Credits present but its API is not what this build expects; Credits features are off", error);
        available = false;
    }

    /**
     * The only place Credits classes are named. Loaded by the JVM when a
     * guarded method body first calls it, i.e. only after {@link #isAvailable()}
     * saw the mod.
     */
    private static final class Bridge {

        /**
         * These registrations run during Bridge class initialisation, which any first Bridge call
         * triggers. So they happen even if bootstrap() never ran, in declaration order: sources
         * first, then tracks.
         */
        private static final PayoutSource ZED_BOUNTY = register(Source.ZED_BOUNTY);
        private static final PayoutSource OVERLORD_HEART = register(Source.OVERLORD_HEART);
        private static final PayoutSource INTERDICTION = register(Source.INTERDICTION);
        private static final PayoutSource BLACK_OPS = register(Source.BLACK_OPS);

        private static final ResourceLocation BLACK_OPS_TRACK =
                com.welvatra.credits.api.ReputationApi.registerTrack(BLACK_OPS_CLEARED,
                        Component.m_237115_("track.fok_outbreak_protocol.black_ops_cleared"));
        private static final ResourceLocation ZEDS_CONTAINED_TRACK =
                com.welvatra.credits.api.ReputationApi.registerTrack(ZEDS_CONTAINED,
                        Component.m_237115_("track.fok_outbreak_protocol.zeds_contained"));

        private static PayoutSource register(Source source) {
            return PayoutSource.register(source.id(),
                    Component.m_237115_("payout.fok_outbreak_protocol." + source.path()));
        }

        /** Touching the registered fields forces registration; the log names them. */
        static void bootstrap() {
            OutbreakProtocolMod.LOGGER.debug("Kaos Credits payout sources {} {} {} {} and tracks {} {} registered",
                    ZED_BOUNTY.id(), OVERLORD_HEART.id(), INTERDICTION.id(), BLACK_OPS.id(),
                    BLACK_OPS_TRACK, ZEDS_CONTAINED_TRACK);
        }

        /**
         * Returns what Credits reports as credited; pay(ServerPlayer, long, Source) treats only a
         * value above zero as success.
         */
        static long pay(ServerPlayer player, long amount, Source source) {
            return com.welvatra.credits.api.CreditsApi.pay(
                    player, amount, source.id());
        }

        static int addReputation(ServerPlayer player, ResourceLocation track, int delta) {
            return com.welvatra.credits.api.ReputationApi.add(player, track, delta);
        }

        static int reputation(ServerPlayer player, ResourceLocation track) {
            return com.welvatra.credits.api.ReputationApi.get(player, track);
        }

        static boolean openBroker(ServerPlayer player, ResourceLocation catalog,
                                  @Nullable BlockPos pos, Component title) {
            return com.welvatra.credits.broker.BrokerService.open(player, catalog, pos, title);
        }
    }
}
