package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.block.CarrionWardBlock;
import com.welvatra.outbreakprotocol.block.CarrionWardBlockEntity;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.safezone.PerimeterBeaconData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Server-side logic for the single Carrion Ward: placement rules, upkeep, the
 * Active block state, the drawn boundary, and the acute-carrion deadline given
 * to non-overlord players and Federation operatives inside the ward's region.
 *
 * The only state kept across ticks is the warning throttle, keyed by player UUID.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardService {

	/** Damage type used when an acute-carrion deadline runs out. */
	public static final ResourceKey<DamageType> ACUTE_CARRION = ResourceKey
			.m_135785_(Registries.f_268580_, new ResourceLocation("fok_outbreak_protocol", "acute_carrion"));

	/** Persistent-data key holding an operative's game-time deadline. */
	private static final String OPERATIVE_DEADLINE = "FokWardDeadline";

	/** Ticks between ward checks. */
	private static final int CHECK_INTERVAL = 10;
	/** Ticks between boundary redraws. */
	private static final int PARTICLE_INTERVAL = 20;
	/** Players farther than this outside the region are ignored. */
	private static final int VIEW_RANGE = 48;
	/** Players within this many blocks outside the region are warned. */
	private static final int WARN_RANGE = 8;
	/** Horizontal radius around the viewer in which boundary particles are sent. */
	private static final int EDGE_BAND = 24;
	/**
	 * One game day of ticks; upkeep falls due once per day.
	 */
	private static final long TICKS_PER_DAY = 24000L;

	/** Boundary particles: ember when active, grey when dormant. */
	private static final ParticleOptions EMBER = new DustParticleOptions(new Vector3f(0.85F, 0.08F, 0.08F), 1.4F);
	private static final ParticleOptions DORMANT = new DustParticleOptions(new Vector3f(0.4F, 0.4F, 0.4F), 1.0F);

	/**
	 * Game time of each player's last boundary warning; a new warning is sent only once 60 ticks
	 * have passed.
	 */
	private static final Map<UUID, Long> WARNED = new HashMap<>();

	private WardService() {}

	// ---- placement validation -----------------------------------------------

	/**
	 * Removes a refused ward and drops it back as an item; otherwise records the
	 * ward, sets its owner and upkeep clock, and tells the placer.
	 */
	public static void onPlaced(ServerLevel level, BlockPos pos, @Nullable ServerPlayer placer, ItemStack stack) {
		// Every check runs before any saved data is touched, so a refused placement leaves the
		// recorded ward as it was.
		String refusal = refusal(level, pos, placer);
		if (refusal != null) {
			level.m_7471_(pos, false);
			level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
					new ItemStack(SurvivalItems.CARRION_WARD.get())));
			if (placer != null) {
				placer.m_5661_(Component.m_237115_(refusal).m_130940_(ChatFormatting.GRAY), true);
			}
			return;
		}

		CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
		if (level.m_7702_(pos) instanceof CarrionWardBlockEntity be) {
			// placer cannot be null here, because refusal returns a key whenever it is null.
			be.setOwner(placer.m_20148_());
			be.setLastUpkeep(level.m_46467_());
		}
		// Read before setWard overwrites it. Only one ward is recorded, so a new placement
		// replaces the old record.
		boolean moved = data.wardPos() != null;
		data.setWard(level.m_46472_(), pos);
		placer.m_5661_(Component.m_237115_(
				moved ? "message.fok_outbreak_protocol.carrion.ward_moved"
						: "message.fok_outbreak_protocol.carrion.ward_placed")
				.m_130940_(ChatFormatting.DARK_RED), true);
		OutbreakProtocolMod.LOGGER.info("Carrion Ward placed at {} in {} by {}", pos,
				level.m_46472_().m_135782_(), placer.m_36316_().getName());
	}

	/** Null when the placement may stand; otherwise the translation key to show. */
	@Nullable
	private static String refusal(ServerLevel level, BlockPos pos, @Nullable ServerPlayer placer) {
		if (placer == null || !OverlordService.isActiveOverlord(placer)) {
			return "message.fok_outbreak_protocol.carrion.ward_not_overlord";
		}
		if (level.m_46472_() == Level.f_46430_) {
			return "message.fok_outbreak_protocol.carrion.ward_not_end";
		}
		// The cast makes the product double, so a large configured distance cannot overflow int;
		// squares are compared to avoid a square root.
		double keepAwaySq = (double) OutbreakConfig.WARD_KEEP_AWAY_BLOCKS.get()
				* OutbreakConfig.WARD_KEEP_AWAY_BLOCKS.get();
		for (PerimeterBeaconData.Entry beacon : PerimeterBeaconData.get(level.m_7654_()).entries()) {
			// Distance is horizontal only; a beacon at exactly the keep-away distance does not
			// block.
			if (beacon.dimension() == level.m_46472_() && horizontalSq(beacon.pos(), pos) < keepAwaySq) {
				return "message.fok_outbreak_protocol.carrion.ward_near_beacon";
			}
		}
		for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
			// Overlords' own respawn points never block placement.
			if (OverlordService.isOverlord(player)) {
				continue;
			}
			BlockPos respawn = player.m_8961_();
			if (respawn != null && player.m_8963_() == level.m_46472_()
					&& horizontalSq(respawn, pos) < keepAwaySq) {
				return "message.fok_outbreak_protocol.carrion.ward_near_spawn";
			}
		}
		// The level's shared spawn position is only checked when the level is Level.f_46428_.
		if (level.m_46472_() == Level.f_46428_ && horizontalSq(level.m_220360_(), pos) < keepAwaySq) {
			return "message.fok_outbreak_protocol.carrion.ward_near_spawn";
		}
		return null;
	}

	/**
	 * Clears the recorded ward if it stood at this position, and tells the
	 * overlord when online.
	 */
	public static void onRemoved(ServerLevel level, BlockPos pos) {
		CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
		// Both position and dimension must match; removing any other ward block leaves the record
		// alone.
		if (pos.equals(data.wardPos()) && level.m_46472_().equals(data.wardDimension())) {
			data.setWard(null, null);
			ServerPlayer overlord = data.overlord() == null ? null
					: level.m_7654_().m_6846_().m_11259_(data.overlord());
			if (overlord != null) {
				overlord.m_213846_(Component.m_237115_("message.fok_outbreak_protocol.carrion.ward_broken")
						.m_130940_(ChatFormatting.DARK_RED));
			}
		}
	}

	// ---- interaction ---------------------------------------------------------

	/**
	 * The owning overlord feeds culture from the held stack and sees the ward's
	 * status; everyone else is refused.
	 */
	public static void interact(ServerPlayer player, CarrionWardBlockEntity ward, ItemStack held) {
		// A former owner who is no longer the active overlord is refused as well.
		if (!OverlordService.isActiveOverlord(player) || !player.m_20148_().equals(ward.owner())) {
			player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.ward_refuses")
					.m_130940_(ChatFormatting.DARK_GRAY), true);
			return;
		}
		if (held.m_150930_(SurvivalItems.CARRION_CULTURE.get())) {
			held.m_41774_(1);
			ward.setCulture(ward.culture() + 1);
			player.m_284548_().m_5594_(null, ward.m_58899_(),
					SoundEvents.f_12392_, SoundSource.BLOCKS, 0.8F, 0.5F);
		}
		player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.ward_status",
				ward.culture(), OutbreakConfig.WARD_UPKEEP_CULTURE.get()).m_130940_(ChatFormatting.RED), true);
	}

	// ---- the ward tick -------------------------------------------------------

	/** Is this the recorded ward of the current overlord, with its upkeep paid? */
	public static boolean isActive(ServerLevel level, CarrionWardBlockEntity ward) {
		CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
		// An upkeep of 0 means the ward never lapses. Otherwise it stays active for one day after
		// the last payment: paid at 1000, active through 24999.
		return OutbreakConfig.carrionActive()
				&& ward.owner() != null
				&& ward.owner().equals(data.overlord())
				&& ward.m_58899_().equals(data.wardPos())
				&& level.m_46472_().equals(data.wardDimension())
				&& (OutbreakConfig.WARD_UPKEEP_CULTURE.get() == 0
						|| level.m_46467_() - ward.lastUpkeep() < TICKS_PER_DAY);
	}

	public static void tick(ServerLevel level, CarrionWardBlockEntity ward, BlockState state) {
		long now = level.m_46467_();
		// Runs on every 10th game tick. Upkeep is settled before isActive, so a ward holding
		// enough culture does not drop inactive at the day boundary.
		if (now % CHECK_INTERVAL != 0) {
			return;
		}
		payUpkeep(level, ward, now);

		boolean active = isActive(level, ward);
		if (state.m_61143_(CarrionWardBlock.ACTIVE) != active) {
			// The state is written only when it differs, so an unchanged ward causes no block
			// update.
			level.m_7731_(ward.m_58899_(), state.m_61124_(CarrionWardBlock.ACTIVE, active), 3);
		}

		BlockPos centre = ward.m_58899_();
		int half = OutbreakConfig.WARD_HALF_SIZE.get();

		// During the Federation hunt, operatives inside the region get a deadline too.
		if (active && FederationHunt.active(level.m_7654_())) {
			strikeOperatives(level, centre, half, now);
		}

		for (ServerPlayer player : level.m_6907_()) {
			// Measured in X and Z only; height never matters.
			int outside = outsideDistance(player.m_20183_(), centre, half);
			if (outside > VIEW_RANGE) {
				continue;
			}
			// Checks fall on multiples of 10, so the boundary is redrawn on every second check.
			if (now % PARTICLE_INTERVAL == 0) {
				drawBoundary(level, player, centre, half, active);
			}
			// The boundary is drawn before these exemptions, so overlords and creative players
			// still see it.
			if (!active || OverlordService.isOverlord(player)
					|| player.m_7500_() || player.m_5833_() || !player.m_6084_()) {
				continue;
			}
			if (outside == 0) {
				strike(player, now);
			} else if (outside <= WARN_RANGE) {
				Long warned = WARNED.get(player.m_20148_());
				// 60 ticks is three seconds between warnings.
				if (warned == null || now - warned >= 60L) {
					WARNED.put(player.m_20148_(), now);
					player.m_5661_(Component.m_237110_(
							"message.fok_outbreak_protocol.carrion.ward_warning", OutbreakConfig.WARD_DEATH_SECONDS.get())
							.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
				}
			}
		}
	}

	// ---- internals -----------------------------------------------------------

	private static void strikeOperatives(ServerLevel level, BlockPos centre, int half, long now) {
		// Max corners are +1 so the box covers the block at centre + half, matching
		// outsideDistance. It spans the level's full height.
		AABB column = new AABB(centre.m_123341_() - half, level.m_141937_(), centre.m_123343_() - half,
				centre.m_123341_() + half + 1, level.m_151558_(), centre.m_123343_() + half + 1);
		for (LivingEntity operative : level.m_6443_(LivingEntity.class, column,
				FederationHunt::isOperative)) {
			CompoundTag tag = operative.getPersistentData();
			// The first sighting sets the deadline. It is checked only while the operative stands
			// in the column and is never cleared here.
			if (!tag.m_128441_(OPERATIVE_DEADLINE)) {
				tag.m_128356_(OPERATIVE_DEADLINE, now + OutbreakConfig.WARD_DEATH_SECONDS.get() * 20L);
				operative.m_7292_(new MobEffectInstance(ModEffects.ACUTE_CARRION.get(),
						OutbreakConfig.WARD_DEATH_SECONDS.get() * 20, 0, false, true, true));
			} else if (now >= tag.m_128454_(OPERATIVE_DEADLINE)) {
				DamageSource source = new DamageSource(
						level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(ACUTE_CARRION));
				operative.m_6469_(source, Float.MAX_VALUE);
				// Fallback for an operative that survives the maximum damage.
				if (operative.m_6084_()) {
					operative.m_6074_();
				}
			}
		}
	}

	/**
	 * Once a game day has passed since the last upkeep, takes the configured
	 * culture from the ward if it holds enough; otherwise the ward stays unpaid.
	 */
	private static void payUpkeep(ServerLevel level, CarrionWardBlockEntity ward, long now) {
		int cost = OutbreakConfig.WARD_UPKEEP_CULTURE.get();
		// When culture falls short, lastUpkeep is not advanced, so payment is retried on every
		// check and the ward stays inactive until fed.
		if (cost <= 0 || now - ward.lastUpkeep() < TICKS_PER_DAY) {
			return;
		}
		if (ward.culture() >= cost) {
			ward.setCulture(ward.culture() - cost);
			// Set to now, not the due time, so each cycle may start up to 9 ticks late.
			ward.setLastUpkeep(now);
		}
	}

	/** 0 when inside the region, otherwise distance beyond the nearest edge. */
	private static int outsideDistance(BlockPos pos, BlockPos centre, int half) {
		// Example: centre x 0, half 16, position x 20 gives 4.
		int dx = Math.max(0, Math.abs(pos.m_123341_() - centre.m_123341_()) - half);
		int dz = Math.max(0, Math.abs(pos.m_123343_() - centre.m_123343_()) - half);
		return Math.max(dx, dz);
	}

	/**
	 * Is this position inside the recorded ward's region, or within 8 blocks
	 * beyond its edge? Does not check whether the ward is active.
	 */
	public static boolean insideAnyWard(ServerLevel level, BlockPos pos) {
		CarrionSavedData data = CarrionSavedData.get(level.m_7654_());
		// The half size is widened by 8 so the warning band counts as inside.
		return data.wardPos() != null && level.m_46472_().equals(data.wardDimension())
				&& outsideDistance(pos, data.wardPos(), OutbreakConfig.WARD_HALF_SIZE.get() + WARN_RANGE) == 0;
	}

	/** The boundary line: dark ember when active, grey otherwise. */
	private static void drawBoundary(ServerLevel level, ServerPlayer viewer, BlockPos centre, int half, boolean active) {
		ParticleOptions particle = active ? EMBER : DORMANT;
		int minX = centre.m_123341_() - half, maxX = centre.m_123341_() + half + 1;
		int minZ = centre.m_123343_() - half, maxZ = centre.m_123343_() + half + 1;
		double baseY = viewer.m_20186_();
		// A particle every second block. Y runs baseY-1, +1.5 and +4, giving three layers around
		// the viewer.
		for (int step = 0; step <= 2 * half + 1; step += 2) {
			int x = minX + step;
			int z = minZ + step;
			for (double y = baseY - 1.0; y <= baseY + 4.0; y += 2.5) {
				edge(level, viewer, particle, x, y, minZ);
				edge(level, viewer, particle, x, y, maxZ);
				edge(level, viewer, particle, minX, y, z);
				edge(level, viewer, particle, maxX, y, z);
			}
		}
	}

	/** Sends one particle to the viewer if it lies within EDGE_BAND blocks horizontally. */
	private static void edge(ServerLevel level, ServerPlayer viewer, ParticleOptions particle, double x, double y, double z) {
		double dx = x - viewer.m_20185_();
		double dz = z - viewer.m_20189_();
		// Squared comparison; the band is a horizontal circle around the viewer.
		if (dx * dx + dz * dz > EDGE_BAND * EDGE_BAND) {
			return;
		}
		level.m_8624_(viewer, particle, true, x, y, z, 1, 0.0, 0.2, 0.0, 0.0);
	}

	private static void strike(ServerPlayer player, long now) {
		IOutbreakPlayerData data = OutbreakPlayerData.get(player);
		// A running deadline is never reset or extended by re-entering the region.
		if (data.getAcuteCarrionDeadline() > 0L) {
			return; // a deadline is already running
		}
		int seconds = OutbreakConfig.WARD_DEATH_SECONDS.get();
		data.setAcuteCarrionDeadline(now + seconds * 20L);
		player.m_7292_(new MobEffectInstance(ModEffects.ACUTE_CARRION.get(), seconds * 20, 0, false, true, true));
		player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
				SoundEvents.f_11851_, SoundSource.HOSTILE, 1.0F, 0.4F);
		player.m_213846_(Component.m_237110_("message.fok_outbreak_protocol.carrion.acute_struck", seconds)
				.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
	}

	/**
	 * Once a second: kills a player whose acute-carrion deadline has passed,
	 * otherwise shows the remaining seconds.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END
				|| !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0
				|| !player.m_6084_() || player.m_213877_()) {
			return;
		}
		IOutbreakPlayerData data = OutbreakPlayerData.get(player);
		long deadline = data.getAcuteCarrionDeadline();
		if (deadline <= 0L) {
			return;
		}
		long now = player.m_284548_().m_46467_();
		if (now >= deadline) {
			DamageSource source = new DamageSource(
					player.m_284548_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ACUTE_CARRION));
			// Lethal damage first; if the player survived it, force the death.
			player.m_6469_(source, Float.MAX_VALUE);
			if (player.m_6084_()) {
				player.m_21153_(0.0F);
				player.m_6667_(source);
			}
			return;
		}
		// Integer division rounds down: 39 ticks left shows 1.
		int left = (int) ((deadline - now) / 20L);
		// Reapply the effect if it was removed while the deadline still runs.
		if (!player.m_21023_(ModEffects.ACUTE_CARRION.get())) {
			// The duration is the remaining ticks, so the effect ends with the deadline.
			player.m_7292_(new MobEffectInstance(ModEffects.ACUTE_CARRION.get(), (int) (deadline - now), 0, false, true, true));
		}
		player.m_5661_(Component.m_237110_(
				"message.fok_outbreak_protocol.carrion.acute_countdown", left).m_130940_(ChatFormatting.DARK_RED), true);
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Clearing on death stops the countdown from killing the player again after respawn.
			OutbreakPlayerData.get(player).setAcuteCarrionDeadline(0L);
		}
	}

	private static double horizontalSq(BlockPos a, BlockPos b) {
		double dx = a.m_123341_() - b.m_123341_();
		double dz = a.m_123343_() - b.m_123343_();
		return dx * dx + dz * dz;
	}
}
