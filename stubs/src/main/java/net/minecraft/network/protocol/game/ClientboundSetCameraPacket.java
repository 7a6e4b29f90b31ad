// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetCameraPacket (1.20.1), written for this
// project: make the client view through another entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's packet, this stub has no constructor that reads the camera id back from a
 * buffer.
 */
public class ClientboundSetCameraPacket implements Packet<ClientGamePacketListener> {
    private final int cameraId;

    public ClientboundSetCameraPacket(Entity camera) {
        this.cameraId = camera.m_19879_();
    }

    /** getEntity(level) */
    @Nullable
    public Entity m_132057_(Level level) {
        return level.m_6815_(cameraId);
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(cameraId);
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleSetCamera(this);
    }
}
