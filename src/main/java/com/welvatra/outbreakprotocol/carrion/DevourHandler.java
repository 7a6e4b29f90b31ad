/*
 * Handles the devour action on the server. An entity-interact event passes on only if it comes
 * from the main hand, from a sneaking server player with an empty main hand who is an active
 * overlord, and targets a live mob that is loyal to that player and whose carrion kind is drone or
 * special. It is then cancelled as a success and passed to devour. Devour checks and sets a
 * per-player cooldown in game ticks, plays particles and sounds, and discards the mob. It then
 * harvests an organ when the mob is a special, and heals and feeds the player.
 */
package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.Organ;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Sneak-right-click one of your own drones or specials with an empty hand to devour it:
 * heal plus food and saturation, with a visceral burst. The devoured mob is removed for good.
 * Devouring a SPECIAL also harvests its organ item.
 *
 * <p>Has its own per-overlord cooldown.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DevourHandler {

	private static final DustParticleOptions BLOOD = new DustParticleOptions(new Vector3f(0.55f, 0.02f, 0.02f), 1.3f);

	/**
	 * Game tick at which each overlord may devour again, keyed by player UUID. A missing entry
	 * reads as 0, so a first devour is never blocked by the cooldown. Entries stay until reset
	 * clears them.
	 */
	private static final Map<UUID, Long> READY_AT = new HashMap<>();

	private DevourHandler() {
	}

	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		// The interact event fires once per hand, so gating on the main hand keeps one click from
		// devouring twice.
		if (event.getHand() != InteractionHand.MAIN_HAND) {
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_()) {
			return;
		}
		if (!player.m_21205_().m_41619_()) {
			return; // emptyHand gate
		}
		if (!(event.getTarget() instanceof Mob drone) || !drone.m_6084_()) {
			return;
		}
		if (!CarrionTag.isLoyalTo(drone, player.m_20148_())) {
			return; // yours only
		}
		if (CarrionTag.kind(drone) != CarrionTag.Kind.DRONE && CarrionTag.kind(drone) != CarrionTag.Kind.SPECIAL) {
			return;
		}
		if (!OverlordService.isActiveOverlord(player)) {
			return;
		}
		// The event is cancelled before devour runs, so a click refused by the cooldown still
		// counts as handled and the mob's own interaction does not run.
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
		devour(player, drone);
	}

	public static boolean devour(ServerPlayer overlord, Mob drone) {
		ServerLevel sl = overlord.m_284548_();
		long now = sl.m_46467_();
		long ready = READY_AT.getOrDefault(overlord.m_20148_(), 0L);
		// The remaining time is shown as whole seconds rounded up. For example, 30 ticks left
		// gives 30 / 20 + 1 = 2, so the message never shows 0.
		if (now < ready) {
			overlord.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.carrion.devour_cooldown",
					(ready - now) / 20 + 1).m_130940_(ChatFormatting.GRAY), true);
			return false;
		}
		// The cooldown is stamped before any effect runs. For example, a 10 second setting used at
		// tick 1000 makes the player ready again at tick 1200.
		READY_AT.put(overlord.m_20148_(), now + OutbreakConfig.DEVOUR_COOLDOWN_SECONDS.get() * 20L);

		// The visceral beat: blood burst + chew, then the thing is simply gone.
		sl.m_8767_(BLOOD, drone.m_20185_(), drone.m_20227_(0.5), drone.m_20189_(), 24, 0.35, 0.5, 0.35, 0.02);
		sl.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42583_)),
				drone.m_20185_(), drone.m_20227_(0.6), drone.m_20189_(), 16, 0.3, 0.3, 0.3, 0.08);
		sl.m_6263_(null, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(),
				SoundEvents.f_11912_, SoundSource.PLAYERS, 1.2f, 0.6f);
		sl.m_6263_(null, overlord.m_20185_(), overlord.m_20186_(), overlord.m_20189_(),
				SoundEvents.f_12321_, SoundSource.PLAYERS, 0.8f, 0.7f);

		// Discarded, not killed: a devoured drone leaves no drops.
		drone.m_146870_();

		// Devour is public and does not check the kind itself, so only specials yield an organ
		// here.
		if (CarrionTag.kind(drone) == CarrionTag.Kind.SPECIAL) {
			harvestOrgan(overlord, drone);
		}

		overlord.m_5634_(OutbreakConfig.DEVOUR_HEAL.get().floatValue());
		overlord.m_36324_().m_38707_(OutbreakConfig.DEVOUR_FOOD.get(), OutbreakConfig.DEVOUR_SATURATION.get().floatValue());
		overlord.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.devoured")
				.m_130940_(ChatFormatting.DARK_RED), true);
		return true;
	}

	/** Gives the special's organ item to the overlord, dropping it if the inventory is full. */
	private static void harvestOrgan(ServerPlayer overlord, Mob special) {
		// An entity type with no special type, or a special type with no organ, ends here with no
		// item and no message.
		SpecialType type = SpecialType.of(special.m_6095_());
		Organ organ = type == null ? null : Organ.of(type);
		if (organ == null) return;
		ItemStack stack = new ItemStack(organ.item());
		// The name is read before the inventory add, because the add can shrink the stack.
		// Whatever does not fit is then dropped at the player.
		Component name = stack.m_41786_();
		if (!overlord.m_150109_().m_36054_(stack)) {
			overlord.m_36176_(stack, false);
		}
		overlord.m_5661_(Component.m_237110_("message.fok_outbreak_protocol.implant.organ_harvested",
				name).m_130940_(ChatFormatting.DARK_RED), false);
	}

	/**
	 * Clears every overlord's devour cooldown at once.
	 */
	public static void reset() {
		READY_AT.clear();
	}
}
