// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (1.20.1), written for this
// project: the client side of the game packets the mod sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleSoundEvent(ClientboundSoundPacket packet);

    void handleSetCamera(ClientboundSetCameraPacket packet);
}
