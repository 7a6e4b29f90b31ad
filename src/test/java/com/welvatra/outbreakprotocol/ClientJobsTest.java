/*
 * Client-side tests: each one drives a client and its integrated server through typed lines
 * (commands, key names and words such as "use", "inventory" or "close"). Between lines it ticks
 * both sides, one frame per tick. The Client wrapper collects everything the client prints, joins
 * HUD overlay lines, filters the shared packet log for this player's messages, and diffs
 * per-render-type vertex counts to find the textures a frame drew. Tests that change config or the
 * mod list queue undo actions on the wrapper, and close runs them before the launcher shuts down.
 * Entities are placed with spawn, relative to the player.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.client.ClientLashTongues;
import com.welvatra.outbreakprotocol.client.ClientMiteState;
import com.welvatra.outbreakprotocol.client.ClientTranceState;
import com.welvatra.outbreakprotocol.client.StalkerWhisperSound;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.network.ConsoleActionPacket;
import com.welvatra.outbreakprotocol.network.OverlordPowerPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import standin.ClientLauncher;
import standin.Launcher;

/**
 * The client half, driven as {@code Launcher --client} drives it (ClientLauncher): typed lines, both sides
 * ticked, a frame each tick, what the HUD and screens drew. The screenshot tours have no test: its trance beats run
 * {@code /outbreak carrion trance}, which the command tree lacks, and it needs real screenshots. The stuck item-use
 * fix is not tested: the stand-in's LivingEntity ends a use whose count runs below 0, so the stale use never lasts.
 */
class ClientJobsTest {
    /** The client and its integrated server with Alex logged in; keeps what the client printed. */
    static final class Client implements AutoCloseable {
        /**
         * The print stream writing here autoflushes in UTF-8. printed() decodes the whole buffer,
         * so each check sees all output since the client started, not only the latest tick.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Holds undo actions from config and from tests such as screens; close runs them in the
         * order they were added.
         */
        final List<Runnable> restore = new ArrayList<>();
        final ClientLauncher c;

