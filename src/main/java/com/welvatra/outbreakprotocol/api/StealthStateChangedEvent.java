package com.welvatra.outbreakprotocol.api;

import com.welvatra.outbreakprotocol.awareness.StealthState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge event carrying a player's previous and current Stealth state. Prefer {@link StealthApi} for
 * one-off queries; use this to react to the moment a state changes.
 */
public class StealthStateChangedEvent extends Event {
    private final ServerPlayer player;
    private final StealthState previous;
    private final StealthState current;

    /**
     * All fields are final, so listeners cannot alter the transition they receive.
     */
    public StealthStateChangedEvent(ServerPlayer player, StealthState previous, StealthState current) {
        this.player = player;
        this.previous = previous;
        this.current = current;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** The state this player had before this transition. */
    public StealthState getPrevious() {
        return previous;
    }

    public StealthState getCurrent() {
        return current;
    }

    /** Convenience: true for a move from an undetected state into SPOTTED or HUNTED. */
    public boolean becameDetected() {
        // A move between SPOTTED and HUNTED is neither, so both helpers return false for it.
        return !StealthApi.isDetectedState(previous) && StealthApi.isDetectedState(current);
    }

    /** Convenience: true for a move from SPOTTED or HUNTED into an undetected state. */
    public boolean becameUndetected() {
        return StealthApi.isDetectedState(previous) && !StealthApi.isDetectedState(current);
    }
}
