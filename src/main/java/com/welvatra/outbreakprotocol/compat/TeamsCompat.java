package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Reads FOK Teams's knockdown state for Bloodletting, reflectively. Each method
 * is resolved once by name, only when fok_teams is loaded. If a knockdown call
 * fails, the compat switches itself off rather than failing on every call.
 */
public final class TeamsCompat {
    private static final String KNOCKDOWN = "com.welvatra.teams.knockdown.KnockdownService";

    /**
     * Set before the lookup in resolve, so a missing mod or failed lookup is never retried.
     */
    private static boolean resolved;
    private static @Nullable Method isDowned;
    private static @Nullable Method revive;

    /**
     * Only exposed by fok_teams 0.3.1+, so it is resolved separately: its
     * absence leaves the rest of the compat working.
     */
    private static @Nullable Method holdTimer;

    private TeamsCompat() {
    }

    public static boolean isAvailable() {
        resolve();
        // Only isDowned is checked; resolve and disable always clear revive with it.
        return isDowned != null;
    }

    public static boolean isDowned(ServerPlayer player) {
        resolve();
        if (isDowned == null) {
            return false;
        }
        try {
            // A null return fails the unboxing cast with a RuntimeException, which disables the
            // compat like any other failure.
            return (boolean) isDowned.invoke(null, player.m_20148_());
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // After any failure all three hooks are null, so later calls return false or do
            // nothing for the rest of the run.
            disable(exception);
            return false;
        }
    }

    public static void revive(ServerPlayer target, ServerPlayer by) {
        resolve();
        if (revive == null) {
            return;
        }
        try {
            revive.invoke(null, target, by);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            disable(exception);
        }
    }

    /** Holds the bleed-out clock. No-op if fok_teams predates the hook. */
    public static void holdTimer(ServerPlayer target) {
        resolve();
        if (holdTimer == null) {
            return;
        }
        try {
            holdTimer.invoke(null, target);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // A failing hook is not a reason to stop drawing the blood.
            holdTimer = null;
        }
    }

    /**
     * Runs its lookup once; every public method calls this first, so callers never need to
     * initialise the compat.
     */
    private static void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!ModList.get().isLoaded("fok_teams")) {
            return;
        }
        // Everything Bloodletting needs, or none of it is used.
        try {
            Class<?> service = Class.forName(KNOCKDOWN);
            isDowned = service.getMethod("isDowned", UUID.class);
            revive = service.getMethod("revive", ServerPlayer.class, ServerPlayer.class);
            // Nested so a missing holdTimer leaves isDowned and revive resolved.
            try {
                holdTimer = service.getMethod("holdTimer", ServerPlayer.class);
            } catch (NoSuchMethodException old) {
                OutbreakProtocolMod.LOGGER.info(
                        "FOK Teams is older than 0.3.1: drawing blood will not hold a bleed-out clock");
            }
        } catch (ReflectiveOperationException exception) {
            // Both are cleared because isDowned may already be set when the revive lookup fails;
            // holdTimer is still null at that point.
            isDowned = null;
            revive = null;
            OutbreakProtocolMod.LOGGER.warn(
                    "FOK Teams is loaded but its knockdown service was not found; Bloodletting is off", exception);
        }
    }

    private static void disable(Exception exception) {
        OutbreakProtocolMod.LOGGER.warn(
                "FOK Teams knockdown call failed; treating nobody as down from now on", exception);
        isDowned = null;
        revive = null;
        holdTimer = null;
    }
}