        Client() {
            try {
                // Each Client gets its own temporary game directory, so tests do not share saved
                // state.
                c = ClientLauncher.start(Files.createTempDirectory("outbreak-client"), "Alex",
                        new PrintStream(out, true, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The IOException is wrapped as unchecked so the constructor can be used in
                // try-with-resources without a throws clause.
                throw new java.io.UncheckedIOException(e);
            }
            // The packet log is read through static calls, so it is cleared here; otherwise sentUp
            // would also see packets from earlier clients or from start-up.
            NetworkLoopback.clearSent();
        }

        Client run(String... lines) {
            // Lines are handed over in order and without ticking; callers tick afterwards, which
            // is why most chains end in tick(1).
            for (String line : lines) c.line(line);
            return this;
        }

        Client tick(int n) {
            for (int i = 0; i < n; i++) c.tick();
            return this;
        }

        String printed() {
            return out.toString(StandardCharsets.UTF_8);
        }

        ServerPlayer self() {
            return c.serverPlayer();
        }

        String hud(String overlay) {
            // An overlay's lines are joined with " | ", so the expected HUD strings in the tests
            // list lines separated by " | ".
            return String.join(" | ", c.hudText(overlay));
        }

        <T> Client config(ForgeConfigSpec.ConfigValue<T> value, T to) {
            // The current value is captured before it is overwritten, and the lambda puts it back
            // when close runs the restore list.
            T old = value.get();
            restore.add(() -> value.set(old));
            value.set(to);
            return this;
        }

        /** Makes Alex the Overlord (no rise) and seats a working implant in each given slot, as the graft menu does. */
        Client overlord(Object... slotAndType) {
            // The config change is queued first because the command reads it as it runs.
            config(OutbreakConfig.OVERLORD_RISE_ENABLED, false).run("/outbreak carrion set overlord Alex");
            // Arguments come in pairs, a slot Integer followed by an ImplantType, for example (0,
            // COILED_TENDONS, 8, SPORE_SAIL) seats two implants. An odd count throws
            // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. With no
            // arguments the loop is skipped.
            for (int i = 0; i < slotAndType.length; i += 2) {
                int slot = (Integer) slotAndType[i];
                OutbreakPlayerData.get(self()).getImplants().setStackInSlot(slot,
                        new ItemStack(ImplantItems.implant((ImplantType) slotAndType[i + 1], 1)));
                // The service is told about the slot only after the stack is in place, and the
                // graft is then marked ready, so the implant works without a wait.
                ImplantService.onSlotChanged(self(), slot);
                OutbreakPlayerData.get(self()).setGraftReady(slot, self().m_284548_().m_46467_());
            }
            // Twelve ticks let the Overlord state and the implants reach the client before the
            // caller asserts.
            return tick(12);
        }

        <M> List<M> sentUp(Class<M> type) {
            List<M> out = new ArrayList<>();
            for (NetworkLoopback.Sent s : NetworkLoopback.sent()) {
                // Only handled messages count, and only those whose sender is this client's own
                // server player, compared by identity; log order is kept, so tests can compare
                // whole lists.
                if (s.handled() && s.player() == self() && type.isInstance(s.message())) out.add(type.cast(s.message()));
            }
            return out;
        }

        /** Ticks once and gives the textures the frame's level pass drew vertices with. */
        List<String> drawnTextures() {
            Map<RenderType, Integer> before = new HashMap<>();
            // Snapshot of every render type's drawn-vertex count before the frame.
            c.mc.m_91269_().m_110104_().buffers().forEach((type, buffer) -> before.put(type, buffer.drawnVertices()));
            tick(1);
            List<String> out = new ArrayList<>();
            c.mc.m_91269_().m_110104_().buffers().forEach((type, buffer) -> {
                // A type is reported only if it has a texture and its count rose during this tick.
                // Types that first appear in this frame are compared against 0. Entries look like
                // "fok_outbreak_protocol:textures/entity/lash_tether.png".
                if (type.texture() != null && buffer.drawnVertices() > before.getOrDefault(type, 0)) {
                    out.add(type.texture().toString());
                }
            });
            return out;
        }

        @Override
        public void close() {
            // Undo actions run first, while the client and its server are still up.
            restore.forEach(Runnable::run);
            c.close();
        }
    }

    static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer near, double dx, double dz) {
        ServerLevel level = near.m_284548_();
        T entity = type.m_20615_(level);
        // The entity is placed at the player's x plus dx and z plus dz, at the player's height,
        // with angles 180 and 0.
        entity.m_7678_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_() + dz, 180, 0);
        level.m_7967_(entity);
        return entity;
    }

    @Test
    @DisplayName("infection_status, bile_mark: bleed timer, infection stage, bile hint")
    void infectionAndBileHud() {
        try (Client client = new Client()) {
            // The bleed timer shows minutes:seconds: 3:20 is 200 seconds, and after 20 more ticks
            // it reads 3:19, one second later.
            client.run("/outbreak wound").tick(2);
            assertTrue(client.printed().contains("[hud infection_status] Bleeding | 3:20"), client.printed());
            assertTrue(client.tick(20).printed().contains("[hud infection_status] Bleeding | 3:19"));

            // With the chance at 1.0, the single hit below is bound to infect.
            client.config(OutbreakConfig.INFECTION_CHANCE_SHAMBLER, 1.0);
            // The zombie one block away attacks Alex directly, and the call must report the hit as
            // landed.
            assertTrue(spawn(EntityType.f_20501_, client.self(), 1, 0).m_7327_(client.self()));
            client.tick(2);
            assertTrue(client.hud("infection_status").startsWith("Infection: stage I | "), client.hud("infection_status"));

            client.self().m_7292_(new MobEffectInstance(ModEffects.BILE.get(), 200));
            client.tick(1);
            assertEquals("Covered in bile! Wash it off in water", client.hud("bile_mark"));
            // Besides the text hint, the last frame must hold a blit of the bile vignette texture.
            assertTrue(client.c.mc.f_91063_.lastFrame().draws().stream().anyMatch(d -> d.kind() == GuiGraphics.Kind.BLIT
                    && d.texture().m_135815_().equals("textures/gui/bile_vignette.png")));
        }
    }

