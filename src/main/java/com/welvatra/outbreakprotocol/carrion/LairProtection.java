package com.welvatra.outbreakprotocol.carrion;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The lair of a living Patient Zero is protected:
 *
 * <ul>
 *   <li><b>Unbreakable</b> — except for players in creative mode with op.</li>
 *   <li><b>No building</b> — players may not place blocks or use buckets within
 *       {@link #BUILD_MARGIN} blocks of it; other entities may not place inside it.</li>
 *   <li><b>Piston-proof</b> — pistons cannot push into, move or break lair blocks.</li>
 *   <li><b>Blast-proof</b> — explosions spare lair blocks, unless set off by
 *       TNT primed at the lair's own land mine.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LairProtection {
    private LairProtection() {
    }

    /** Players may not place blocks within this many blocks of a lair. */
    public static final double BUILD_MARGIN = 4.0;

    /** Tag on primed TNT at a lair's land mine; its blasts may break lair blocks. */
    public static final String TRAP_TNT = "FokLairTrap";

    /** Whether the position lies inside a living zed's lair. */
    public static boolean protects(LevelAccessor level, BlockPos pos) {
        // Margin 0 means the lair itself.
        return lairAt(level, pos, 0) != null;
    }

    /** Whether the position lies within {@link #BUILD_MARGIN} blocks of a living zed's lair. */
    public static boolean noBuild(LevelAccessor level, BlockPos pos) {
        return lairAt(level, pos, BUILD_MARGIN) != null;
    }

    /**
     * The living zed whose lair, widened by the margin, contains the
     * position; null if there is none or the level is not a server level.
     */
    @Nullable
    public static CarrionSavedData.ZedRecord lairAt(LevelAccessor level, BlockPos pos, double margin) {
        // Client levels never match, so nothing is protected client-side.
        if (!(level instanceof ServerLevel serverLevel))
            return null;
        // The lair's dimension is read from crystalDimension. Only living zeds with a home count,
        // and the first match wins.
        for (CarrionSavedData.ZedRecord z : CarrionSavedData.get(serverLevel.m_7654_()).allZeds())
            if (z.alive && z.home != null && z.crystalDimension != null
                    && z.crystalDimension.equals(serverLevel.m_46472_())
                    && ZedLair.contains(z.home, pos, margin))
                return z;
        return null;
    }

    private static boolean exempt(@Nullable Entity entity) {
        // Both creative mode and permission level 2 are required.
        return entity instanceof Player player && player.m_7500_() && player.m_20310_(2);
    }

    private static void refuse(@Nullable Entity entity, String key) {
        if (entity instanceof Player player)
            player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_RED), true);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (exempt(event.getPlayer()))
            return;
        if (protects(event.getLevel(), event.getPos())) {
            event.setCanceled(true);
            refuse(event.getPlayer(), "message.fok_outbreak_protocol.carrion.lair_protected");
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (exempt(event.getEntity()))
            return;
        // Players are kept the build margin away; other entities only out of the lair itself.
        boolean blocked = event.getEntity() instanceof Player ? noBuild(event.getLevel(), event.getPos())
                : protects(event.getLevel(), event.getPos());
        if (blocked) {
            event.setCanceled(true);
            refuse(event.getEntity(), "message.fok_outbreak_protocol.carrion.lair_no_build");
        }
    }

    @SubscribeEvent
    public static void onBucket(FillBucketEvent event) {
        if (exempt(event.getEntity()) || !(event.getTarget() instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK)
            return;
        Level level = event.getLevel();
        // Checks both the clicked block and the neighbour on the clicked face, where fluid would
        // be placed.
        if (noBuild(level, hit.m_82425_()) || noBuild(level, hit.m_82425_().m_121945_(hit.m_82434_()))) {
            event.setCanceled(true);
            refuse(event.getEntity(), "message.fok_outbreak_protocol.carrion.lair_no_build");
        }
    }

    @SubscribeEvent
    public static void onPiston(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || CarrionSavedData.get(serverLevel.m_7654_()).zedsAlive() == 0)
            return;
        PistonStructureResolver structure = event.getStructureHelper();
        if (structure == null)
            return;
        // resolve() fills the push and destroy lists read below; its result is not checked.
        structure.m_60422_();
        for (BlockPos moved : structure.m_60436_())
            if (protects(serverLevel, moved) || protects(serverLevel, moved.m_121945_(structure.m_155942_()))) {
                event.setCanceled(true);
                return;
            }
        for (BlockPos broken : structure.m_60437_())
            if (protects(serverLevel, broken)) {
                event.setCanceled(true);
                return;
            }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof PrimedTnt tnt)
                || !(event.getLevel() instanceof ServerLevel serverLevel))
            return;
        // TNT primed at a living zed's land mine is tagged as the lair's own trap.
        for (CarrionSavedData.ZedRecord z : CarrionSavedData.get(serverLevel.m_7654_()).allZeds())
            if (z.alive && z.home != null && z.crystalDimension != null
                    && z.crystalDimension.equals(serverLevel.m_46472_())
                    && tnt.m_20183_().m_123333_(ZedLair.landMine(z.home)) <= 1) {
                tnt.m_20049_(TRAP_TNT);
                return;
            }
    }

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)
                || CarrionSavedData.get(serverLevel.m_7654_()).zedsAlive() == 0)
            return;
        // The lair's own trap may break it; any other blast spares lair blocks.
        Entity source = event.getExplosion().m_253049_();
        // An explosion whose source entity carries the trap tag keeps its full block list.
        if (source != null && source.m_19880_().contains(TRAP_TNT))
            return;
        // Only lair blocks are dropped from the list; the rest of the blast is untouched.
        event.getAffectedBlocks().removeIf(pos -> protects(serverLevel, pos));
    }
}
