/*
 * Runs a plain block whose placement or click records a safe-zone entry in PerimeterBeaconData for
 * a player, keyed by dimension and position; removing the block deletes that entry. Placing the
 * block, or clicking a beacon with no entry, records the player as owner, traces the dome to that
 * player with particles and reports the configured radius. If activate returns a replaced entry,
 * the player is also told its old position. Clicking a recorded beacon traces the dome again and
 * says whose it is. Clients show only ambient particles and tooltip lines.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.safezone.PerimeterBeaconData;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Registers a safe-zone dome for the player who activates it; the dome is traced with particles. */
public class PerimeterBeaconBlock extends Block {

    /** Spacing between dots in the traced ring, in blocks. */
    private static final double TRACE_STEP = 2.0;

    public PerimeterBeaconBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                        ItemStack stack) {
        // Only a server level with a server player as placer activates, so placement by other
        // entities records nothing.
        super.m_6402_(level, pos, state, placer, stack);
        if (level instanceof ServerLevel serverLevel && placer instanceof ServerPlayer player) {
            activateFor(serverLevel, player, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block removes the entry; a state change on the same block
        // keeps it.
        if (level instanceof ServerLevel serverLevel && !newState.m_60713_(state.m_60734_())) {
            PerimeterBeaconData.get(serverLevel.m_7654_()).remove(serverLevel.m_46472_(), pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The client reports success without acting; the entry is read and written on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }

        // The lookup is by dimension and position, so the same coordinates in another dimension
        // are a separate entry.
        Optional<PerimeterBeaconData.Entry> existing =
                PerimeterBeaconData.get(serverLevel.m_7654_()).find(serverLevel.m_46472_(), pos);
        if (existing.isEmpty()) {
            // no entry recorded for this beacon: activate it for the clicking player
            activateFor(serverLevel, serverPlayer, pos);
            return InteractionResult.CONSUME;
        }

        // The radius is read from config on each click, so a changed setting shows in both the
        // trace and the message.
        int radius = OutbreakConfig.PERIMETER_BEACON_RADIUS.get();
        traceDome(serverLevel, serverPlayer, pos, radius);
        // Ownership is compared by UUID; the stored owner name is shown only to other players.
        boolean own = existing.get().owner().equals(serverPlayer.m_20148_());
        MutableComponent msg = own
                ? Component.m_237110_("message.fok_outbreak_protocol.perimeter_beacon.active", radius)
                : Component.m_237110_("message.fok_outbreak_protocol.perimeter_beacon.active_other",
                existing.get().ownerName(), radius);
        serverPlayer.m_5661_(msg.m_130940_(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }

    private static void activateFor(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // A non-null return is reported below as a moved beacon, with its old coordinates and
        // dimension.
        PerimeterBeaconData.Entry replaced = PerimeterBeaconData.get(level.m_7654_())
                .activate(player.m_20148_(), player.m_36316_().getName(), level.m_46472_(), pos);

        int radius = OutbreakConfig.PERIMETER_BEACON_RADIUS.get();
        traceDome(level, player, pos, radius);

        player.m_5661_(
                Component.m_237110_("message.fok_outbreak_protocol.perimeter_beacon.online", radius)
                        .m_130940_(ChatFormatting.AQUA),
                true);

        // With no replaced entry, only the online message is sent.
        if (replaced != null) {
            player.m_213846_(Component.m_237110_(
                    "message.fok_outbreak_protocol.perimeter_beacon.moved",
                    replaced.pos().m_123341_(), replaced.pos().m_123342_(), replaced.pos().m_123343_(),
                    replaced.dimension().m_135782_().toString())
                    .m_130940_(ChatFormatting.YELLOW));
        }
    }

    /** Ground ring plus two vertical arcs crossing over the dome apex. */
    private static void traceDome(ServerLevel level, ServerPlayer player, BlockPos center, int radius) {
        // The dome is centred on the middle of the block, half a block above its base.
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;

        // Ring dots fall about every TRACE_STEP blocks along the circumference, with at least 16;
        // e.g. radius 32 gives (int)(2π·32/2) = 100 dots.
        int ringPoints = Math.max(16, (int) (2.0 * Math.PI * radius / TRACE_STEP));
        for (int i = 0; i < ringPoints; i++) {
            double angle = 2.0 * Math.PI * i / ringPoints;
            marker(level, player, cx + Math.cos(angle) * radius, cy, cz + Math.sin(angle) * radius);
        }

        // Each half-circle arc gets about one dot per TRACE_STEP, with at least 8; radius 32 gives
        // (int)(π·32/2) = 50, and starting at 1 skips both ground ends, which the ring already
        // covers.
        int arcPoints = Math.max(8, (int) (Math.PI * radius / TRACE_STEP));
        for (int i = 1; i < arcPoints; i++) {
            double angle = Math.PI * i / arcPoints;
            // h sweeps from +radius to -radius across the dome, while v reaches its peak of radius
            // at angle π/2, the apex.
            double h = Math.cos(angle) * radius;
            double v = Math.sin(angle) * radius;
            // The same h and v are used along the X axis and the Z axis, so the two arcs cross
            // directly above the centre.
            marker(level, player, cx + h, cy + v, cz);
            marker(level, player, cx, cy + v, cz + h);
        }
    }

    private static void marker(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        // Sent to this player only, one particle with no spread or speed; the true flag asks for
        // long-distance delivery.
        level.m_8624_(player, ParticleTypes.f_123810_, true, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Three of every four calls return early.
        if (random.m_188503_(4) != 0) {
            return; // client-side ambience, thinned out
        }
        // A particle rises slowly from just above the top face, within 0.3 blocks of the centre on
        // each horizontal axis.
        level.m_7106_(ParticleTypes.f_175830_,
                pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                pos.m_123342_() + 1.05,
                pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                0.0, 0.04, 0.0);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Two translated lines: a gray first line and a dark aqua second line.
        tooltip.add(Component.m_237115_("tooltip.fok_outbreak_protocol.perimeter_beacon.line1")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.fok_outbreak_protocol.perimeter_beacon.line2")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
