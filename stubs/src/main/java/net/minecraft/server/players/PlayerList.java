// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (1.20.1), written for this project: the players
// online (join/leave with Forge's logged-in/out events, respawn with Forge's Clone), operators and their permission
// level, system-message broadcast, and player data saved to and loaded from <world>/playerdata/<uuid>.dat.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    /** Operators by profile id, with their permission level. */
    private final Map<UUID, Integer> ops = new HashMap<>();
    private int operatorLevel = 4;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7873_() {
        return server;
    }

    /** placeNewPlayer(connection, player): loads saved data, adds the player to its level and posts PlayerLoggedInEvent */
    public void m_11261_(Connection connection, ServerPlayer player) {
        CompoundTag saved = m_11224_(player);
        player.f_8906_ = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** load(player): reads the player's saved data into it; null when there is none */
    @Nullable
    public CompoundTag m_11224_(ServerPlayer player) {
        File file = playerFile(player.m_20148_());
        if (!file.exists()) return null;
        try {
            CompoundTag tag = NbtIo.m_128937_(file);
            player.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read player data " + file, e);
        }
    }

    /** save(player): writes the player's data to the world folder */
    protected void m_6765_(ServerPlayer player) {
        try {
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), playerFile(player.m_20148_()));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save player data of " + player.m_20148_(), e);
        }
    }

    private File playerFile(UUID id) {
        return server.worldDirectory().resolve("playerdata").resolve(id + ".dat").toFile();
    }

    /** remove(player): posts PlayerLoggedOutEvent, saves and takes the player out of the world */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        m_6765_(player);
        players.remove(player);
        playersByUUID.remove(player.m_20148_());
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * respawn(player, keepEverything): a new player entity for the same profile replaces the dead one (or the one
     * returning from the End) at its respawn point, else the world spawn; posts Clone and PlayerRespawnEvent.
     */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepEverything) {
        players.remove(player);
        player.m_284548_().m_143261_(player, Entity.RemovalReason.DISCARDED);
        player.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129880_(player.m_8963_());
        if (level == null || player.m_8961_() == null) level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, player.m_36316_());
        fresh.f_8906_ = player.f_8906_;
        fresh.f_8906_.f_9743_ = fresh;
        fresh.m_9015_(player, keepEverything);
        BlockPos at = fresh.m_8961_() != null && level == server.m_129880_(fresh.m_8963_())
                ? fresh.m_8961_() : level.m_220360_();
        fresh.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
        players.add(fresh);
        playersByUUID.put(fresh.m_20148_(), fresh);
        level.m_8834_(fresh);
        ForgeEventFactory.firePlayerRespawnEvent(fresh, keepEverything);
        return fresh;
    }

    /** saveAll */
    public void m_11302_() {
        for (ServerPlayer player : players) m_6765_(player);
    }

    /** removeAll: everyone leaves (server stop) */
    public void m_11313_() {
        for (ServerPlayer player : new ArrayList<>(players)) m_11286_(player);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer(uuid) */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        return playersByUUID.get(id);
    }

    /** getPlayerByName */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }

    /** getPlayerNamesArray */
    public String[] m_11312_() {
        return players.stream().map(p -> p.m_36316_().getName()).toArray(String[]::new);
    }

    /** broadcastSystemMessage(message, overlay): to the console and every player */
    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer p : players) {
            if (overlay) {
                p.m_5661_(message, true);
            } else {
                p.m_213846_(message);
            }
        }
    }

    /** broadcastAll(packet) */
    public void m_11268_(Packet<?> packet) {
        for (ServerPlayer p : players) p.f_8906_.m_9829_(packet);
    }

    /** op(profile) at the server's operator level */
    public void m_5749_(GameProfile profile) {
        ops.put(profile.getId(), operatorLevel);
    }

    /** deop(profile) */
    public void m_5750_(GameProfile profile) {
        ops.remove(profile.getId());
    }

    /** isOp(profile) */
    public boolean m_11303_(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** Stand-in helper: the permission level of a profile (its operator level, 0 when not an operator). */
    public int opLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }

    /** Stand-in helper: the level new operators get (default 4). */
    public void setOperatorLevel(int level) {
        this.operatorLevel = level;
    }
}
