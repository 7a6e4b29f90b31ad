// Stand-in for the host's start (Forge's loader and the Minecraft server main), written for this project: loads the
// mods found by META-INF/mods.toml, runs the loading stages, starts a server on a world folder with the given players,
// ticks it 20 times a second and runs each line typed on standard input as an operator command; `stop` saves and exits.
// With --client the client half starts too, on an integrated server (see ClientLauncher).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.authlib.GameProfile;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.BiomeModifierManager;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    private static boolean modsLoaded;

    private Launcher() {}

    /**
     * {@code [--world DIR] [--player NAME]...}: reads commands from standard input until {@code stop}.
     * {@code --gametest [NAMESPACE]}: runs the game tests of the namespace (default fok_outbreak_protocol) on a fresh
     * world instead, and exits non-zero when one fails.
     * {@code --client [--world DIR] [--player NAME]...}: the client with its integrated server (see ClientLauncher.line);
     * the first player is the local one, the others log in to the integrated server and stand where they are.
     */
    public static void main(String[] args) throws Exception {
        Path world = Paths.get("run", "world");
        List<String> players = new ArrayList<>();
        String gameTests = null;
        boolean client = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Paths.get(args[++i]);
                case "--player" -> players.add(args[++i]);
                case "--gametest" -> gameTests = i + 1 < args.length && !args[i + 1].startsWith("--")
                        ? args[++i] : "fok_outbreak_protocol";
                case "--client" -> client = true;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (gameTests != null) {
            MinecraftServer server = startServer(java.nio.file.Files.createTempDirectory("gametest"), List.of());
            boolean failed = GameTestServer.runAll(server, gameTests, System.out).stream().anyMatch(r -> r.error() != null);
            stopServer(server);
            System.exit(failed ? 1 : 0);
        }
        if (client) {
            ClientLauncher session = ClientLauncher.start(world, players.isEmpty() ? "Player" : players.get(0), System.out);
            for (String other : players.subList(Math.min(1, players.size()), players.size())) login(session.server, other);
            runConsole(session::line, session::tick);
            session.close();
            return;
        }
        MinecraftServer server = startServer(world, players);
        runConsole(line -> command(server, line), () -> server.m_5705_(() -> true));
        stopServer(server);
    }

    /** Hands each line typed on standard input to onLine and runs tick 20 times a second, until `stop`. */
    static void runConsole(Consumer<String> onLine, Runnable tick) throws InterruptedException {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (Exception ignored) {
                // standard input closed
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line;
            boolean stop = false;
            while ((line = lines.poll()) != null) {
                if (line.equals("stop")) {
                    stop = true;
                    break;
                }
                if (!line.isEmpty()) onLine.accept(line);
            }
            if (stop) break;
            tick.run();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Loads the mods (once per process) on the given side: registry events, attributes, placements, setup. */
    public static synchronized void loadMods(Dist dist) {
        if (modsLoaded) return;
        FMLEnvironment.dist = dist;
        // Vanilla content registers when its classes load; the mods' entries go in after it.
        Blocks.f_50016_.m_49966_();
        RecipeManager.bootstrap();
        EntityType.f_20501_.hashCode();
        MobEffects.f_19596_.hashCode();
        Attributes.f_22276_.hashCode();
        ModLoader.loadAll();
        ModLoader.runRegistration();
        for (ModLoader.LoadedMod mod : ModLoader.loadedMods()) {
            mod.modBus().post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
            SpawnPlacements.fireSpawnPlacementEvent(mod.modBus()::post);
        }
        ModLoader.runSetup();
        modsLoaded = true;
    }

    /**
     * Starts a server on the world folder: the three dimensions, the SERVER configs from {@code <world>/serverconfig}
     * (written with defaults when missing), the server lifecycle events and commands, then logs the players in.
     */
    public static MinecraftServer startServer(Path world, List<String> players) {
        return startServer(world, players, dir -> new MinecraftServer(new File("."), dir));
    }

    /** As startServer(world, players), on a server the factory makes (the client's integrated server). */
    public static MinecraftServer startServer(Path world, List<String> players, Function<Path, MinecraftServer> factory) {
        loadMods(Dist.DEDICATED_SERVER);
        MinecraftServer server = factory.apply(world);
        for (var dimension : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            server.addLevel(new ServerLevel(server, dimension));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        BiomeModifierManager.applyAtServerStart();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.m_129892_();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        for (String name : players) login(server, name);
        return server;
    }

    /** Logs a player in with an offline profile, as a server in offline mode does. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        server.m_6846_().m_11261_(new Connection(), player);
        return player;
    }

    /**
     * Runs one line as an operator command: as the first logged-in player (with operator rights), else as the console.
     * Its feedback prints on standard output.
     */
    public static int command(MinecraftServer server, String line) {
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        var source = online.isEmpty() ? server.m_129893_() : online.get(0).m_20203_().m_81325_(4);
        return server.m_129892_().m_230957_(source, line.startsWith("/") ? line.substring(1) : line);
    }

    /** Posts the stopping events, saves players and saved data to the world folder, unloads the configs. */
    public static void stopServer(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_6846_().m_11302_();
        server.m_6846_().m_11313_();
        for (ServerLevel level : server.m_129785_()) level.hostSave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        ServerLifecycleHooks.handleServerStopped(server);
    }
}
