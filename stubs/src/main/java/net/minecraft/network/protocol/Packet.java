// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (1.20.1), written for this project: a message written
// to bytes and handled by a listener on the other side.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** write(buf) */
    void m_5779_(FriendlyByteBuf buf);

    /** handle(listener) */
    void m_5797_(T listener);
}