    @Test
    @DisplayName("director_heat, director_alert: a forced horde shows the event gauge and the horde callout")
    void directorHud() {
        try (Client client = new Client()) {
            // The alert shows one tick after the forced horde.
            client.run("/outbreak director horde 5").tick(1);
            assertEquals("A horde is coming!", client.hud("director_alert"));
            // Thirty more ticks let the gauge fade in fully.
            client.tick(30);
            assertEquals("Horde event!", client.hud("director_heat"), "the gauge fades in, full while the horde runs");
        }
    }

    @Test
    @DisplayName("carrion_world_infection, carrion_banner: tier bar and the Wyrm banner")
    void worldInfectionAndBanner() throws InterruptedException {
        try (Client client = new Client()) {
            client.run("/outbreak carrion infection 50", "/outbreak carrion banner rises").tick(1);
            // The banner's pop-in is timed in real milliseconds, not ticks, so the thread sleeps
            // past it before the next frame.
            Thread.sleep(400); // the banner pops in over 350 ms
            client.tick(1);
            // The 50% comes from the command; "Endemic" and the zombie figures are what the HUD
            // shows at that level with nothing else spawned.
            assertEquals("World Infection | 50% | Endemic | Zeds 0 · 0/10", client.hud("carrion_world_infection"));
            assertTrue(client.hud("carrion_banner").startsWith("THE WYRM RISES | The Ender Dragon has been infected"),
                    client.hud("carrion_banner"));
        }
    }

    @Test
    @DisplayName("stealth_status, stealth_minimap, stealth_detected_flash: unseen, spotted, then hunted by a zombie")
    void stealthHud() {
        try (Client client = new Client()) {
            // Both values are set before the twelve ticks, so the HUD reads them on its next
            // frames.
            client.config(OutbreakConfig.STEALTH_VISUALS_REQUIRE_AUGMENT, false)
                    .config(OutbreakConfig.STEALTH_VISION_MINIMAP, true).tick(12);
            assertEquals("Unseen | Light 15", client.hud("stealth_status"));
            // The radar disc is found by its exact ARGB fill, 0x66140808.
            assertTrue(client.c.mc.f_91063_.lastFrame().draws().stream().anyMatch(d -> d.color() == 0x66140808),
                    "the radar disc");
            // The zombie stands 4 blocks along z and is given Alex as its target; twelve ticks are
            // enough for the status to read "Spotted!".
            Zombie zombie = spawn(EntityType.f_20501_, client.self(), 0, 4);
            zombie.m_6710_(client.self());
            client.tick(12);
            assertTrue(client.hud("stealth_status").startsWith("Spotted! | Light 15 · Nearest"), client.hud("stealth_status"));
            List<String> textures = List.of();
            // This ticks one frame at a time, at most 400, until the status reads "Hunted",
            // keeping the textures of the last frame drawn. If it never gets there, the next
            // assertion fails with the status text.
            for (int i = 0; i < 400 && !client.hud("stealth_status").startsWith("Hunted"); i++) textures = client.drawnTextures();
            assertTrue(client.hud("stealth_status").startsWith("Hunted by 1 | Light 15 · Nearest"), client.hud("stealth_status"));
            // The flash edge is a gradient starting at y 0. The mask drops the alpha so only the
            // RGB 0xD0201A is compared.
            assertTrue(client.c.mc.f_91063_.lastFrame().draws().stream().anyMatch(d -> d.kind() == GuiGraphics.Kind.GRADIENT
                    && (d.color() & 0xFFFFFF) == 0xD0201A && d.y() == 0), "the red hunted flash edge");
            // The "!" over the hunter shows up as text drawn with the default font texture in that
            // last frame.
            assertTrue(textures.contains("minecraft:default/0"), "the \"!\" over the hunter " + textures);
        }
    }

