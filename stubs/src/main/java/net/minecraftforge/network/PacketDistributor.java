// Stand-in for Forge's net.minecraftforge.network.PacketDistributor (Forge 47), written for this project: packet
// targets, resolved to the server players that receive a packet (tracking = same level within 128 blocks).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** Distance within which a player counts as tracking an entity. */
    public static final double TRACKING_RANGE = 128.0;

    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(p -> List.of(p), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION =
            new PacketDistributor<>(PacketDistributor::inDimension, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR =
            new PacketDistributor<>(PacketDistributor::near, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(v -> allPlayers(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER =
            new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>(e -> tracking(e, false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(e -> tracking(e, true), NetworkDirection.PLAY_TO_CLIENT);

    private final Function<T, List<ServerPlayer>> resolver;
    private final NetworkDirection direction;

    public PacketDistributor(Function<T, List<ServerPlayer>> resolver, NetworkDirection direction) {
        this.resolver = resolver;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> resolver.apply(input.get()), direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> resolver.apply(null), direction);
    }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> inDimension(ResourceKey<Level> dim) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : allPlayers()) {
            if (p.m_9236_().m_46472_() == dim) {
                out.add(p);
            }
        }
        return out;
    }

    private static List<ServerPlayer> near(TargetPoint point) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : inDimension(point.dim)) {
            if (p == point.excluded) {
                continue;
            }
            double dx = p.m_20185_() - point.x;
            double dy = p.m_20186_() - point.y;
            double dz = p.m_20189_() - point.z;
            // Forge hands r2 to the player list's broadcast, which squares it, so there it acts as
            // a radius; this stub compares the squared distance with r2 itself, so r2 = 64 reaches
            // 8 blocks here against 64 in Forge.
            if (dx * dx + dy * dy + dz * dz < point.r2) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Forge sends to the players its chunk map tracks for the entity, which depends on the entity
     * type's tracking range and the view distance; this stub instead takes every player in the
     * entity's server level within a fixed 128 blocks.
     */
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity == null) {
            return out;
        }
        if (self && entity instanceof ServerPlayer sp) {
            out.add(sp);
        }
        if (entity.m_9236_() instanceof ServerLevel level) {
            for (Player p : level.m_6907_()) {
                if (p != entity && p instanceof ServerPlayer sp && sp.m_20280_(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                    out.add(sp);
                }
            }
        }
        return out;
    }

    /** A resolved target: the receiving players and the direction. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            TargetPoint tp = new TargetPoint(x, y, z, r2, dim);
            return () -> tp;
        }
    }
}
