/*
 * Starts the mod on a throwaway server through TestServer and checks what the start leaves behind:
 * the loaded mod instance, server config and commands, the network channel and its packet ids, the
 * mod's registry entries counted by namespace, its entity types with default attributes, the
 * player capability and the server config file. Each test opens its own TestServer in
 * try-with-resources, so the server stops and saves the world when the block ends. The player data
 * and config tests depend on that save: they keep the world folder, close the first server and
 * restart on the same folder to read back what was written.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.effect.TonicEffect;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.welvatra.outbreakprotocol.item.CarrionMeatItem;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.item.ThrowableChemistryItem;
import com.welvatra.outbreakprotocol.item.TooltipItem;
import com.welvatra.outbreakprotocol.network.InfectionSyncPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModBiomeModifiers;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;
import com.welvatra.outbreakprotocol.registry.ModCreativeTabs;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.registry.ModLootModifiers;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.ForgeRegistries;

/** The mod's start through the launcher: bootstrap, content, entity types, player data and the server config. */
class StartJobsTest {
    /**
     * Counts only keys whose namespace part equals MOD_ID, so entries from the base game or other
     * mods never change the expected totals below.
     */
    private static <T> long ours(IForgeRegistry<T> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals(OutbreakProtocolMod.MOD_ID)).count();
    }

    @Test // bootstrap: @Mod built, SERVER config loaded, subscribers scanned, channel main with ids 0–23, placements
    void bootstrap() {
        try (TestServer test = TestServer.start("Alex")) {
            assertTrue(ModList.get().isLoaded(OutbreakProtocolMod.MOD_ID));
            assertTrue(ModLoader.loadedMods().stream().anyMatch(m -> m.instance() instanceof OutbreakProtocolMod));
            assertTrue(OutbreakConfig.SPEC.isLoaded());
            // The root of the server's command tree must hold the outbreak and carrion literals,
            // which shows command registration ran during the start.
            var root = test.server.m_129892_().m_82094_().getRoot();
            assertNotNull(root.getChild("outbreak"));
            assertNotNull(root.getChild("carrion"));

            SimpleChannel channel = NetworkRegistry.getChannel(OutbreakProtocolMod.id("main"));
            assertSame(ModNetworking.CHANNEL, channel);
            assertEquals("30", channel.getVersion());
            // Ids 0..23 are taken (a bare id decodes or fails on its payload); 24 is unknown.
            Predicate<Integer> known = id -> {
                // Only a RuntimeException whose message starts with "Unknown message id" marks an
                // id as free; a decoder that fails on the empty payload, even with a null message,
                // still counts as registered.
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                buf.m_130130_(id);
                try {
                    channel.decode(buf);
                    return true;
                } catch (RuntimeException e) {
                    return e.getMessage() == null || !e.getMessage().startsWith("Unknown message id");
                }
            };
            // Ids must stay contiguous from 0, so registering another packet means moving this
            // bound and the probe of 24 below.
            for (int id = 0; id < 24; id++) assertTrue(known.test(id), "packet id " + id);
            assertFalse(known.test(24));
            // The login sync went out on the channel as packet 0.
            assertTrue(NetworkLoopback.sent().stream().anyMatch(s -> s.channel().equals(channel.getName())
                    && s.message() instanceof InfectionSyncPacket && s.player() == test.player("Alex")));
            // Encoding puts the id first, so the first value read back is 0; InfectionSyncPacket
            // must remain the first registered message, and its constructor arguments don't matter
            // here.
            assertEquals(0, channel.encode(new InfectionSyncPacket(false, 0, 0, 0, 0, 0)).m_130242_());

            assertEquals(SpawnPlacements.Type.ON_GROUND, SpawnPlacements.m_21752_(ModEntities.RUNNER.get()));
        }
    }

    @Test // content: the registry events filled blocks (with their block entities), items, menus, effects, sounds, tab
    void contentRegistered() {
        try (TestServer test = TestServer.start("Alex")) {
            // Exact totals of the mod's entries per registry; adding or removing a block, block
            // entity, item, menu, effect or sound means updating the matching number.
            assertEquals(17, ours(ForgeRegistries.BLOCKS));
            assertEquals(6, ours(ForgeRegistries.BLOCK_ENTITY_TYPES));
            assertEquals(168, ours(ForgeRegistries.ITEMS));
            assertEquals(3, ours(ForgeRegistries.MENU_TYPES));
            assertEquals(7, ours(ForgeRegistries.MOB_EFFECTS));
            assertEquals(9, ours(ForgeRegistries.SOUND_EVENTS));
            assertTrue(ForgeRegistries.RECIPE_TYPES.containsKey(OutbreakProtocolMod.id("chemistry")));
            assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(OutbreakProtocolMod.id("chemistry")));
            // These registry objects report present only once their registration ran, so this
            // covers the tab, biome modifier and loot modifier registrations together.
            assertTrue(ModCreativeTabs.MAIN.isPresent() && ModBiomeModifiers.INFECTED_SPAWNS.isPresent()
                    && ModLootModifiers.CARRION_AMPOULE.isPresent());
            // The ward and the remains stand in the world with their own block entities.
            BlockPos ward = new BlockPos(4, 1, 4);
            BlockPos remains = new BlockPos(6, 1, 4);
            // Placing each block must create a block entity whose type is the very object
            // registered in ModBlockEntities; assertSame fails on an equal but different object.
            test.level().m_7731_(ward, ModBlocks.CARRION_WARD.get().m_49966_(), 3);
            test.level().m_7731_(remains, ModBlocks.OVERLORD_REMAINS.get().m_49966_(), 3);
            assertSame(ModBlockEntities.CARRION_WARD.get(), test.level().m_7702_(ward).m_58903_());
            assertSame(ModBlockEntities.OVERLORD_REMAINS.get(), test.level().m_7702_(remains).m_58903_());
            // The two throwables share ThrowableChemistryItem and differ only by Kind; the cast
            // throws ClassCastException if either item is registered as another class.
            assertEquals(ThrowableChemistryItem.Kind.SMOKE, ((ThrowableChemistryItem) SurvivalItems.SMOKE_GRENADE.get()).kind());
            assertEquals(ThrowableChemistryItem.Kind.MOLOTOV, ((ThrowableChemistryItem) SurvivalItems.MOLOTOV.get()).kind());
            assertInstanceOf(CarrionMeatItem.class, SurvivalItems.CARRION_MEAT.get());
            assertInstanceOf(TooltipItem.class, SurvivalItems.BOILED_WATER.get());
            for (var tonic : java.util.List.of(ModEffects.CORTEX_BROTH, ModEffects.NERVE_SERUM, ModEffects.HOLLOW_MIND)) {
                assertInstanceOf(TonicEffect.class, tonic.get());
            }
        }
    }

    @Test // entity types: 19 types, the 16 living ones with attributes; a carrion_mite and a trance_husk stand with theirs
    void entityTypesWithAttributes() {
        try (TestServer test = TestServer.start("Alex")) {
            // 19 types; every living one (16, the mite and the husk among them) has its attributes.
            assertEquals(19, ours(ForgeRegistries.ENTITY_TYPES));
            // Creates one instance of every registered type in the level and keeps the
            // LivingEntity ones, while peek asserts each has default attributes. peek runs here
            // only because the filter leaves the size unknown to count(), which may otherwise skip
            // it.
            long living = ModEntities.ENTITIES.getEntries().stream().map(o -> o.get())
                    .filter(type -> type.m_20615_(test.level()) instanceof net.minecraft.world.entity.LivingEntity)
                    .peek(type -> assertTrue(DefaultAttributes.m_22301_(type), type.toString())).count();
            // 19 registered types minus 16 living ones leaves 3 that are not LivingEntity and need
            // no attributes.
            assertEquals(16, living);
            CarrionMite mite = ModEntities.CARRION_MITE.get().m_20615_(test.level());
            TranceHusk husk = ModEntities.TRANCE_HUSK.get().m_20615_(test.level());
            mite.m_6034_(3, 1, 3);
            husk.m_6034_(-3, 1, 3);
            assertTrue(test.level().m_7967_(mite));
            assertTrue(test.level().m_7967_(husk));
            // The husk's values are read before any tick because, per the note below, it may be
            // gone after its first tick.
            assertEquals(40.0, husk.m_21133_(Attributes.f_22276_));
            assertEquals(40.0F, husk.m_21223_());
            assertEquals(1.0, husk.m_21133_(Attributes.f_22278_));
            test.tick(5); // (a husk without a mite link is meant to go on its first tick; the mite stays)
            // After 5 ticks the mite must still be alive and not removed; its attributes are
            // checked only after that.
            assertTrue(mite.m_6084_() && !mite.m_213877_());
            assertEquals(8.0, mite.m_21133_(Attributes.f_22276_));
            assertEquals(0.30, mite.m_21133_(Attributes.f_22279_), 1e-9);
            assertEquals(8.0F, mite.m_21223_());
        }
    }

    @Test // player data: attached to a fresh player, saved and loaded with it, copied on a death clone without infection
    void playerDataKeptAndCloned() {
        Path world;
        try (TestServer test = TestServer.start("Alex")) {
            world = test.world;
            IOutbreakPlayerData data = data(test.player("Alex"));
            assertFalse(data.isInfected());
            // 48,000 ticks of infection and 7 overlord lives are set, then saved when the try
            // block closes the server.
            data.infect(48_000);
            data.setOverlordLives(7);
        }
        try (TestServer test = TestServer.restart(world, "Alex")) {
            ServerPlayer alex = test.player("Alex");
            IOutbreakPlayerData loaded = data(alex);
            assertTrue(loaded.isInfected());
            assertEquals(7, loaded.getOverlordLives());
            // Leaves room for up to 1,000 ticks to pass between infecting and checking, while
            // still failing if the countdown was not loaded.
            assertTrue(loaded.getInfectionTicksRemaining() > 47_000);

            // Death, then the respawn (the host posts PlayerEvent.Clone with wasDeath).
            alex.m_6074_();
            // The respawn yields a new player object, so the data is read from respawned; the
            // clone must carry the overlord lives over but not the infection.
            ServerPlayer respawned = test.server.m_6846_().m_11236_(alex, false);
            IOutbreakPlayerData copy = data(respawned);
            assertEquals(7, copy.getOverlordLives());
            assertFalse(copy.isInfected());
        }
    }

    /**
     * Fails the test with AssertionError when the player has no capability attached, instead of
     * handing back an empty value.
     */
    private static IOutbreakPlayerData data(ServerPlayer player) {
        return player.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA).orElseThrow(AssertionError::new);
    }

    @Test // server config: written with defaults on first start, read on the next start, saved by the carrion toggle
    void serverConfigFile() throws IOException {
        Path world;
        Path file;
        try (TestServer test = TestServer.start("Alex")) {
            world = test.world;
            // The server config sits inside the world folder, so each fresh temporary world starts
            // without one and gets it written with defaults.
            file = world.resolve("serverconfig").resolve("fok_outbreak_protocol-server.toml");
            String written = Files.readString(file);
            assertTrue(written.contains("realismEnabled = true"));
            assertTrue(written.contains("carrionEnabled = true"));
        }
        // Edited while no server runs, so the restart must read realismEnabled = false from disk
        // rather than keep the earlier value.
        Files.writeString(file, Files.readString(file).replace("realismEnabled = true", "realismEnabled = false"));
        try (TestServer test = TestServer.restart(world, "Alex")) {
            // run returns only the messages the first player received during this command, so the
            // check sees this reply alone.
            assertTrue(test.run("outbreak realism").contains("Realism mode is OFF"));
            test.run("outbreak carrion disable");
            // The disable command must write the file at once, since it is read here while the
            // server still runs, before the save on stop.
            assertTrue(Files.readString(file).contains("carrionEnabled = false"));
            assertTrue(test.run("outbreak carrion status").contains("Carrion mode is OFF."));
        }
    }
}
