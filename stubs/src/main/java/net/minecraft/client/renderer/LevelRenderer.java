// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (1.20.1), written for this project: no terrain;
// a level pass renders every entity through the dispatcher and posts Forge's RenderLevelStageEvent for each stage.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

/**
 * Unlike Minecraft's level renderer, a pass draws no terrain, sky or weather and culls nothing:
 * every entity of the level, except the camera entity in first person, goes to the dispatcher at
 * its interpolated position relative to the camera, and Forge's stage events are posted in one
 * fixed order, with the entity batch flushed at the after-entities stage.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final RenderBuffers renderBuffers;
    private ClientLevel level;
    private int ticks;
    private int renderedEntities;

    public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher,
            RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.renderBuffers = renderBuffers;
    }

    /** Packed light at a position: block light from the level's brightness, full sky light where the sky is seen. */
    public static int m_109541_(Level level, BlockPos pos) {
        int brightness = level.m_46803_(pos);
        int sky = level.m_45527_(pos) ? 15 : 0;
        return LightTexture.m_109885_(brightness, Math.max(sky, brightness));
    }

    public void m_109701_(ClientLevel level) {
        this.level = level;
    }

    public void m_109823_() {
        ticks++;
    }

    /** One level pass: entities (except the first-person camera entity) and Forge's stage events, in order. */
    public void m_109599_(PoseStack pose, float partialTick, Camera camera, Matrix4f projection) {
        ClientLevel drawn = level != null ? level : minecraft.f_91073_;
        if (drawn == null) {
            return;
        }
        entityRenderDispatcher.m_114408_(drawn, camera, null);
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        Vec3 cam = camera.m_90583_();
        renderedEntities = 0;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity entity : drawn.m_104735_()) {
                    if (entity == camera.m_90592_() && !camera.m_90594_()) {
                        continue;
                    }
                    double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - cam.f_82479_;
                    double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - cam.f_82480_;
                    double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - cam.f_82481_;
                    float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
                    entityRenderDispatcher.m_114384_(entity, x, y, z, yaw, partialTick, pose, buffers,
                            entityRenderDispatcher.m_114394_(entity, partialTick));
                    renderedEntities++;
                }
                buffers.m_109911_();
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, pose, projection, ticks,
                    partialTick, camera));
        }
        buffers.m_109911_();
    }

    /** How many entities the last level pass drew. */
    public int renderedEntities() {
        return renderedEntities;
    }
}
