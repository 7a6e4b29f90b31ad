// Stand-in for Minecraft's net.minecraft.network.Connection (1.20.1), written for this project: a loopback connection
// to one client; packets sent are queued in order for the receiving side to take.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Connection {
    private final ConcurrentLinkedQueue<Packet<?>> outgoing = new ConcurrentLinkedQueue<>();
    private boolean connected = true;

    /** send(packet) */
    public void m_129512_(Packet<?> packet) {
        if (connected) outgoing.add(packet);
    }

    /** isConnected */
    public boolean m_129536_() {
        return connected;
    }

    /** disconnect(reason) */
    public void m_129507_(net.minecraft.network.chat.Component reason) {
        connected = false;
    }

    /** Stand-in helper: takes every packet sent so far (the receiving side's read). */
    public List<Packet<?>> drainSent() {
        List<Packet<?>> out = new ArrayList<>();
        Packet<?> p;
        while ((p = outgoing.poll()) != null) out.add(p);
        return out;
    }
}
