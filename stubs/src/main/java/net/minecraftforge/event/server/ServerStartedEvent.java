// Stand-in for Forge's net.minecraftforge.event.server.ServerStartedEvent (47.x), written for this project: posted once the server is running.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
