// Stand-in for Forge's net.minecraftforge.event.server.ServerStartingEvent (47.x), written for this project: posted when the levels exist, before the first tick.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