    @Test
    @DisplayName("carrion_overlord, carrion_mite: the Overlord panel, then the mite console and the severed notice")
    void overlordAndMiteHud() throws InterruptedException {
        try (Client client = new Client()) {
            client.overlord();
            // Expected figures for a fresh Overlord made by overlord() with no implants.
            assertTrue(client.hud("carrion_overlord").startsWith("OVERLORD | 10 lives · Lv 10 | Risen: "));
            assertTrue(client.hud("carrion_overlord").contains("Psychic energy | 50 / 40 | [C] Lash Tongue I | Ready"));

            CarrionMite mite = spawn(ModEntities.CARRION_MITE.get(), client.self(), 3, 3);
            // The mite is bound to Alex's UUID at his link tier before the link begins; 25 ticks
            // carry the link to the client.
            mite.bind(client.self().m_20148_(), MiteLink.tier(client.self()));
            MiteLink.begin(client.self(), mite);
            client.tick(25);
            assertTrue(ClientMiteState.isLinked());
            // While the link holds, the Overlord panel renders as an empty string, not stale text.
            assertEquals("", client.hud("carrion_overlord"), "hidden while mite-linked");
            assertTrue(client.hud("carrion_mite").startsWith("DIRECTOR CONSOLE"), client.hud("carrion_mite"));
            MiteLink.end(client.self(), MiteLink.End.SEVERED);
            // The severed notice fades in over real time, so the sleep must outlast its 625 ms
            // before the frame that is checked.
            Thread.sleep(700); // the notice fades in over its first 625 ms
            client.tick(1);
            assertEquals("LINK SEVERED", client.hud("carrion_mite"));
        }
    }

    @Test
    @DisplayName("screens: the chemistry station on use, Strain Grafts and Accessories from the inventory")
    void screens() {
        try (Client client = new Client()) {
            // Registering the mod name turns on the accessories button for this test; its removal
            // is queued so close undoes it.
            ModList.get().addMod("legendarysurvivaloverhaul"); // accessories exist only with it
            client.restore.add(() -> ModList.get().removeMod("legendarysurvivaloverhaul"));
            // The held station is placed against the block below x+2 and then used in its new
            // cell, which opens the station screen.
            client.run("hold fok_outbreak_protocol:chemistry_station", "use ~2 ~-1 ~", "use ~2 ~ ~").tick(1);
            assertTrue(client.printed().contains("[screen] ChemistryStationScreen: Chemistry Station"), client.printed());
            client.run("close", "inventory", "click accessories").tick(1);
            assertTrue(client.printed().contains("[screen] AccessoryScreen: "), client.printed());
            // overlord() comes before opening the inventory, so the strain button leads to the
            // graft screen at level 10.
            client.overlord().run("close", "inventory", "click strain").tick(1);
            assertTrue(client.printed().contains("[screen] StrainGraftScreen: Strain Grafts | Level 10"));
            client.run("close").tick(1);
            // After the screen closes, the server player's open menu must be its own inventory
            // menu again.
            assertTrue(client.self().f_36096_ == client.self().f_36095_, "closing the screen closes the server menu");
        }
    }

    @Test
    @DisplayName("keys: an Overlord's gland key sends its power; none is sent without the Overlord or with a screen")
    void overlordKeys() {
        try (Client client = new Client()) {
            client.overlord().run("key.fok_outbreak_protocol.carrion_gland_1").tick(1);
            // Gland key 1 sends power index 0. With no implant seated, the server answers with the
            // chat message checked next.
            assertEquals(List.of(new OverlordPowerPacket(0)), client.sentUp(OverlordPowerPacket.class));
            assertTrue(client.self().hostReceivedMessages().stream()
                    .anyMatch(m -> m.getString().equals("No implant is grafted to that key.")));
            client.run("inventory", "key.fok_outbreak_protocol.carrion_apex").tick(1);
            // The count stays at one, so the carrion_apex key pressed with the inventory open sent
            // nothing.
            assertEquals(1, client.sentUp(OverlordPowerPacket.class).size(), "keys are ignored behind a screen");
            client.run("close", "/outbreak carrion clear Alex").tick(1);
            client.run("key.fok_outbreak_protocol.carrion_gland_2").tick(1);
            // Once the Overlord role is cleared, a gland key sends nothing more.
            assertEquals(1, client.sentUp(OverlordPowerPacket.class).size(), "keys are ignored for a survivor");
        }
    }

