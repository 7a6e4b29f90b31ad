package com.welvatra.outbreakprotocol;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import standin.Launcher;

/**
 * Test fixture: the mod started on the stand-in server the way the launcher starts it, on a fresh world folder, with
 * the named players logged in. Closing it stops the server (saving the world).
 */
public final class TestServer implements AutoCloseable {
    public final MinecraftServer server;
    public final Path world;

    private TestServer(Path world, List<String> players) {
        this.world = world;
        this.server = Launcher.startServer(world, players);
    }

    public static TestServer start(String... players) {
        try {
            return new TestServer(Files.createTempDirectory("outbreak-test"), List.of(players));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts again on an existing world folder, as the next start of a server does. */
    public static TestServer restart(Path world, String... players) {
        return new TestServer(world, List.of(players));
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    /**
     * Runs a command as the launcher runs a typed line (as the first player, with operator rights) and returns the
     * text of every message that player received meanwhile.
     */
    public String run(String command) {
        ServerPlayer player = server.m_6846_().m_11314_().get(0);
        int before = player.hostReceivedMessages().size();
        Launcher.command(server, command);
        List<Component> received = player.hostReceivedMessages();
        return received.subList(before, received.size()).stream().map(Component::getString)
                .collect(Collectors.joining("\n"));
    }

    /** Advances the server by n ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) server.m_5705_(() -> true);
    }

    @Override
    public void close() {
        Launcher.stopServer(server);
    }
}
