// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (1.20.1), written for this
// project: the server end of one player's connection (sends packets to the loopback Connection, teleports, the moves
// its client sends).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    /** connection */
    public final Connection f_9742_;
    /** player */
    public ServerPlayer f_9743_;
    private Vec3 awaitingPositionFromClient;
    private boolean clientMoves;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    /** send(packet) */
    public void m_9829_(Packet<?> packet) {
        f_9742_.m_129512_(packet);
    }

    /** teleport(x, y, z, yaw, pitch): moves the player there at once; its client's moves wait until it takes it. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        f_9743_.m_7678_(x, y, z, yaw, pitch);
        awaitingPositionFromClient = new Vec3(x, y, z);
    }

    /** The client took the last teleport (its accept-teleportation); false when none was waiting. */
    public boolean hostAcceptTeleport() {
        boolean awaiting = awaitingPositionFromClient != null;
        awaitingPositionFromClient = null;
        return awaiting;
    }

    /**
     * handleMovePlayer: a move the client sent, ignored while a teleport waits for it. The player moves by the
     * difference (collisions and fall damage as the server checks them), then stands where its client says.
     */
    public void hostMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        clientMoves = true;
        if (awaitingPositionFromClient != null) return;
        f_9743_.m_6478_(MoverType.PLAYER, new Vec3(x - f_9743_.m_20185_(), y - f_9743_.m_20186_(), z - f_9743_.m_20189_()));
        f_9743_.m_19890_(x, y, z, yRot, xRot);
        f_9743_.m_5616_(yRot);
        f_9743_.hostCheckFallDamage(onGround);
        f_9743_.m_6853_(onGround);
    }

    /** True once a client sends this player's moves: the server then no longer moves the player by itself. */
    public boolean hostClientMoves() {
        return clientMoves;
    }

    /** getPlayer */
    public ServerPlayer m_142253_() {
        return f_9743_;
    }

    /** Stand-in helper: the server this connection belongs to. */
    public MinecraftServer server() {
        return server;
    }
}
