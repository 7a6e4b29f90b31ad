package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.ConsoleActionPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * The Overlord hotkeys: three glands, the graft, the apex and the Carrion Tongue.
 *
 * <p>While a Mite is linked ({@link ClientMiteState#isLinked}) the {@link Poller} sends them as
 * {@link ConsoleActionPacket}s instead of {@link OverlordPowerPacket}s.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class OverlordKeyBindings {

    private static final String CATEGORY = "key.categories.fok_outbreak_protocol";
    /** Index of the Carrion Tongue key; sent as OverlordPowerPacket id 5. */
    public static final int TONGUE = 5;

    /**
     * Parallel tables indexed by key id 0 to 5. KEYS is sized from DEFAULTS, so NAMES needs at
     * least as many entries, and index 5 must stay the Carrion Tongue to match TONGUE.
     */
    private static final int[] DEFAULTS = {
            GLFW.GLFW_KEY_I, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_L,
            GLFW.GLFW_KEY_U, GLFW.GLFW_KEY_C};
    private static final String[] NAMES = {
            "carrion_gland_1", "carrion_gland_2", "carrion_gland_3",
            "carrion_graft", "carrion_apex", "carrion_tongue"};
    /**
     * Entries stay null until registerKeyMappings runs, which is why every reader checks for null
     * first.
     */
    private static final KeyMapping[] KEYS = new KeyMapping[DEFAULTS.length];

    private OverlordKeyBindings() {}

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        for (int i = 0; i < KEYS.length; i++) {
            // The translation key is built from NAMES, e.g.
            // "key.fok_outbreak_protocol.carrion_tongue".
            KEYS[i] = new KeyMapping("key.fok_outbreak_protocol." + NAMES[i],
                    KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, DEFAULTS[i], CATEGORY);
            event.register(KEYS[i]);
        }
    }

    /** Human key names for the Strain Grafts screen ("?" when the key is missing). */
    public static String keyName(int id) {
        // Ids out of range and keys not yet registered both give "?" rather than throwing.
        return id < 0 || id >= KEYS.length || KEYS[id] == null ? "?" : KEYS[id].m_90863_().getString();
    }

    /** Whether the third gland key is held; in console mode the special fires on its release. */
    public static boolean specialHeld() {
        // Index 2 is the third gland key. Before registration this is false.
        return KEYS[2] != null && KEYS[2].m_90857_();
    }

    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE,
            value = Dist.CLIENT)
    public static final class Poller {
        private Poller() {}

        /**
         * Remembers the last tick's hold state so the special fires only on a down-to-up edge,
         * once per release.
         */
        private static boolean specialWasDown;

        /** Mite-console mode: keys 0, 1 and 3 send a console action per click, and the special
         *  is sent when the third gland key is released. */
        private static void pollConsole() {
            for (int id = 0; id < KEYS.length; id++) {
                if (KEYS[id] == null) {
                    continue;
                }
                while (KEYS[id].m_90859_()) {
                    // Clicks on the other keys are consumed and dropped.
                    switch (id) {
                        // Console action ids equal the key index. Keys 2, 4 and 5 send nothing
                        // here, and key 2 acts only through the release check below.
                        case 0, 1, 3 -> ModNetworking.CHANNEL.sendToServer(
                                new ConsoleActionPacket(id, 0));
                    }
                }
            }
            // The release check runs after the click loop, so a press and release in one tick
            // still sends the special once.
            boolean down = specialHeld();
            if (specialWasDown && !down) {
                // Sends action 2 with the current specialPick value as its argument.
                ModNetworking.CHANNEL.sendToServer(new ConsoleActionPacket(2, ClientMiteState.specialPick()));
            }
            specialWasDown = down;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acts only on END ticks, when f_91074_ is non-null, f_91080_ is null and the player
            // is an Overlord. Otherwise presses queue up until a later tick.
            if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91074_ == null
                    || Minecraft.m_91087_().f_91080_ != null || !ClientOverlordState.isOverlord()) {
                return;
            }
            // While linked, keys drive the Mite console and no OverlordPowerPacket is sent.
            if (ClientMiteState.isLinked()) {
                pollConsole();
                return;
            }
            // Cleared outside console mode. Otherwise a hold left over from an earlier link could
            // fire a special on the first tick of the next link.
            specialWasDown = false;
            for (int id = 0; id < KEYS.length; id++) {
                if (KEYS[id] == null) {
                    continue;
                }
                while (KEYS[id].m_90859_()) {
                    // Sends one packet per loop pass, with the packet id equal to the key index (0
                    // to 5).
                    ModNetworking.CHANNEL.sendToServer(new OverlordPowerPacket(id));
                }
            }
        }
    }
}
