package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.MiteSteerPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side steering for the mite. Only acts while the player is linked to a mite.
 *
 * <p>Steer packets go upstream every tick; movement input is zeroed unless the player is
 * viewing through the mite with no screen open.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MiteClient {

    private MiteClient() {}

    @SubscribeEvent
    public static void onClientTick(net.minecraftforge.event.TickEvent.ClientTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // Runs before the player and link checks, so the state advances every tick regardless.
        ClientMiteState.tick();

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || !ClientMiteState.isLinked()) return;

        // With a screen open, or when not viewing through the mite, movement is sent as zero.
        boolean live = mc.f_91080_ == null && ClientMiteState.viewingMite();
        float forward = live ? player.f_108618_.f_108567_ : 0;
        float strafe = live ? player.f_108618_.f_108566_ : 0;
        boolean jump = live && player.f_108618_.f_108572_;

        // Sent every tick while linked, even with zero movement, and always carries the player's
        // yaw and pitch.
        ModNetworking.CHANNEL.sendToServer(new MiteSteerPacket(forward, strafe, jump,
                player.m_146908_(), player.m_146909_()));
    }

    /**
     * While linked and no screen is open, the scroll wheel is consumed so the hotbar doesn't
     * move; with the special key held it cycles the mite's special.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGH)
    public static void onScroll(net.minecraftforge.client.event.InputEvent.MouseScrollingEvent event) {
        // Unlinked scrolling passes through to the hotbar.
        if (!ClientMiteState.isLinked()) return;
        if (Minecraft.m_91087_().f_91080_ != null) return;
        // Cancelled even without the special key, so the hotbar never moves while linked.
        event.setCanceled(true);
        if (OverlordKeyBindings.specialHeld() && event.getScrollDelta() != 0) {
            // Scrolling up steps the special back by one; scrolling down steps it forward.
            ClientMiteState.cycleSpecial(event.getScrollDelta() > 0 ? -1 : 1);
        }
    }

    /** While viewing through the mite, the camera takes the player's interpolated view angles. */
    @SubscribeEvent
    public static void onCameraAngles(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles event) {
        net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !ClientMiteState.viewingMite()) return;
        // The event's partial tick is narrowed to float for the angle getters.
        float partialTick = (float) event.getPartialTick();
        event.setYaw(player.m_5675_(partialTick));
        event.setPitch(player.m_5686_(partialTick));
    }

    /** Clears the mite state on logout so it doesn't carry over into the next session. */
    @SubscribeEvent
    public static void onLoggingOut(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        ClientMiteState.reset();
    }

}
