package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.LashTonguePacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

/**
 * Every Lash Brute tongue currently in flight, keyed by the brute's entity id.
 */
public final class ClientLashTongues {

    /** One live tongue as last reported over the wire. */
    public record Tongue(int phase, Vec3 anchor, Vec3 latch,
                         double rope, double minRope, double maxRope, int targetId) {
    }

    /**
     * A concurrent map, so all() can be iterated while update adds or removes entries without a
     * ConcurrentModificationException.
     */
    private static final Map<Integer, Tongue> TONGUES = new ConcurrentHashMap<>();

    private ClientLashTongues() {
    }

    /** Track the tongue, or forget it the moment the packet says it's gone. */
    public static void update(LashTonguePacket packet) {
        // A negative phase is the removal signal. Removing an id that isn't tracked does nothing.
        if (packet.phase() < 0) {
            TONGUES.remove(packet.entityId());
            return;
        }
        TONGUES.put(packet.entityId(), new Tongue(packet.phase(),
                new Vec3(packet.anchorX(), packet.anchorY(), packet.anchorZ()),
                new Vec3(packet.latchX(), packet.latchY(), packet.latchZ()),
                packet.rope(), packet.minRope(), packet.maxRope(), packet.targetId()));
    }

    public static Tongue get(int brute) {
        return TONGUES.get(brute);
    }

    /**
     * A live view, not a snapshot: later updates and clear() show through it.
     */
    public static Map<Integer, Tongue> all() {
        return TONGUES;
    }

    public static void clear() {
        TONGUES.clear();
    }
}
