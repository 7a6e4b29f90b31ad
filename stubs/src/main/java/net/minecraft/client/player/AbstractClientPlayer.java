// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer (1.20.1), written for this project: a
// player as the client sees it: its tab-list info (game mode) and its skin (the default skin for its UUID).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;
    private final PlayerInfo playerInfo;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, level.hostGeneratedTop(), 0), 0.0F, profile);
        this.f_108545_ = level;
        this.playerInfo = new PlayerInfo(profile);
    }

    public PlayerInfo m_108558_() {
        return playerInfo;
    }

    @Override
    public boolean m_5833_() {
        return playerInfo.m_105325_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return playerInfo.m_105325_() == GameType.CREATIVE;
    }

    public boolean m_108555_() {
        return false;
    }

    public ResourceLocation m_108560_() {
        return DefaultPlayerSkin.m_118627_(m_20148_());
    }

    public String m_108564_() {
        return DefaultPlayerSkin.m_118629_(m_20148_());
    }
}
