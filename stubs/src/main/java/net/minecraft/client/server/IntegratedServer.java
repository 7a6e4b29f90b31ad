// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer (1.20.1), written for this project: the server
// running inside the client, owned by the single player.
package net.minecraft.client.server;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private boolean published;

    public IntegratedServer(Minecraft minecraft, Path worldDirectory) {
        super(minecraft.f_91069_, worldDirectory);
    }

    @Override
    public boolean m_129792_() {
        return true;
    }

    public boolean m_6992_() {
        return published;
    }

    public boolean m_7386_(net.minecraft.world.level.GameType gameMode, boolean cheats, int port) {
        this.published = true;
        return true;
    }
}