    @Test
    @DisplayName("implant movement: Coiled Tendons air jump, then the Spore Sail once falling fast")
    void implantMovement() {
        try (Client client = new Client()) {
            client.overlord(0, ImplantType.COILED_TENDONS, 8, ImplantType.SPORE_SAIL);
            // Teleporting Alex 10 blocks up leaves him falling, which both movement implants need.
            client.self().m_6021_(client.self().m_20185_(), client.self().m_20186_() + 10, client.self().m_20189_());
            client.tick(2);
            // The client player's input flag is held for a single tick and then released, giving
            // the Coiled Tendons air jump.
            client.c.player.f_108618_.f_108572_ = true;
            client.tick(1);
            client.c.player.f_108618_.f_108572_ = false;
            client.tick(12); // up with the air jump, then falling fast again
            // The flag is held again once Alex is falling fast, which deploys the Spore Sail. The
            // packets must arrive in order: power 6, then power 8.
            client.c.player.f_108618_.f_108572_ = true;
            client.tick(1);
            assertEquals(List.of(new OverlordPowerPacket(6), new OverlordPowerPacket(8)),
                    client.sentUp(OverlordPowerPacket.class));
        }
    }

    @Test
    @DisplayName("lash visuals: the Carrion Tongue key shoots a tongue the client draws and predicts")
    void lashTongue() {
        try (Client client = new Client()) {
            client.overlord();
            BlockPos at = client.self().m_20183_();
            // A four-block column 5 blocks along z gives the tongue something to hit.
            for (int y = 0; y < 4; y++) client.self().m_284548_().m_46597_(at.m_7918_(0, y, 5), Blocks.f_50069_.m_49966_());
            client.run("key.fok_outbreak_protocol.carrion_tongue").tick(15);
            // The tongue is looked up by the client player's entity id, so a null result means it
            // never reached the client.
            assertNotNull(ClientLashTongues.get(client.c.player.m_19879_()), "the tongue reached the client");
            assertTrue(client.hud("carrion_overlord").contains("Lash Tongue"), client.hud("carrion_overlord"));
            List<String> textures = client.drawnTextures();
            assertTrue(textures.containsAll(List.of("fok_outbreak_protocol:textures/entity/lash_tether.png",
                    "fok_outbreak_protocol:textures/entity/lash_hook.png")), "the rope and the hook " + textures);
        }
    }

    @Test
    @DisplayName("Overlord looks: growth shells and implant growths on the Overlord, sighting motes over a survivor")
    void overlordLooks() {
        try (Client client = new Client()) {
            client.overlord(0, ImplantType.CHITIN_SHELL, 13, ImplantType.PIT_ORGAN);
            // A second player, Bo, logs in 4 blocks along x to be the survivor the motes mark.
            ServerPlayer bo = Launcher.login(client.c.server, "Bo");
            bo.m_6021_(client.self().m_20185_() + 4, client.self().m_20186_(), client.self().m_20189_());
            // A third-person camera makes the Overlord's own model, with its shells and growths,
            // part of the frame.
            client.c.mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            client.tick(30);
            List<String> textures = client.drawnTextures();
            assertTrue(textures.contains("fok_outbreak_protocol:textures/entity/overlord/implant_parts.png"), textures.toString());
            assertTrue(textures.stream().anyMatch(t -> t.contains("overlord/growth")), textures.toString());
            // The client level's particle records must include a dust particle whose text holds
            // Bo's x coordinate.
            assertTrue(client.c.mc.f_91073_.hostParticles.stream().anyMatch(p -> p.startsWith("net.minecraft.core.particles.DustParticleOptions")
                    && p.contains(" at " + bo.m_20185_() + ",")),
                    client.c.mc.f_91073_.hostParticles.toString());
        }
    }

