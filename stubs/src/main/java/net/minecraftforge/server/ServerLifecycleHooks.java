// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks (Forge 47), written for this project: knows
// the running server (the launcher sets it when the server starts and clears it when it stops).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host side: the server is about to start. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    /** Host side: the server has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        if (currentServer == server) {
            currentServer = null;
        }
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
