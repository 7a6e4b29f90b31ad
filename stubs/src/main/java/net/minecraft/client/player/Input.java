// Stand-in for Minecraft's net.minecraft.client.player.Input (1.20.1), written for this project: the local player's
// movement keys (set by the host) and the impulses tick() derives from them.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;

    /** Turns the held direction keys into impulses (slowed to 30% while sneaking). */
    public void m_214106_(boolean slowDown, float slowFactor) {
        this.f_108567_ = f_108568_ == f_108569_ ? 0.0F : (f_108568_ ? 1.0F : -1.0F);
        this.f_108566_ = f_108570_ == f_108571_ ? 0.0F : (f_108570_ ? 1.0F : -1.0F);
        if (slowDown) {
            this.f_108566_ *= slowFactor;
            this.f_108567_ *= slowFactor;
        }
    }

    public boolean m_108577_() {
        return f_108567_ > 1.0E-5F;
    }
}
