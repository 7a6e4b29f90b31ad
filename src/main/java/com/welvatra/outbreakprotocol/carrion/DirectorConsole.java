package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.awareness.PatrolWaypointRegistry;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorCluster;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.director.DirectorPhase;
import com.welvatra.outbreakprotocol.director.DirectorSavedData;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.MiteConsolePacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.welvatra.outbreakprotocol.special.SpecialRegistry;
import com.welvatra.outbreakprotocol.special.SpecialSpawner;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Server side of the mite console: the lure, trickle, special and horde actions an overlord
 * triggers through a linked mite, plus the HUD snapshot sent back to the overlord.
 *
 * While the survivor nearest the mite is in RELAX, actions cost
 * {@code CONSOLE_RELAX_MULTIPLIER}× more. Both the charge and the prices sent to the HUD
 * come from the same {@link #priced} helper.
 *
 * Horde Call marks the ground under the mite and, after a delay, forces a horde on the
 * nearest survivor. Trickle asks the director for a trickle on the nearest survivor.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DirectorConsole {

	/**
	 * Action indices sent by the console screen. press() switches on these, and any other value
	 * does nothing.
	 */
	public static final int LURE = 0;
	public static final int TRICKLE = 1;
	public static final int SPECIAL = 2;
	public static final int HORDE = 3;

	/** Nearest-survivor read radius around the mite. */
	private static final double CLUSTER_RANGE = 96.0;
	/** Radius within which survivors get a bearing on the HUD. */
	private static final double SURVIVOR_READ_RANGE = 48.0;

	/** Ticks between marking a horde and the strike. */
	private static final int MARK_DELAY_TICKS = 200;

	/**
	 * Radius in blocks of the warning ring drawn around a pending mark.
	 */
	private static final double MARK_RADIUS = 3.0;

	/** How far below the mite the lure plant searches for a floor. */
	private static final int LURE_FLOOR_SEARCH = 6;

	/**
	 * Red dust for the warning ring. It is built once.
	 */
	private static final DustParticleOptions MARK = new DustParticleOptions(new Vector3f(0.85f, 0.1f, 0.1f), 1.3f);

	/**
	 * A pending Horde Call that fires at fireTick in its own level. The overlord is held by UUID
	 * so the fizzle message can reach them only if they are still online.
	 */
	private record Mark(ServerLevel level, BlockPos pos, long fireTick, UUID overlord) {
	}

	/** Game tick at which each overlord's trickle is ready again. */
	private static final Map<UUID, Long> TRICKLE_READY = new HashMap<>();

	/**
	 * Pending marks for all levels. Each level's tick handles only its own marks, and the list is
	 * cleared on server stop.
	 */
	private static final List<Mark> MARKS = new ArrayList<>();

	private DirectorConsole() {
	}

	/** Screen index → special type, wrapped so a stale index can never throw. */
	public static SpecialType special(int pick) {
		SpecialType[] types = SpecialType.values();
		// floorMod keeps any int in 0..length-1, negatives included. With 5 types, -1 maps to 4
		// and 7 maps to 2.
		return types[Math.floorMod(pick, types.length)];
	}

	private static boolean relaxing(ServerPlayer survivor) {
		return DirectorSavedData.get(survivor.f_8924_).state(survivor.m_20148_()).phase() == DirectorPhase.RELAX;
	}

	/** THE price rule: what the screen shows and what the spend charges, off one branch. */
	public static int priced(int base, boolean relax) {
		// Rounded up, so a fractional price never undercuts. With a multiplier of 1.5, base 1
		// becomes 2 and base 30 becomes 45.
		return relax ? (int) Math.ceil(base * OutbreakConfig.CONSOLE_RELAX_MULTIPLIER.get()) : base;
	}

	/** Horde Call's cooldown comes from the implant's tier; an untiered overlord counts as tier 1. */
	private static int hordeCooldownTicks(ServerPlayer player) {
		return ImplantService.cooldownTicks(ImplantType.HORDE_CALL,
				Math.max(1, ImplantService.tier(player, ImplantType.HORDE_CALL)));
	}

	private static int trickleRemaining(ServerPlayer player) {
		Long at = TRICKLE_READY.get(player.m_20148_());
		// An expired entry reads as 0, meaning ready. Entries are never removed on expiry.
		return at == null ? 0 : (int) Math.max(0, at - player.m_284548_().m_46467_());
	}

	public static void press(ServerPlayer player, int action, int arg) {
		MiteLink.Link link = MiteLink.link(player);
		// The level is taken from the mite, so every action works in the mite's level.
		if (link == null || !link.mite.m_6084_() || !(link.mite.m_9236_() instanceof ServerLevel level)) {
			return; // no live mite link
		}
		CarrionMite mite = link.mite;
		ServerPlayer survivor = nearestSurvivor(level, mite.m_20182_(), CLUSTER_RANGE);
		// Only Lure can be used with no survivor in range. Every other action needs one.
		if (survivor == null && action != LURE) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.no_survivor"));
			return;
		}
		// With no survivor nearby, relax is false and prices are at base.
		boolean relax = survivor != null && relaxing(survivor);
		switch (action) {
			case LURE -> lure(player, link, level, relax);
			case TRICKLE -> trickle(player, level, mite, survivor, relax);
			case SPECIAL -> special(player, level, survivor, special(arg), relax);
			case HORDE -> horde(player, level, mite, relax);
			default -> { // unknown index: a tampered packet, not an error — ignore
			}
		}
		// The HUD is resent after every press, including failed and unknown actions, so it always
		// shows current energy, items and cooldowns.
		sync(player, link);
	}

	// === the four primitives ==========================================================

	/** Lure: plant a Scent Lure block below the mite and register it as a patrol waypoint.
	 *  Only one lure per link. */
	private static void lure(ServerPlayer player, MiteLink.Link link, ServerLevel level, boolean relax) {
		// The flag lives on the link, so this allows one lure per link.
		if (link.lurePlanted) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.lure_once"));
			return;
		}
		// Normally one lure. While relaxing it is scaled up, so 1.5 gives 2 lures.
		int lures = priced(1, relax);
		if (OverlordService.countItem(player, SurvivalItems.SCENT_LURE.get()) < lures) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.no_lure"));
			return;
		}
		// The item count is checked first, but lures are taken only once a spot is found.
		BlockPos spot = lureSpot(level, link.mite.m_20183_());
		if (spot == null) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.lure_nowhere"));
			return;
		}
		OverlordService.takeItem(player, SurvivalItems.SCENT_LURE.get(), lures);
		level.m_7731_(spot, ModBlocks.SCENT_LURE.get().m_49966_(), 3);
		// The waypoint expires after LURE_LIFE_MINUTES.
		PatrolWaypointRegistry.add(level, player.m_20148_(), spot,
				level.m_46467_() + OutbreakConfig.LURE_LIFE_MINUTES.get() * 1200L);
		link.lurePlanted = true;
		level.m_5594_(null, spot, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.6f, 0.5f);
		player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.console.lure_planted")
				.m_130940_(ChatFormatting.RED), true);
	}

	/** Walks down from the mite through replaceable blocks to the first spot where the lure
	 *  can stand; null if a solid block comes first or nothing fits within LURE_FLOOR_SEARCH. */
	@Nullable
	private static BlockPos lureSpot(ServerLevel level, BlockPos from) {
		BlockState lure = ModBlocks.SCENT_LURE.get().m_49966_();
		// Tries the mite's own block, then up to LURE_FLOOR_SEARCH blocks below it: 7 positions in
		// all.
		for (int down = 0; down <= LURE_FLOOR_SEARCH; down++) {
			BlockPos pos = from.m_6625_(down);
			if (level.m_8055_(pos).m_247087_() && lure.m_60710_(level, pos)) {
				return pos;
			}
			// The down > 0 test means a non-replaceable block at the mite's own position does not
			// end the search.
			if (!level.m_8055_(pos).m_247087_() && down > 0) {
				return null; // solid block with no lure spot above it
			}
		}
		return null;
	}

	/** Charges the relax-priced energy; on a shortfall fails with the cost message. */
	private static boolean pay(ServerPlayer player, int base, boolean relax) {
		// The charge goes through priced() just like the HUD prices, so the shown and charged
		// numbers agree.
		int price = priced(base, relax);
		if (!PsychicEnergy.trySpend(player, price)) {
			OverlordPowers.fail(player, Component.m_237110_("message.fok_outbreak_protocol.mite.no_energy",
					PsychicEnergy.cost(player, price)));
			return false;
		}
		return true;
	}

	/** Trickle: asks the director for a trickle on the nearest survivor, then starts the
	 *  per-overlord trickle cooldown. */
	private static void trickle(ServerPlayer player, ServerLevel level, CarrionMite mite, ServerPlayer survivor,
			boolean relax) {
		int wait = trickleRemaining(player);
		if (wait > 0) {
			OverlordPowers.fail(player, Component.m_237110_("message.fok_outbreak_protocol.console.cooldown",
					Component.m_237115_("hud.fok_outbreak_protocol.console.trickle"), (wait + 19) / 20));
			return;
		}
		// Check affordability before asking the director.
		if (!PsychicEnergy.canAfford(player, priced(OutbreakConfig.CONSOLE_TRICKLE_ENERGY.get(), relax))) {
			pay(player, OutbreakConfig.CONSOLE_TRICKLE_ENERGY.get(), relax); // charges = false + message
			return;
		}
		// Refuse without charging when the director declines.
		if (!DirectorManager.consoleTrickle(survivor, mite.m_20183_())) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.spent"));
			return;
		}
		// Charged only after the director accepts, and the result of pay() is not checked here.
		pay(player, OutbreakConfig.CONSOLE_TRICKLE_ENERGY.get(), relax);
		// The cooldown starts only after a successful trickle; 45 s becomes 900 ticks.
		TRICKLE_READY.put(player.m_20148_(),
				level.m_46467_() + OutbreakConfig.CONSOLE_TRICKLE_COOLDOWN_SECONDS.get() * 20L);
		player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.console.trickle_sent")
				.m_130940_(ChatFormatting.RED), true);
	}

	/** Whether the cluster has room for another special of this type: specials enabled,
	 *  under the total and per-type caps, and the type off cooldown. Has no side effects. */
	static boolean specialAllowed(ServerLevel level, List<ServerPlayer> cluster, SpecialType type) {
		long now = level.m_46467_();
		// The total cap counts the whole cluster. The per-type cap comes from the type itself.
		return OutbreakConfig.specialsActive()
				&& SpecialRegistry.countFor(level, cluster) < OutbreakConfig.SPECIAL_MAX_ALIVE.get()
				&& SpecialRegistry.countFor(level, cluster, type) < type.maxAlive()
				&& !SpecialRegistry.isOnCooldown(cluster, type, now);
	}

	/** Special: costs carrion musk and energy (relax-multiplied) and spawns the chosen special
	 *  against the survivor's cluster. */
	private static void special(ServerPlayer player, ServerLevel level, ServerPlayer survivor, SpecialType type,
			boolean relax) {
		DirectorCluster cluster = DirectorManager.clusterOf(survivor);
		// Caps and cooldown are checked first, so a full cluster costs nothing.
		if (!specialAllowed(level, cluster.members(), type)) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.spent"));
			return;
		}
		// Musk is checked here but taken only after the spawn succeeds.
		int musk = priced(1, relax);
		if (OverlordService.countItem(player, SurvivalItems.CARRION_MUSK.get()) < musk) {
			OverlordPowers.fail(player, Component.m_237110_("message.fok_outbreak_protocol.console.no_musk", musk));
			return;
		}
		// Check energy before spawning, so nothing is taken when the overlord can't afford it.
		if (!PsychicEnergy.canAfford(player, priced(OutbreakConfig.CONSOLE_SPECIAL_ENERGY.get(), relax))) {
			pay(player, OutbreakConfig.CONSOLE_SPECIAL_ENERGY.get(), relax); // charges = false + message
			return;
		}
		// Spawn before charging: the spawner may still refuse, and then nothing is charged.
		Monster spawned = SpecialSpawner.spawn(level, type, cluster.members(),
				survivor, DirectorManager.playersNear(level, survivor.m_20183_()),
				DirectorSavedData.get(player.f_8924_).allocateEventId(), false);
		if (spawned == null) {
			OverlordPowers.fail(player, Component.m_237115_("message.fok_outbreak_protocol.console.spent"));
			return;
		}
		// Energy and musk are taken together, and only after a spawn.
		pay(player, OutbreakConfig.CONSOLE_SPECIAL_ENERGY.get(), relax);
		OverlordService.takeItem(player, SurvivalItems.CARRION_MUSK.get(), musk);
		player.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.console.special_sent",
				type.entityType().m_20676_()).m_130940_(ChatFormatting.RED), true);
	}

	/** Horde Call: telegraph the mite's position, strike after the delay. Shares the Horde Call
	 *  implant's cooldown. */
	private static void horde(ServerPlayer player, ServerLevel level, CarrionMite mite, boolean relax) {
		// Reads the Horde Call implant's cooldown, so the console and the implant share one timer.
		int wait = OverlordPowers.cooldownRemaining(player, ImplantType.HORDE_CALL);
		if (wait > 0) {
			OverlordPowers.fail(player, Component.m_237110_("message.fok_outbreak_protocol.console.cooldown",
					Component.m_237115_("hud.fok_outbreak_protocol.console.horde"), (wait + 19) / 20));
			return;
		}
		// Unlike trickle and special, Horde pays up front. The strike comes later and may fizzle
		// with nothing refunded.
		if (!pay(player, OutbreakConfig.CONSOLE_HORDE_ENERGY.get(), relax)) {
			return; // charges = false and the failure beat already ran
		}
		// The cooldown starts at payment, not at the strike.
		OverlordPowers.startCooldown(player, ImplantType.HORDE_CALL, hordeCooldownTicks(player));
		// Mark the ground under the mite, not the mite's hover height.
		BlockPos at = mite.m_20096_() ? mite.m_20183_() : groundUnder(level, mite.m_20183_());
		// The strike is MARK_DELAY_TICKS = 200 ticks later, which is 10 s at 20 ticks per second.
		MARKS.add(new Mark(level, at, level.m_46467_() + MARK_DELAY_TICKS, player.m_20148_()));
		level.m_6263_(null, at.m_123341_(), at.m_123342_(), at.m_123343_(), SoundEvents.f_12598_, SoundSource.HOSTILE, 2.0f, 0.4f);
		player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.console.horde_marked")
				.m_130940_(ChatFormatting.RED), true);
	}

	/** Walks down through up to 16 replaceable blocks to the ground under the mite. */
	private static BlockPos groundUnder(ServerLevel level, BlockPos from) {
		BlockPos pos = from;
		// Stops at the first non-replaceable block below, or after 16 steps. With no ground found,
		// the mark sits 16 blocks down.
		for (int i = 0; i < 16 && level.m_8055_(pos.m_7495_()).m_247087_(); i++) {
			pos = pos.m_7495_();
		}
		return pos;
	}

	// === nearest-survivor read ==========================================================

	/** Nearest survivor to a point, within range. Returns null on nothing — callers decide
	 *  whether THAT is an error. */
	@Nullable
	private static ServerPlayer nearestSurvivor(ServerLevel level, Vec3 from, double range) {
		ServerPlayer best = null;
		// Compares squared distances against range², so 96 becomes 9216. The <= test lets a tie go
		// to the later player in the list.
		double bestDist = range * range;
		for (ServerPlayer p : level.m_6907_()) {
			double dist = p.m_20238_(from);
			if (ZedService.isSurvivor(p) && dist <= bestDist) {
				bestDist = dist;
				best = p;
			}
		}
		return best;
	}

	// === the strike ====================================================================

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Runs once per server level at END. Each level fires only its own marks.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
			return;
		}
		// Skips the clock read and the iteration when nothing is pending.
		if (MARKS.isEmpty()) {
			return;
		}
		long now = level.m_46467_();
		Iterator<Mark> it = MARKS.iterator();
		while (it.hasNext()) {
			Mark mark = it.next();
			if (mark.level() != level) {
				continue;
			}
			if (now < mark.fireTick()) {
				// Every 5 ticks, draws 16 points 22.5° apart on the MARK_RADIUS circle, centred on
				// the block (+0.5) and 0.2 above it.
				if (now % 5 == 0) { // the warning ring — pulsed, not continuous
					for (int i = 0; i < 16; i++) {
						double ang = i / 16.0 * Math.PI * 2.0;
						level.m_8767_(MARK, mark.pos().m_123341_() + 0.5 + Math.cos(ang) * MARK_RADIUS,
								mark.pos().m_123342_() + 0.2, mark.pos().m_123343_() + 0.5 + Math.sin(ang) * MARK_RADIUS,
								1, 0, 0.05, 0, 0);
					}
				}
				continue;
			}
			// The mark is removed before it resolves, so each one fires exactly once, whether the
			// horde lands or fizzles.
			it.remove();
			// The survivor is picked at strike time around the mark, so it can differ from the one
			// near the mite when the mark was placed.
			ServerPlayer survivor = nearestSurvivor(level, Vec3.m_82512_(mark.pos()), CLUSTER_RANGE);
			ServerPlayer overlord = level.m_7654_().m_6846_().m_11259_(mark.overlord());
			// A null from forceMissionHorde counts as refused and leads to the fizzle message.
			if (survivor != null && DirectorManager.forceMissionHorde(survivor, 0, mark.pos()) != null) {
				level.m_6263_(null, mark.pos().m_123341_(), mark.pos().m_123342_(), mark.pos().m_123343_(),
						ModSounds.HORDE_ROAR.get(), SoundSource.HOSTILE, 2.0f, 0.9f);
			} else if (overlord != null) {
				// No survivor to strike or the horde was refused: tell the overlord it fizzled.
				OverlordPowers.fail(overlord, Component.m_237115_("message.fok_outbreak_protocol.carrion.horde_fizzled"));
			}
			// No overlord online: nobody to tell.
		}
	}

	// === HUD sync + death cleanup =======================================================

	/** Sends the console HUD snapshot to the overlord: one nearest-survivor query, a bearing
	 *  pass over nearby survivors, one packet. */
	static void sync(ServerPlayer player, MiteLink.Link link) {
		CarrionMite mite = link.mite;
		if (!(mite.m_9236_() instanceof ServerLevel level)) {
			return;
		}
		// The same survivor the actions read, so HUD prices match the charge.
		ServerPlayer survivor = nearestSurvivor(level, mite.m_20182_(), CLUSTER_RANGE);
		boolean relax = survivor != null && relaxing(survivor);
		final float heat;
		final int phase;
		final boolean event;
		final int specials;
		if (survivor != null) {
			DirectorSavedData.PlayerState st = DirectorSavedData.get(player.f_8924_).state(survivor.m_20148_());
			// Heat is budget / threshold, clamped to 0..1, so budget 50 against threshold 200
			// gives 0.25. The floor of 1.0 keeps the divisor from being zero or negative.
			double threshold = Math.max(1.0, OutbreakConfig.NOISE_BUDGET_HORDE_THRESHOLD.get());
			heat = (float) Mth.m_14008_(st.budget() / threshold, 0.0, 1.0);
			phase = st.phase().ordinal();
			event = st.eventWindowExpireTick() > level.m_46467_();
			// The same population the caps debit: the squad, not one body.
			specials = SpecialRegistry.countFor(level, DirectorManager.clusterOf(survivor).members());
		} else {
			heat = 0.0f;
			// Phase -1 tells the HUD there is no survivor in range.
			phase = -1;
			event = false;
			specials = 0;
		}
		// Bearings only to survivors within SURVIVOR_READ_RANGE of the mite.
		List<Float> bearings = new ArrayList<>();
		for (ServerPlayer p : level.m_6907_()) {
			// Squared distance is compared against 48² = 2304.
			if (ZedService.isSurvivor(p) && p.m_20280_(mite) <= SURVIVOR_READ_RANGE * SURVIVOR_READ_RANGE) {
				double ang = Mth.m_14136_(p.m_20189_() - mite.m_20189_(), p.m_20185_() - mite.m_20185_());
				// 57.2957763671875 is 180/π as a float.
				bearings.add((float) (ang * 57.2957763671875) - 90.0f); // radians to degrees, screen-relative yaw
			}
		}
		float[] bearingArr = new float[bearings.size()];
		for (int i = 0; i < bearingArr.length; i++) {
			bearingArr[i] = bearings.get(i);
		}
		long now = player.m_284548_().m_46467_();
		// Long.MIN_VALUE means never hit and is sent as Integer.MAX_VALUE. Other gaps are clamped
		// so they cannot overflow int.
		int sinceHit = link.lastHit == Long.MIN_VALUE ? Integer.MAX_VALUE
				: (int) Math.min(Integer.MAX_VALUE, now - link.lastHit);
		// Prices go through the same priced() and cost() as the charges, so the HUD matches what a
		// press takes.
		ModNetworking.sendMiteConsole(player, new MiteConsolePacket(
				PsychicEnergy.energy(player), PsychicEnergy.max(player), MiteLink.upkeepTicks(player, link.tier),
				OverlordService.countItem(player, SurvivalItems.SCENT_LURE.get()),
				OverlordService.countItem(player, SurvivalItems.CARRION_MUSK.get()),
				heat, phase, event, relax, specials, OutbreakConfig.SPECIAL_MAX_ALIVE.get(),
				link.husk.m_21223_(), link.husk.m_21233_(), sinceHit, link.hitFrom, bearingArr,
				trickleRemaining(player), OverlordPowers.cooldownRemaining(player, ImplantType.HORDE_CALL),
				link.lurePlanted,
				PsychicEnergy.cost(player, priced(OutbreakConfig.CONSOLE_TRICKLE_ENERGY.get(), relax)),
				PsychicEnergy.cost(player, priced(OutbreakConfig.CONSOLE_SPECIAL_ENERGY.get(), relax)),
				PsychicEnergy.cost(player, priced(OutbreakConfig.CONSOLE_HORDE_ENERGY.get(), relax)),
				priced(1, relax)));
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Cooldowns and pending marks are static, and MARKS holds level references. Clearing both
		// keeps either from outliving the server.
		TRICKLE_READY.clear();
		MARKS.clear();
	}
}
