// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState (1.20.1), written for this project: the limb
// swing speed and position a living entity keeps while it walks (read by models).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** setSpeed(speed) */
    public void m_267771_(float speed) {
        this.speed = speed;
    }

    /** update(target, factor) */
    public void m_267566_(float target, float factor) {
        this.speedOld = this.speed;
        this.speed += (target - this.speed) * factor;
        this.position += this.speed;
    }

    /** speed() */
    public float m_267731_() {
        return speed;
    }

    /** speed(partialTick) */
    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    /** position() */
    public float m_267756_() {
        return position;
    }

    /** position(partialTick) */
    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }

    /** isMoving() */
    public boolean m_267780_() {
        return speed > 1.0E-5F;
    }
}
