package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the overlord movement powers: gliding and wall-clinging are applied
 * locally to the predicted motion, and jump/sneak actions go to the server as one packet
 * per action.
 *
 * Every power yields while a tongue holds the body: a reel owns the controls.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ImplantMovementClient {
    /** Spore-Sail glide: forward cruise glides, looking down dives. */
    private static final double SAIL_CRUISE = 0.30;
    private static final double SAIL_DIVE = 0.55;
    private static final double SAIL_SINK = -0.08;   // sail at rest settles slowly
    private static final double SAIL_OPENS_BELOW = -0.25;   // falling faster than this → sail

    private static final double CLIMB = 0.20;         // Hooked Talons wall-climb speed

    private ImplantMovementClient() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Every player's tick fires this event; only the START phase of the local player is
        // handled.
        if (event.phase != TickEvent.Phase.START || event.player != mc.f_91074_) return;
        if (!(event.player instanceof LocalPlayer player) || !ClientOverlordState.isOverlord()) return;

        boolean jump = player.f_108618_.f_108572_;
        boolean sneak = player.f_108618_.f_108573_;
        // Airborne means not on the ground, not in water, not flying and not riding.
        boolean airborne = !player.m_20096_() && !player.m_20069_() && !player.m_150110_().f_35935_ && !player.m_20159_();
        boolean tongued = ClientLashTongues.get(player.m_19879_()) != null;
        boolean sail = ClientImplantState.flag(1);   // sail currently open

        // Actions fire on the jump press's rising edge, but never while a tongue holds the body.
        if (airborne && !tongued && jump && !jumpWas) {
            boolean sailor = ClientImplantState.tier(ImplantType.SPORE_SAIL) > 0;
            // Once the sail is open, every jump press sends action 8 whatever the fall speed.
            // Opening it needs a vertical speed below -0.25.
            if (sail || (sailor && player.m_20184_().f_82480_ < SAIL_OPENS_BELOW)) {
                send(8);              // spore sail
            } else if (ClientImplantState.tier(ImplantType.COILED_TENDONS) > 0) {
                send(6);              // coiled tendons
            }
        }
        // Sneak pressed in mid-air: the tendons' second action, from their variation tier on.
        if (airborne && !tongued && !sail && sneak && !sneakWas
                && ClientImplantState.tier(ImplantType.COILED_TENDONS) >= ImplantType.COILED_TENDONS.variationTier()) {
            send(7);
        }
        // The edge state is updated every tick, even while tongued, so a jump held through the
        // tongue's release does not fire on release.
        jumpWas = jump;
        sneakWas = sneak;

        if (sail && airborne) {
            glide(player);
        }
        // Hooked Talons steer motion too, but yield to a tongue.
        if (ClientImplantState.tier(ImplantType.HOOKED_TALONS) > 0 && !tongued) {
            talons(player, sneak);
        }
    }

    private static void send(int action) {
        ModNetworking.CHANNEL.sendToServer(new OverlordPowerPacket(action));
    }

    /** Sail glide: carries the body along the look direction, faster when pitched down,
     *  and caps the fall speed. */
    private static void glide(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (flat.m_82556_() < 1e-4) return;   // looking straight up or down: no travel direction
        flat = flat.m_82541_();
        boolean diving = player.m_146909_() > 30f;   // pitched more than 30° below the horizon
        double cruise = diving ? SAIL_DIVE : SAIL_CRUISE;
        // The vertical trim clamps the fall instead of adding lift.
        double vy = diving ? Math.max(player.m_20184_().f_82480_, SAIL_OPENS_BELOW) : Math.max(player.m_20184_().f_82480_, SAIL_SINK);
        // Math.min keeps the glide from ever rising. Falling at -0.5 becomes -0.08 when cruising
        // and -0.25 when diving.
        player.m_20334_(flat.f_82479_ * cruise, Math.min(vy, 0), flat.f_82481_ * cruise);
        // Resetting the fall distance means a glide ends without fall damage.
        player.f_19789_ = 0f;
    }

    /** Hooked Talons: wall contact climbs (held sneak holds still on the wall); held sneak
     *  under a sturdy ceiling hangs on to it. */
    private static void talons(LocalPlayer player, boolean sneak) {
        Vec3 motion = player.m_20184_();
        if (player.f_19862_) {
            // Against a wall: climb, or hold position while sneaking.
            player.m_20334_(motion.f_82479_, sneak ? 0 : CLIMB, motion.f_82481_);
            player.f_19789_ = 0f;
        } else if (sneak && !player.m_20096_()
                && player.m_9236_().m_8055_(BlockPos.m_274561_(
                        player.m_20185_(), player.m_20191_().f_82292_ + 0.2, player.m_20189_()))
                .m_60783_(player.m_9236_(),
                        BlockPos.m_274561_(player.m_20185_(), player.m_20191_().f_82292_ + 0.2, player.m_20189_()),
                        Direction.DOWN)) {
            // Ceiling cling: the block just above the head has a sturdy underside.
            player.m_20334_(motion.f_82479_ * 0.5, 0.08, motion.f_82481_ * 0.5);
            player.f_19789_ = 0f;
        }
    }

    /**
     * This edge state is shared static state, which holds because there is one local player.
     */
    private static boolean jumpWas, sneakWas;
}
