// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo (1.20.1), written for this project: what the
// client knows of a player from the tab list (profile, game mode, latency).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;
    private int latency;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    public GameType m_105325_() {
        return gameMode;
    }

    public void m_105317_(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public int m_105330_() {
        return latency;
    }

    public void m_105313_(int latency) {
        this.latency = latency;
    }
}
