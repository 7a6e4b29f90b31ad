// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppedEvent (47.x), written for this project: posted after the server has stopped and saved.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