    @Test
    @DisplayName("mite and trance views: the rise trance turns the camera; a linked mite carries the mite shader")
    void miteAndTranceViews() {
        try (Client client = new Client()) {
            // Rise stays enabled here, so the command starts the rise trance, and the client's
            // camera turns to face the player.
            client.run("/outbreak carrion set overlord Alex").tick(2);
            assertFalse(ClientTranceState.isEmpty(), "the rise trance pose reached the client");
            assertEquals(CameraType.THIRD_PERSON_FRONT, client.c.mc.f_91066_.m_92176_());
        }
        // A second, fresh client, so the trance from the first part cannot affect the mite view.
        try (Client client = new Client()) {
            client.overlord();
            CarrionMite mite = spawn(ModEntities.CARRION_MITE.get(), client.self(), 3, 3);
            mite.bind(client.self().m_20148_(), MiteLink.tier(client.self()));
            MiteLink.begin(client.self(), mite);
            client.tick(5);
            assertTrue(ClientMiteState.viewingMite());
            // The active post effect must be the mite shader.
            assertEquals("fok_outbreak_protocol:shaders/post/mite.json", client.c.mc.f_91063_.m_109149_().m_110022_());
            assertTrue(client.drawnTextures().contains("fok_outbreak_protocol:textures/entity/carrion_mite.png"));
            client.run("key.fok_outbreak_protocol.carrion_gland_1").tick(1);
            // While the mite is viewed, the gland 1 key sends a console action, (0, 0), instead of
            // an Overlord power.
            assertEquals(new ConsoleActionPacket(0, 0), client.sentUp(ConsoleActionPacket.class).get(0));
        }
    }

    @Test
    @DisplayName("mob renderers: every registered renderer builds and draws its mob with its own texture")
    void mobRenderers() {
        try (Client client = new Client()) {
            client.c.mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            int n = 0;
            for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
                // The vanilla zombie and every entity type without a registered renderer are
                // skipped.
                if (type == EntityType.f_20501_ || !client.c.mc.m_91290_().f_114362_.containsKey(type)) continue;
                // Mobs are laid out in rows of six: x runs -6, -4, …, 4 and each row adds 2 along
                // z, starting at 4. For example, n = 7 gives x -4 and z 6.
                Entity entity = spawn(type, client.self(), -6 + n % 6 * 2, 4 + n / 6 * 2);
                if (entity instanceof Mob mob) mob.m_21557_(true);
                n++;
            }
            // Exactly 19 types must have been spawned.
            assertEquals(19, n, "the mod's renderers besides the vanilla zombie's");
            List<String> textures = client.drawnTextures();
            assertTrue(client.c.mc.f_91060_.renderedEntities() >= n);
            for (String texture : List.of("runner_", "infected_feral_", "outbreak_zombie_", "undead_survivor", "brute",
                    "spitter", "lasher", "bloater", "screamer", "stalker", "death_bat", "acid_spit", "patient_zero_orderly",
                    "patient_zero_sower", "sower_sac", "sac_crawler", "carrion_mite")) {
                // Each name must appear as a substring of some drawn texture path under
                // textures/entity/.
                assertTrue(textures.stream().anyMatch(t -> t.contains("textures/entity/" + texture)), texture + " " + textures);
            }
        }
    }

    @Test
    @DisplayName("vision cones and the Stalker whisper: cones round a nearby zombie; a cloaked Stalker whispers")
    void conesAndWhisper() {
        try (Client client = new Client()) {
            client.config(OutbreakConfig.STEALTH_VISUALS_REQUIRE_AUGMENT, false)
                    .config(OutbreakConfig.STEALTH_VISION_CONES, true);
            spawn(EntityType.f_20501_, client.self(), 0, 6).m_21557_(true);
            // The shared tesselator's vertex count is read before and after one frame, so any rise
            // shows that the cones were drawn.
            int before = Tesselator.m_85913_().m_85915_().drawnVertices();
            client.tick(1);
            assertTrue(Tesselator.m_85913_().m_85915_().drawnVertices() > before, "cone quads");

            // The server's entities show through the client level; a Stalker copy in it ticks on the client.
            Stalker stalker = ModEntities.STALKER.get().m_20615_(client.c.mc.f_91073_);
            stalker.m_7678_(client.self().m_20185_() + 5, client.self().m_20186_(), client.self().m_20189_(), 0, 0);
            stalker.m_6842_(true);
            client.c.mc.f_91073_.m_104739_(stalker.m_19879_(), stalker);
            // 150 ticks give the whisper time to start; the sound manager's played list must then
            // include a StalkerWhisperSound.
            client.tick(150);
            assertTrue(client.c.mc.m_91106_().played().stream().anyMatch(s -> s instanceof StalkerWhisperSound));
        }
    }
}
