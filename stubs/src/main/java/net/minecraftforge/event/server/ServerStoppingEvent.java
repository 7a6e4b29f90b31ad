// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent (47.x), written for this project: posted when the server begins to stop (levels still present).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
