/*
 * Every 40 ticks per player, on a tick offset by entity id, scans the loaded chunks around a
 * player not in creative or spectator mode for a lit furnace holding raw sulfur within a
 * configured radius. The first such furnace gives the player a 120-tick effect and draws yellow
 * dust over it, and the scan stops there. A config flag switches the whole check off.
 */
package com.welvatra.outbreakprotocol.chemistry;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Fumes from smelting raw sulfur: a player near a lit furnace with raw sulfur
 * in its input slot gets the fume effect, checked every two seconds.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SulfurFumes {

    private static final int CHECK_TICKS = 40;
    private static final int FUME_TICKS = 120;
    // Yellow dust over the furnace.
    private static final DustParticleOptions FUME =
            new DustParticleOptions(new Vector3f(0.86F, 0.80F, 0.22F), 1.4F);

    private SulfurFumes() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Staggered by entity id so players do not all check on the same tick.
        if ((player.f_19797_ + player.m_19879_()) % CHECK_TICKS != 0) return;
        if (player.m_7500_() || player.m_5833_()) return;
        if (!OutbreakConfig.CHEMISTRY_FUMES_ENABLED.get()) return;

        ServerLevel level = player.m_284548_();
        int radius = OutbreakConfig.FUMES_RADIUS.get();
        // Half a block of slack on the radius, squared to compare with squared distances; radius 6
        // gives 6.5 * 6.5 = 42.25.
        double reachSqr = (radius + 0.5) * (radius + 0.5);
        BlockPos at = player.m_20183_();
        // The block square around the player becomes chunk coordinates by an arithmetic shift,
        // which floors for negatives: radius 6 at x = -3 spans blocks -9 to 3, so chunks -1 to 0.
        int minChunkX = (at.m_123341_() - radius) >> 4;
        int maxChunkX = (at.m_123341_() + radius) >> 4;
        int minChunkZ = (at.m_123343_() - radius) >> 4;
        int maxChunkZ = (at.m_123343_() + radius) >> 4;

        for (int cx = minChunkX; cx <= maxChunkX; ++cx) {
            for (int cz = minChunkZ; cz <= maxChunkZ; ++cz) {
                // Chunks not currently available come back null and are skipped, so the scan does
                // not load or generate chunks.
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity blockEntity : chunk.m_62954_().values()) {
                    if (!(blockEntity instanceof AbstractFurnaceBlockEntity furnace)) continue;
                    // The chunk range is a square; this distance check trims it to the circular
                    // reach.
                    if (furnace.m_58899_().m_203193_(player.m_20182_()) > reachSqr) continue;
                    if (!burningSulfur(furnace)) continue;

                    fume(level, player, furnace.m_58899_());
                    // Returning after the first match means one check applies the effect at most
                    // once, however many furnaces qualify.
                    return;
                }
            }
        }
    }

    private static boolean burningSulfur(AbstractFurnaceBlockEntity furnace) {
        // The block state must have the lit property and have it set, and input slot 0 must hold
        // an item in the raw sulfur tag; the fuel and output slots are not looked at.
        return furnace.m_58900_().m_61138_(AbstractFurnaceBlock.f_48684_)
                && furnace.m_58900_().m_61143_(AbstractFurnaceBlock.f_48684_)
                && furnace.m_8020_(0).m_204117_(SurvivalItems.RAW_SULFUR_TAG);
    }

    private static void fume(ServerLevel level, ServerPlayer player, BlockPos furnace) {
        // The effect outlasts the check interval, so it does not lapse between checks.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                FUME_TICKS, 0, false, false, true));

        // Dust above the furnace marks the source.
        level.m_8767_(FUME, furnace.m_123341_() + 0.5, furnace.m_123342_() + 1.1,
                furnace.m_123343_() + 0.5, 8, 0.30, 0.40, 0.30, 0.0);
    }
}
