// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (1.20.1), written for this project: the controlled
// player; its Input keys become impulses each tick, after Forge's MovementInputUpdateEvent; it sneaks while the
// sneak key is down; its own messages print.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public Input f_108618_ = new Input();

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
    }

    @Override
    public boolean m_5833_() {
        return f_108619_.f_91072_ != null ? f_108619_.f_91072_.m_105295_() == GameType.SPECTATOR : super.m_5833_();
    }

    @Override
    public boolean m_7500_() {
        return f_108619_.f_91072_ != null ? f_108619_.f_91072_.m_105295_() == GameType.CREATIVE : super.m_7500_();
    }

    /** displayClientMessage: shown in chat or on the action bar; printed as the server player's messages are. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println("[to " + m_36316_().getName() + (actionBar ? " (action bar)] " : "] ") + message.getString());
    }

    /** isShiftKeyDown(): the sneak key. */
    @Override
    public boolean m_6144_() {
        return f_108618_.f_108573_;
    }

    /** The local player's movement runs on the client (isEffectiveAi). */
    @Override
    public boolean m_21515_() {
        return true;
    }

    @Override
    public void m_8107_() {
        f_108618_.m_214106_(m_6047_(), 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        m_21570_(f_108618_.f_108566_);
        m_21564_(f_108618_.f_108567_);
        m_6862_(f_108618_.f_108572_);
        super.m_8107_();
    }
}
