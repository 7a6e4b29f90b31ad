// Stand-in for Minecraft's net.minecraft.client.Camera (1.20.1), written for this project: position and orientation
// taken from the camera entity (eye position, view angles; pulled back when detached).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Entity entity;
    private boolean initialized;
    private boolean detached;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** Places the camera at the entity's eyes, facing its view; third person backs it off four blocks. */
    public void m_90575_(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.initialized = true;
        this.entity = entity;
        this.detached = detached;
        float yaw = entity.m_5675_(partialTick);
        float pitch = entity.m_5686_(partialTick);
        m_90572_(mirrored ? yaw + 180.0F : yaw, mirrored ? -pitch : pitch);
        this.position = entity.m_20299_(partialTick);
        if (detached) {
            Vector3f back = new Vector3f(forwards).mul(-4.0F);
            this.position = position.m_82520_(back.x(), back.y(), back.z());
        }
    }

    protected void m_90572_(float yaw, float pitch) {
        this.xRot = pitch;
        this.yRot = yaw;
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    /** Forge's hook for the camera-angle event: sets yaw and pitch directly. */
    public void setAnglesInternal(float yaw, float pitch) {
        m_90572_(yaw, pitch);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    public Vector3f m_253058_() {
        return forwards;
    }

    public Vector3f m_253028_() {
        return up;
    }

    public Vector3f m_252775_() {
        return left;
    }

    public Entity m_90592_() {
        return entity;
    }

    public boolean m_90593_() {
        return initialized;
    }

    public boolean m_90594_() {
        return detached;
    }
}
