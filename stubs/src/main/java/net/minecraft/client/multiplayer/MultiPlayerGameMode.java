// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (1.20.1), written for this project: the
// local player's game mode as the client knows it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft) {
    }

    public void m_105279_(GameType mode) {
        this.localPlayerMode = mode;
    }

    public GameType m_105295_() {
        return localPlayerMode;
    }

    public boolean m_105289_() {
        return localPlayerMode.m_46409_();
    }

    public boolean m_105290_() {
        return localPlayerMode.m_46409_();
    }
}
