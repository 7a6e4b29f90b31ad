package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * The spore-burst effect: sounds and particles at the player, a slowly spreading
 * crimson mist cloud, and a short particle animation run on the server tick.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SporeBurst {

	/** Length of the ticked particle animation, in ticks. */
	private static final int BURST_TICKS = 60;
	/** How long the mist cloud lasts, in ticks. */
	private static final int CLOUD_TICKS = 400;

	/** Crimson dust particles. */
	private static final DustParticleOptions BLOOD = new DustParticleOptions(
			new Vector3f(0.75F, 0.04F, 0.06F), 2.4F);
	/**
	 * Darker, larger dust than BLOOD; used for the lingering cloud and the spiral arms.
	 */
	private static final DustParticleOptions MIST = new DustParticleOptions(
			new Vector3f(0.45F, 0.02F, 0.05F), 3.5F);

	/**
	 * Bursts still animating. It is not synchronized, so start and onServerTick must run on the
	 * same server thread.
	 */
	private static final List<Burst> ACTIVE = new ArrayList<>();

	/** One in-flight burst — ticked to completion on the server. */
	private static final class Burst {
		final ServerLevel level;
		final Vec3 origin;
		/**
		 * Incremented before any check, so the first animated tick sees age 1.
		 */
		int age;

		Burst(ServerLevel level, Vec3 origin) {
			this.level = level;
			this.origin = origin;
		}
	}

	private SporeBurst() {}

	public static void start(ServerLevel level, ServerPlayer player, ItemStack shard) {
		Vec3 at = player.m_20182_();
		Vec3 hand = player.m_146892_()
				.m_82549_(player.m_20154_().m_82490_(0.6))
				.m_82520_(0.0, -0.3, 0.0);

		// Sound of the scream + the shard's rupture.
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.6F, 0.55F);
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144219_, SoundSource.PLAYERS, 1.4F, 0.6F);
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.INFECTED_SCREAM.get(), SoundSource.HOSTILE, 1.4F, 0.45F);
		level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11894_, SoundSource.HOSTILE, 0.7F, 0.5F);

		// The shard bursts from the player's hand: shard fragments plus crimson dust.
		level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, shard),
				hand.f_82479_, hand.f_82480_, hand.f_82481_, 40, 0.15, 0.15, 0.15, 0.25);
		level.m_8767_(BLOOD, hand.f_82479_, hand.f_82480_, hand.f_82481_, 80, 0.4, 0.4, 0.4, 0.1);

		// A dense particle cloud around the player's body.
		level.m_8767_(ParticleTypes.f_123784_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
				400, 2.5, 1.5, 2.5, 0.05);
		level.m_8767_(ParticleTypes.f_123813_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_,
				2, 0.4, 0.2, 0.4, 0.0);

		// A lingering crimson mist cloud that slowly spreads.
		AreaEffectCloud mist = new AreaEffectCloud(level, at.f_82479_, at.f_82480_, at.f_82481_);
		mist.m_19724_(MIST);
		mist.m_19712_(2.5F);
		mist.m_19738_(0.01F);
		mist.m_19734_(CLOUD_TICKS);
		mist.m_19740_(0);
		level.m_7967_(mist);

		ACTIVE.add(new Burst(level, at));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase, so each burst advances once per server tick rather than twice.
		if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
			return;
		}
		Iterator<Burst> it = ACTIVE.iterator();
		while (it.hasNext()) {
			Burst burst = it.next();
			burst.age++;
			// Removed on reaching 61, so every burst animates for exactly BURST_TICKS ticks (ages
			// 1 to 60).
			if (burst.age > BURST_TICKS) {
				it.remove();
				continue;
			}
			Vec3 o = burst.origin;

			// The rupture ring races outward over the first second.
			if (burst.age <= 20) {
				// The ring widens 0.35 blocks per tick: 0.85 at age 1, 7.5 at age 20.
				double radius = 0.5 + burst.age * 0.35;
				for (int i = 0; i < 24; i++) {
					// 24 evenly spaced points, 15 degrees apart.
					double a = i * Math.PI * 2.0 / 24.0;
					burst.level.m_8767_(BLOOD,
							o.f_82479_ + Math.cos(a) * radius, o.f_82480_ + 0.2, o.f_82481_ + Math.sin(a) * radius,
							1, 0.05, 0.05, 0.05, 0.0);
				}
			}

			// Two spiral arms climbing upward around the origin.
			for (int arm = 0; arm < 2; arm++) {
				// The second arm is offset by PI so the two sit opposite; 0.35 rad per tick gives
				// about 3.3 turns over 60 ticks.
				double a = burst.age * 0.35 + arm * Math.PI;
				// The arms rise 0.12 per tick to 7.2 at age 60, while r widens from 1.2 to 3.0.
				double y = burst.age * 0.12;
				double r = 1.2 + y * 0.25;
				burst.level.m_8767_(ParticleTypes.f_123784_,
						o.f_82479_ + Math.cos(a) * r, o.f_82480_ + y, o.f_82481_ + Math.sin(a) * r,
						6, 0.15, 0.15, 0.15, 0.01);
				burst.level.m_8767_(MIST,
						o.f_82479_ + Math.cos(a) * r, o.f_82480_ + y, o.f_82481_ + Math.sin(a) * r,
						1, 0.1, 0.1, 0.1, 0.0);
			}

			// Every half second, a wide burst around the origin.
			if (burst.age % 10 == 0) {
				burst.level.m_8767_(ParticleTypes.f_175833_,
						o.f_82479_, o.f_82480_ + 1.5, o.f_82481_, 60, 3.0, 1.5, 3.0, 0.0);
			}
		}
	}
}
