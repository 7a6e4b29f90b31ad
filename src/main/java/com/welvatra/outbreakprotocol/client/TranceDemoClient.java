/*
 * Runs scripted screenshot tours from the client tick once a marker file is found: a shared tick
 * counter waits START ticks in a world, then the chosen script matches the offset t against fixed
 * cases. Each case either queues console commands on the integrated server through run, changes
 * the camera or screen, or saves a shot. setup, at t 0, stores base and target in static fields
 * that the later cases and run's command position depend on. Leaving the world sets the counter
 * back to -1, so the script starts over on the next world. Each script ends by logging and calling
 * m_91395_ on the client.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OpenStrainGraftsPacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Scripted screenshot tour, enabled by a {@code fok-trance-demo} marker file in the game
 * directory; a marker containing {@code rise} or {@code grafts} selects that script instead of
 * the trance tour. Each script runs on the client tick, drives the integrated server through
 * console commands, and takes a screenshot at each beat. No-op without the marker.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TranceDemoClient {
    /**
     * Resolved against mc.f_91069_ in enabled; the file's existence turns the tours on, and its
     * trimmed text picks the script.
     */
    private static final String MARKER = "fok-trance-demo";
    // Preferred target entity; when it is not registered, a zombie stands in.
    private static final ResourceLocation HUNTER = new ResourceLocation("fok_kaos_hunter", "mark");
    /**
     * Ticks to wait in a world before t reaches 0; tick starts at -1 and is incremented before
     * use, so setup runs on the 61st in-world tick.
     */
    private static final int START = 60;

    /**
     * Null means the marker has not been checked yet; after the first check the result is cached,
     * so adding or removing the marker later has no effect in the same session.
     */
    private static Boolean enabled;
    /**
     * rise and grafts are exclusive, since each needs the whole trimmed text to equal its word,
     * ignoring case; with both false the trance tour runs.
     */
    private static boolean rise;
    private static boolean grafts;
    /**
     * -1 means no world is loaded.
     */
    private static int tick = -1;
    /**
     * Null until setup runs at t 0; the later cases dereference it, which relies on case 0 coming
     * before every other case in each script.
     */
    private static BlockPos base;
    /**
     * Registry id string, such as "minecraft:zombie", used in entity selectors and compared in
     * nearestTarget.
     */
    private static String target;

    private TranceDemoClient() {
    }

    private static boolean enabled(Minecraft mc) {
        if (enabled == null) {
            Path marker = mc.f_91069_.toPath().resolve(MARKER);
            enabled = Files.exists(marker);
            // If the marker exists but cannot be read, enabled stays true and the trance tour
            // runs.
            try {
                String script = enabled ? Files.readString(marker).trim() : "";
                rise = script.equalsIgnoreCase("rise");
                grafts = script.equalsIgnoreCase("grafts");
            } catch (IOException e) {
                rise = false;
                grafts = false;
            }
        }
        return enabled;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the END phase counts, so tick advances once per client tick.
        if (event.phase != TickEvent.Phase.END || !enabled(mc)) {
            return;
        }
        IntegratedServer server = mc.m_91092_();
        // Without a world, player or integrated server the counter resets; base and target keep
        // their old values until the next setup.
        if (mc.f_91073_ == null || mc.f_91074_ == null || server == null) {
            tick = -1;
            return;
        }
        tick++;
        // t stays negative for the first START ticks, and no case matches a negative value, so the
        // scripts simply wait.
        int t = tick - START;
        if (rise) {
            riseScript(mc, server, t);
            return;
        }
        if (grafts) {
            graftsScript(mc, server, t);
            return;
        }
        // Trance tour: the target is entranced at t 50, shot from several angles as the pose
        // develops, then released at 212, with shots two and fourteen ticks after the release.
        switch (t) {
            case 0 -> setup(mc, server);
            // Five ticks after setup, removes item entities within 40 blocks of base, so items
            // left by the setup clear-out stay out of the shots.
            case 5 -> run(server, "kill @e[type=item,x=%d,y=%d,z=%d,distance=..40]", base.m_123341_(), base.m_123342_(), base.m_123343_());
            case 40 -> shot(mc, "01_before");
            case 50 -> run(server, "outbreak carrion trance @e[type=%s,limit=1,sort=nearest] 8", target);
            case 72 -> shot(mc, "02_channel_arms_drifting");
            case 98 -> shot(mc, "03_channel_rising");
            case 130 -> shot(mc, "04_trance_front");
            // Positions are offsets from base, with the target 5 blocks along +z; for base (0, 64,
            // 0) the player moves to (4.5, 64, 3.5) and turns to the target's eyes.
            case 134 -> run(server, "tp @p %d.5 %d %d.5 facing entity @e[type=%s,limit=1,sort=nearest] eyes",
                    base.m_123341_() + 4, base.m_123342_(), base.m_123343_() + 3, target);
            case 150 -> shot(mc, "05_trance_three_quarter");
            case 154 -> run(server, "tp @p %d.5 %d %d.5 facing entity @e[type=%s,limit=1,sort=nearest] eyes",
                    base.m_123341_() - 4, base.m_123342_() + 1, base.m_123343_() + 7, target);
            case 170 -> shot(mc, "06_trance_behind");
            case 174 -> run(server, "tp @p %d.5 %d %d.5 facing entity @e[type=%s,limit=1,sort=nearest] eyes",
                    base.m_123341_() + 1, base.m_123342_() + 1, base.m_123343_() + 2, target);
            case 190 -> shot(mc, "07_trance_close");
            case 194 -> run(server, "tp @p %d.5 %d %d.5 facing entity @e[type=%s,limit=1,sort=nearest] feet",
                    base.m_123341_(), base.m_123342_() + 1, base.m_123343_() - 2, target);
            case 200 -> pigsBeside(server);
            case 210 -> shot(mc, "08_before_release_wide");
            case 212 -> run(server, "outbreak carrion trance @e[type=%s,limit=1,sort=nearest] release", target);
            case 214 -> shot(mc, "09_landing_dust");
            case 226 -> shot(mc, "10_after_shove");
            case 250 -> {
                OutbreakProtocolMod.LOGGER.info("Trance demo finished; screenshots in {}",
                        mc.f_91069_.toPath().resolve("screenshots"));
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /** Clears a stage around the player, summons the target and two pigs, and faces the player to the target. */
    private static void setup(Minecraft mc, MinecraftServer server) {
        // Hide the HUD and fix the window size for the shots.
        mc.f_91066_.f_92062_ = true;
        // A fixed 1280 by 720 window keeps every shot the same size.
        mc.m_91268_().m_166447_(1280, 720);

        // Takes the first player in the server's list, the one the stage is built around.
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        base = player.m_20183_();
        // Falls back to a zombie when the preferred id is not in the entity registry.
        target = ForgeRegistries.ENTITY_TYPES.containsKey(HUNTER) ? HUNTER.toString() : "minecraft:zombie";
        int x = base.m_123341_();
        int y = base.m_123342_();
        int z = base.m_123343_();

        run(server, "gamemode creative @p");
        run(server, "time set 6000");
        run(server, "weather clear");
        run(server, "gamerule doDaylightCycle false");
        run(server, "gamerule doWeatherCycle false");
        run(server, "gamerule doMobSpawning false");
        // Empties a box 25 blocks wide, 11 tall and 23 deep around base, reaching 16 blocks along
        // +z toward the target; the next fill lays a smooth stone floor one block below.
        run(server, "fill %d %d %d %d %d %d minecraft:air", x - 12, y, z - 6, x + 12, y + 10, z + 16);
        run(server, "fill %d %d %d %d %d %d minecraft:smooth_stone", x - 12, y - 1, z - 6, x + 12, y - 1, z + 16);
        // Removes every non-player entity within 40 blocks, so only the entities summoned below
        // remain.
        run(server, "kill @e[type=!player,x=%d,y=%d,z=%d,distance=..40]", x, y, z);

        // Moves the player to the block centre with yaw 0, facing +z toward where the target is
        // summoned.
        run(server, "tp @p %d.5 %d %d.5 0 0", x, y, z);
        if (target.equals(HUNTER.toString())) {
            run(server, "summon %s %d.5 %d %d.5 {NoAI:1b,PersistenceRequired:1b,Rotation:[180f,0f]}",
                    target, x, y, z + 5);
        } else {
            // The stand-in zombie wears iron boots, leggings and chestplate, with a bare head.
            run(server, "summon minecraft:zombie %d.5 %d %d.5 {NoAI:1b,PersistenceRequired:1b,Rotation:[180f,0f],"
                    + "ArmorItems:[{id:\"iron_boots\",Count:1b},{id:\"iron_leggings\",Count:1b},"
                    + "{id:\"iron_chestplate\",Count:1b},{}]}", x, y, z + 5);
        }
        // Two pigs flank the target, at (+2, +6) and (-2, +4) from base.
        run(server, "summon minecraft:pig %d.5 %d %d.5", x + 2, y, z + 6);
        run(server, "summon minecraft:pig %d.5 %d %d.5", x - 2, y, z + 4);

        // Runs after the summon because run queues commands on the server thread in call order;
        // otherwise the selector could find no target.
        run(server, "tp @p %d.5 %d %d.5 facing entity @e[type=%s,limit=1,sort=nearest] eyes", x, y, z, target);
        OutbreakProtocolMod.LOGGER.info("Trance demo: stage at {}, target {}", base, target);
    }

    /**
     * The rise tour: the player is made patient zero in front of the target, watched in third
     * person, briefly seen from the target's view in first person, then shown after landing.
     */
    private static void riseScript(Minecraft mc, MinecraftServer server, int t) {
        // Set on every tick from 128 to 139, so the first-person view holds even if no target was
        // found at 127.
        if (t > 127 && t < 140) {
            // Hold first person while the camera is on the target.
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
        switch (t) {
            case 0 -> {
                setup(mc, server);
                // Queued on the server thread ahead of the commands below, so the config change is
                // in place before they run.
                server.execute(() -> OutbreakConfig.CARRION_ENABLED.set(true));
                run(server, "outbreak carrion clear @p");
                // The rise tour has no pigs; the target is moved to (+2, +6) from base, facing yaw
                // 180 back toward the player.
                run(server, "kill @e[type=minecraft:pig,x=%d,y=%d,z=%d,distance=..40]",
                        base.m_123341_(), base.m_123342_(), base.m_123343_());
                run(server, "tp @e[type=%s,limit=1,sort=nearest] %d.5 %d %d.5 180 0",
                        target, base.m_123341_() + 2, base.m_123342_(), base.m_123343_() + 6);
            }
            case 5 -> run(server, "kill @e[type=item,x=%d,y=%d,z=%d,distance=..40]",
                    base.m_123341_(), base.m_123342_(), base.m_123343_());
            // A front-facing third-person camera shows the player's own body in the shots that
            // follow.
            case 30 -> mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            case 40 -> shot(mc, "rise_01_before");
            case 50 -> run(server, "outbreak carrion patientzero @p");
            case 72 -> shot(mc, "rise_02_channel_arms_drifting");
            case 102 -> shot(mc, "rise_03_channel_rising");
            case 122 -> shot(mc, "rise_04_hanging");
            // Hands the camera to the nearest client-side entity of the target type; without one
            // the view stays on the player.
            case 127 -> {
                // View from the target in first person.
                Entity hunter = nearestTarget(mc);
                if (hunter != null) {
                    mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                    mc.m_91118_(hunter);
                }
            }
            case 129 -> shot(mc, "rise_05_from_the_hunter");
            case 133 -> shot(mc, "rise_06_red_cloud");
            case 137 -> shot(mc, "rise_07_red_cloud_settling");
            // Returns the camera to the local player after the views from the target.
            case 140 -> {
                mc.m_91118_(mc.f_91074_);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            }
            // The long gap from 140 to 260 lets the player land before the last shot.
            case 260 -> shot(mc, "rise_08_landed_far_away");
            case 266 -> run(server, "outbreak carrion clear @p");
            case 280 -> {
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                OutbreakProtocolMod.LOGGER.info("Rise demo finished; the player was at {} before the rise and is now at {}",
                        base, mc.f_91074_.m_20183_());
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /**
     * The grafts tour: an overlord in survival with a set of grafts seated on the host, shot on
     * the HUD, in the inventory screen, and in the strain grafts screen.
     */
    private static void graftsScript(Minecraft mc, MinecraftServer server, int t) {
        switch (t) {
            case 0 -> {
                setup(mc, server);
                // HUD on, and survival mode.
                mc.f_91066_.f_92062_ = false;
                server.execute(() -> OutbreakConfig.CARRION_ENABLED.set(true));
                run(server, "outbreak carrion clear @p");
                run(server, "gamemode survival @p");
                run(server, "outbreak carrion set overlord @p");
            }
            // Runs on the server thread against the first listed player; slots 0, 3, 4 and 13 get
            // grafts of tiers 2, 1, 3 and 1.
            case 10 -> server.execute(() -> {
                ServerPlayer p = server.m_6846_().m_11314_().get(0);
                demoGraft(p, 0, ImplantType.CHITIN_SHELL, 2);
                demoGraft(p, 3, ImplantType.BILE_VOLLEY, 1);
                demoGraft(p, 4, ImplantType.POUNCE_SINEW, 3);
                demoGraft(p, 13, ImplantType.GRAVE_EYES, 1);
                // One spare implant carried in the inventory.
                p.m_150109_().m_36054_(new ItemStack(ImplantItems.implant(ImplantType.FRENZY, 1)));
            });
            case 30 -> shot(mc, "grafts_01_hud");
            case 40 -> mc.m_91152_(new InventoryScreen(mc.f_91074_));
            case 60 -> shot(mc, "grafts_02_inventory_button");
            // The server is asked to open the strain grafts screen; the shot waits 30 ticks for it
            // to appear.
            case 70 -> ModNetworking.CHANNEL.sendToServer(new OpenStrainGraftsPacket());
            case 100 -> shot(mc, "grafts_03_strain_grafts_screen");
            // Closing the screen before the clear at 115 and the final step at 130.
            case 110 -> mc.m_91152_(null);
            case 115 -> run(server, "outbreak carrion clear @p");
            case 130 -> {
                OutbreakProtocolMod.LOGGER.info("Grafts demo finished; screenshots in {}",
                        mc.f_91069_.toPath().resolve("screenshots"));
                mc.m_91395_();
            }
            default -> {
            }
        }
    }

    /** Seats one graft in the given implant slot and marks it ready as of now. */
    private static void demoGraft(ServerPlayer p, int slot, ImplantType type, int tier) {
        // Order matters: the stack is placed first, then ImplantService reacts to the slot change,
        // then the ready time is stored.
        IOutbreakPlayerData data = OutbreakPlayerData.get(p);
        data.getImplants().setStackInSlot(slot, new ItemStack(ImplantItems.implant(type, tier)));
        ImplantService.onSlotChanged(p, slot);
        data.setGraftReady(slot, p.m_284548_().m_46467_());
    }

    /**
     * Linear scan over the client's entities for the closest one whose registry id string equals
     * target, by squared distance to the local player; returns null when none matches.
     */
    @Nullable
    private static Entity nearestTarget(Minecraft mc) {
        Entity best = null;
        double nearest = Double.MAX_VALUE;
        for (Entity e : mc.f_91073_.m_104735_()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            // String.valueOf turns a missing id into "null", which never equals a registry id such
            // as "minecraft:zombie".
            if (String.valueOf(id).equals(target) && e.m_20280_(mc.f_91074_) < nearest) {
                nearest = e.m_20280_(mc.f_91074_);
                best = e;
            }
        }
        return best;
    }

    /**
     * Sends every pig within 40 blocks of base to one spot 64 blocks along +x, then summons three
     * pigs around the target, at (+2, +5), (-2, +5) and (0, +7) from base.
     */
    private static void pigsBeside(MinecraftServer server) {
        run(server, "tp @e[type=minecraft:pig,x=%d,y=%d,z=%d,distance=..40] %d %d %d",
                base.m_123341_(), base.m_123342_(), base.m_123343_(),
                base.m_123341_() + 64, base.m_123342_(), base.m_123343_());
        run(server, "summon minecraft:pig %d.5 %d %d.5", base.m_123341_() + 2, base.m_123342_(), base.m_123343_() + 5);
        run(server, "summon minecraft:pig %d.5 %d %d.5", base.m_123341_() - 2, base.m_123342_(), base.m_123343_() + 5);
        run(server, "summon minecraft:pig %d.5 %d %d.5", base.m_123341_(), base.m_123342_(), base.m_123343_() + 7);
    }

    private static void run(MinecraftServer server, String template, Object... args) {
        // Locale.ROOT keeps %d as plain ASCII digits without grouping, so coordinates parse as
        // numbers in any locale.
        String command = String.format(Locale.ROOT, template, args);
        // Before setup has set base, commands are issued from the world origin.
        Vec3 pos = base == null ? Vec3.f_82478_ : Vec3.m_82539_(base);
        // The command is only queued here and runs later on the server thread; pos is captured
        // now, so a later change to base does not affect it.
        server.execute(() -> server.m_129892_().m_230957_(
                server.m_129893_().m_81348_(pos).m_81327_(server.m_129783_()), command));
    }

    /** Saves a screenshot of the current frame under the given shot name. */
    private static void shot(Minecraft mc, String name) {
        // Every script's shots get the "trance_" prefix, so "rise_01_before" is saved as
        // trance_rise_01_before.png under the game directory; the callback logs the result
        // message.
        Screenshot.m_92295_(mc.f_91069_, "trance_" + name + ".png", mc.m_91385_(),
                component -> OutbreakProtocolMod.LOGGER.info("Trance demo: {}", component.getString()));
    }
}
