// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (1.20.1), written for this
// project: the server end of one player's connection (sends packets to the loopback Connection, teleports).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    /** connection */
    public final Connection f_9742_;
    /** player */
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    /** send(packet) */
    public void m_9829_(Packet<?> packet) {
        f_9742_.m_129512_(packet);
    }

    /** teleport(x, y, z, yaw, pitch): moves the player there at once */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        f_9743_.m_7678_(x, y, z, yaw, pitch);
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
