package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.welvatra.outbreakprotocol.network.LashTongueInputPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the Lash Tongue swing/reel. The swing, reel and pull are predicted
 * locally from the tongue state the client knows, and the held jump/sneak keys are sent
 * to the server as an input mask.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class LashTongueClient {
    // A taut rope corrects the motion over several ticks instead of snapping the body back.
    private static final double TETHER_GAIN = 0.5;
    private static final double TETHER_MAX_CORRECTION = 0.6;
    private static final double AIR_DRAG_HORIZONTAL = 0.91;   // vanilla air-resistance factors
    private static final double AIR_DRAG_VERTICAL = 0.98;
    private static final double SWING_DAMPING = 0.995;        // per-tick swing energy retention
    private static final double GLIDE_DRAG = 0.98;            // per-tick retention while gliding
    private static final double GLIDE_LIFT = 0.50;            // share of gravity cancelled while gliding
    private static final double GRAVITY = 0.08;               // vanilla per-tick gravity
    private static final double REEL_SPEED = 1.0;             // peak blocks/tick while reeling in
    private static final double SELF_PULL_SPEED = 0.6;        // Lash Yank pull speed
    private static final double SLACK_SPEED = 0.3;            // rope paid out per tick while sneaking
    private static final double ARRIVE = 0.35;                // latch contact distance
    private static final int GLIDE_TICKS = 20;                // glide buffered after the tongue lets go mid-air
    private static final int INPUT_REFRESH = 20;              // re-send an unchanged non-zero mask this often

    /**
     * The local rope length only means something while a tongue exists; it is resynced from the
     * tongue state.
     */
    private static double rope;
    private static int lastPhase = -1;
    private static int glideTicks;
    private static int lastInput, inputAge;

    private LashTongueClient() {}

    /**
     * While a tongue holds the airborne player (except while reeling a target), the walking
     * input is cleared so the tongue owns the movement.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // On the ground the walking input is left alone.
        if (player == null || event.getEntity() != player || player.m_20096_()) return;
        ClientLashTongues.Tongue tongue = ClientLashTongues.get(player.m_19879_());
        if (tongue == null || tongue.phase() == LashTongue.Phase.REEL_TARGET.ordinal()) return;
        event.getInput().f_108567_ = 0;
        event.getInput().f_108566_ = 0;
        event.getInput().f_108568_ = false;
        event.getInput().f_108569_ = false;
        event.getInput().f_108570_ = false;
        event.getInput().f_108571_ = false;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.START || event.player != mc.f_91074_
                || !(event.player instanceof LocalPlayer player)) return;

        ClientLashTongues.Tongue tongue = ClientLashTongues.get(player.m_19879_());
        if (tongue == null) {
            // The tongue just let go in mid-air: buffer a short glide.
            if (lastPhase >= 0 && !player.m_20096_()) {
                glideTicks = GLIDE_TICKS;
            }
            lastPhase = -1;
            // With no tongue this runs every tick. A zero mask goes out once on the change and is
            // never refreshed.
            sendInput(0);
            glide(player);
            return;
        }
        // A tongue reappearing cancels any remaining glide.
        glideTicks = 0;   // tongue present again: no glide buffer
        // Between resyncs the local slack and reel changes stand. A drift of more than 2 blocks or
        // any phase change resets the rope to the tongue's value.
        if (tongue.phase() != lastPhase || Math.abs(tongue.rope() - rope) > 2.0) {
            rope = tongue.rope();   // resync the local rope on a phase change or large drift
        }
        lastPhase = tongue.phase();

        boolean jump = player.f_108618_.f_108572_;
        boolean sneak = player.f_108618_.f_108573_;
        // The mask is 1, 2 or 3.
        sendInput((jump ? 1 : 0) | (sneak ? 2 : 0));   // bit 1: jump, bit 2: sneak

        if (tongue.phase() == LashTongue.Phase.REEL_TARGET.ordinal()
                || tongue.phase() == LashTongue.Phase.STUCK.ordinal()) {
            return;   // reeling a target or stuck: no local motion
        }

        if (tongue.phase() == LashTongue.Phase.REEL_SELF.ordinal()) {
            // Lash Yank: pulled toward the grabbed target's centre.
            Entity attached = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(tongue.targetId());
            if (attached != null) {
                pullToward(player, attached.m_20182_().m_82520_(0, attached.m_20206_() * 0.5, 0));
            }
            return;
        }

        // Jump takes priority, so holding both keys reels in and pays out no rope.
        if (jump) {
            reelIn(player, tongue);
        } else {
            // Paying out stops at maxRope.
            if (sneak) rope = Math.min(tongue.maxRope(), rope + SLACK_SPEED);   // sneak pays out rope
            swing(player, tongue);
        }
    }

    /** Sends the mask on change, and re-sends a held non-zero mask now and then in case a
     *  packet was lost. */
    private static void sendInput(int mask) {
        inputAge++;
        // A held mask of 1 is re-sent every 20 ticks. inputAge counts every call, but only a
        // non-zero mask is refreshed.
        if (mask != lastInput || (mask != 0 && inputAge >= INPUT_REFRESH)) {
            ModNetworking.CHANNEL.sendToServer(new LashTongueInputPacket(mask));
            lastInput = mask;
            inputAge = 0;
        }
    }

    private static Vec3 body(LocalPlayer player) {
        return player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0);
    }

    /** Reverses vanilla's airborne drag, so the next tick's drag lands on the intended motion. */
    private static Vec3 undoAirDrag(Vec3 motion) {
        // A horizontal speed of 0.91 is stored as 1.0, and vanilla's 0.91 drag brings it back to
        // 0.91.
        return new Vec3(motion.f_82479_ / AIR_DRAG_HORIZONTAL, motion.f_82480_ / AIR_DRAG_VERTICAL, motion.f_82481_ / AIR_DRAG_HORIZONTAL);
    }

    /** Swing: a taut rope strips the outward radial motion, then applies a capped
     *  correction back toward the rope length. */
    private static void swing(LocalPlayer player, ClientLashTongues.Tongue tongue) {
        Vec3 offset = body(player).m_82546_(tongue.anchor());
        double distance = offset.m_82553_();
        double overshoot = distance - rope;
        // A slack rope, or a body sitting on the anchor, leaves the motion untouched.
        if (overshoot <= 0 || distance < 1e-6) return;
        Vec3 normal = offset.m_82490_(1.0 / distance);   // outward: anchor → body
        // Only airborne motion carries the drag factor to undo.
        boolean airborne = !player.m_20096_();
        // Damping keeps 99.5% of the airborne motion each tick.
        Vec3 raw = airborne ? undoAirDrag(player.m_20184_()).m_82490_(SWING_DAMPING)
                : player.m_20184_();
        double outward = raw.m_82526_(normal);
        // Only the outward part is removed; inward motion is kept. The correction is min(0.6,
        // overshoot × 0.5): an overshoot of 0.4 gives 0.2, and an overshoot of 2 is capped at 0.6.
        Vec3 motion = raw.m_82546_(normal.m_82490_(Math.max(0, outward)))
                .m_82546_(normal.m_82490_(Math.min(TETHER_MAX_CORRECTION, overshoot * TETHER_GAIN)));
        player.m_20256_(motion);
        player.f_19789_ = 0;
    }

    /** Reels in toward the latch point; within reach, lands on it and shortens the rope
     *  to its minimum. */
    private static void reelIn(LocalPlayer player, ClientLashTongues.Tongue tongue) {
        // The reel aims the feet position at the latch, while swing and rope length use the body
        // centre and the anchor.
        Vec3 toward = tongue.latch().m_82546_(player.m_20182_());
        double distance = toward.m_82553_();
        if (distance <= ARRIVE) {
            player.m_20256_(toward);   // cover the remaining distance this tick
            rope = tongue.minRope();
            player.f_19789_ = 0;
            return;
        }
        Vec3 direction = toward.m_82490_(1.0 / distance);
        // The step never exceeds the remaining distance, so the last step does not overshoot the
        // latch.
        double speed = Math.min(REEL_SPEED, distance);
        boolean airborne = !player.m_20096_();
        Vec3 motion = airborne ? undoAirDrag(player.m_20184_()) : player.m_20184_();
        // Keep most of the sideways motion and replace the part along the reel with the reel step.
        Vec3 sideways = motion
                .m_82546_(direction.m_82490_(motion.m_82526_(direction))).m_82490_(0.95);
        player.m_20256_(sideways.m_82549_(direction.m_82490_(speed)));
        // The position has not moved yet, so this is the pre-move distance. With rope 8, distance
        // 6 and speed 1, the rope becomes 5, never below minRope.
        rope = Math.max(tongue.minRope(), Math.min(rope, body(player).m_82554_(tongue.anchor())) - speed);
        player.f_19789_ = 0;
    }

    /** Pulls the player toward a point at up to SELF_PULL_SPEED blocks per tick. */
    private static void pullToward(LocalPlayer player, Vec3 anchor) {
        Vec3 toward = anchor.m_82546_(body(player));
        double distance = toward.m_82553_();
        if (distance < 1e-3) return;
        // The step is scaled to min(0.6, distance): at 0.3 away the whole gap is covered in one
        // tick.
        player.m_20256_(toward.m_82490_(Math.min(SELF_PULL_SPEED, distance) / distance));
        player.f_19789_ = 0;
    }

    /** Short glide after the tongue lets go mid-air: undoes the air drag, keeps the glide
     *  retention and cancels part of gravity. Ground, water, lava or elytra flight end it. */
    private static void glide(LocalPlayer player) {
        // This is only reached from the tongue-less branch and lasts at most 20 ticks.
        if (glideTicks <= 0) return;
        if (player.m_20096_() || player.m_20069_() || player.m_20077_() || player.m_21255_()) {
            glideTicks = 0;
            return;
        }
        glideTicks--;
        Vec3 m = player.m_20184_();
        // Horizontally, vanilla's drag then leaves a net 0.98 per tick. Vertically, 0.04 (half of
        // gravity) is added back each tick.
        player.m_20334_(m.f_82479_ / AIR_DRAG_HORIZONTAL * GLIDE_DRAG,
                m.f_82480_ / AIR_DRAG_VERTICAL + GRAVITY * GLIDE_LIFT,
                m.f_82481_ / AIR_DRAG_HORIZONTAL * GLIDE_DRAG);
    }
}
