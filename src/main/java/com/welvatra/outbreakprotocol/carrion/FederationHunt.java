package com.welvatra.outbreakprotocol.carrion;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The Federation hunt: whether it runs, finding Federation operatives
 * (living entities of type {@code fok_kaos_hunter:mark}) and counting
 * survivors.
 */
public final class FederationHunt {
    private FederationHunt() {
    }

    /** The hunt runs while enabled, with an overlord, outside PvE rounds and before the fall. */
    public static boolean active(MinecraftServer server) {
        CarrionSavedData data = CarrionSavedData.get(server);
        // All four must hold; a PvE round or the fall stops the hunt even while it is enabled.
        return data.federationHunt() && data.overlord() != null && !PveService.isPveRound(data) && !data.fallen();
    }

    public static final ResourceLocation MARK_TYPE =
            new ResourceLocation("fok_kaos_hunter", "mark");

    /** A living Federation mark, matched by registry name so the other mod need not be loaded. */
    public static boolean isOperative(@Nullable Entity entity) {
        // Matching by registry key avoids any class reference to the other mod.
        return entity instanceof LivingEntity living && living.m_6084_()
                && MARK_TYPE.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }

    public static List<LivingEntity> operativesNear(
            ServerLevel level, Vec3 centre, double range) {
        // The search box is a cube of half-width range, so its corners reach past range.
        return level.m_6443_(LivingEntity.class,
                new AABB(centre, centre).m_82400_(range), FederationHunt::isOperative);
    }

    @Nullable
    public static LivingEntity nearestOperative(ServerLevel level,
                                                Vec3 from, double range) {
        LivingEntity best = null;
        // Starting at range squared drops cube-corner hits beyond range. With <=, a later
        // operative at equal distance replaces an earlier one.
        double bestSq = range * range;
        for (LivingEntity operative : operativesNear(level, from, range)) {
            double distSq = operative.m_20238_(from);
            if (distSq <= bestSq) {
                bestSq = distSq;
                best = operative;
            }
        }
        // Null when no operative lies within range.
        return best;
    }

    /** Survivors online other than the given player. */
    public static int otherSurvivors(MinecraftServer server, @Nullable ServerPlayer except) {
        int n = 0;
        // With a null except, every online survivor is counted.
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p != except && ZedService.isSurvivor(p))
                n++;
        return n;
    }

    /** Whether any Federation operative is alive within range of the position. */
    static boolean operativeAt(ServerLevel level, BlockPos pos, double range) {
        // This uses the cube, so diagonal hits can lie farther than range.
        return !operativesNear(level, Vec3.m_82512_(pos), range).isEmpty();
    }
}
