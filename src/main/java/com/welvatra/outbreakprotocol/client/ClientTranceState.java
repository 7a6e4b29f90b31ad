package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.network.TrancePosePacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

/**
 * Tracks which entities are in a trance pose, with the start time each packet reported,
 * and switches the local player's camera to third person for their own trance.
 */
public final class ClientTranceState {

    private static final Map<Integer, Long> STARTED = new HashMap<>();
    /** The camera mode standing before the trance raised third person, restored on release. */
    private static CameraType before;

    private ClientTranceState() {
    }

    public static void onPacket(TrancePosePacket packet) {
        if (packet.on()) {
            // A repeated on packet replaces the stored start time.
            STARTED.put(packet.entityId(), packet.start());
        } else {
            STARTED.remove(packet.entityId());
        }
        // The local player's own trance switches the view to third person and back afterwards.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && packet.entityId() == mc.f_91074_.m_19879_()) {
            // The null check keeps a repeated on packet from saving third person as the mode to
            // restore. An off packet with nothing saved leaves the camera alone.
            if (packet.on() && before == null) {
                before = mc.f_91066_.m_92176_();
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            } else if (!packet.on() && before != null) {
                mc.f_91066_.m_92157_(before);
                before = null;
            }
        }
    }

    /** Start time of the pose as sent by the server, or null if they aren't posed. */
    public static Long started(int entityId) {
        // Boxed, so null can mean not posed.
        return STARTED.get(entityId);
    }

    public static boolean isEmpty() {
        return STARTED.isEmpty();
    }

    /** Forgets all poses and the saved camera mode. */
    public static void reset() {
        STARTED.clear();
        // The camera is not switched back here; only the saved mode is forgotten.
        before = null;
    }
}
