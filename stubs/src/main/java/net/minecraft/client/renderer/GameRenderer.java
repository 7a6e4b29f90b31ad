// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (1.20.1, with Forge's hooks), written for this
// project: a frame = camera (ComputeCameraAngles), level pass, first-person arm (RenderArmEvent), HUD+screen recorded.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

/**
 * Unlike Minecraft's renderer, nothing reaches a window: a frame posts Forge's camera-angle event,
 * runs the level pass, draws the bare first-person arm only when the main hand is empty, and
 * records the HUD and screen into a GuiGraphics kept as the last frame, always passing the mouse
 * position as 0, 0. Spectator post effects come only from the Forge-filled map, with no built-in
 * creeper, spider or enderman effect as Minecraft has, and the chain is never run.
 */
public class GameRenderer {
    /** Spectator post effects by entity type (filled by Forge's RegisterEntitySpectatorShadersEvent). */
    public static final Map<EntityType<?>, ResourceLocation> SPECTATOR_SHADERS = new HashMap<>();

    private static final ShaderInstance POSITION_COLOR =
            new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);

    private final Minecraft minecraft;
    private final RenderBuffers renderBuffers;
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;
    private GuiGraphics lastFrame;

    public GameRenderer(Minecraft minecraft, RenderBuffers renderBuffers) {
        this.minecraft = minecraft;
        this.renderBuffers = renderBuffers;
    }

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public PostChain m_109149_() {
        return postEffect;
    }

    public void m_109086_() {
        if (postEffect != null) {
            postEffect.close();
        }
        postEffect = null;
    }

    public void m_109106_(Entity entity) {
        m_109086_();
        if (entity != null) {
            ResourceLocation shader = SPECTATOR_SHADERS.get(entity.m_6095_());
            if (shader != null) {
                postEffect = new PostChain(shader);
            }
        }
    }

    /** Renders one frame; the HUD/screen draw calls are kept as the last frame's GuiGraphics. */
    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        if (renderLevel && minecraft.f_91073_ != null && minecraft.m_91288_() != null) {
            m_109089_(partialTick, nanoTime, new PoseStack());
        }
        GuiGraphics graphics = new GuiGraphics(minecraft, renderBuffers.m_110104_());
        if (minecraft.f_91073_ != null && minecraft.f_91065_ != null) {
            minecraft.f_91065_.m_280421_(graphics, partialTick);
        }
        if (minecraft.f_91080_ != null) {
            int mouseX = 0;
            int mouseY = 0;
            if (!MinecraftForge.EVENT_BUS.post(
                    new ScreenEvent.Render.Pre(minecraft.f_91080_, graphics, mouseX, mouseY, partialTick))) {
                minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
            MinecraftForge.EVENT_BUS.post(
                    new ScreenEvent.Render.Post(minecraft.f_91080_, graphics, mouseX, mouseY, partialTick));
        }
        graphics.m_280262_();
        this.lastFrame = graphics;
    }

    /** The recorded HUD/screen draw calls of the last frame (null before the first frame). */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    public void m_109089_(float partialTick, long nanoTime, PoseStack pose) {
        Entity cameraEntity = minecraft.m_91288_();
        boolean firstPerson = minecraft.f_91066_.m_92176_().m_90612_();
        mainCamera.m_90575_(cameraEntity, !firstPerson, minecraft.f_91066_.m_92176_().m_90613_(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick,
                mainCamera.m_90590_(), mainCamera.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        pose.m_252781_(new org.joml.Quaternionf().rotationZ((float) Math.toRadians(angles.getRoll())));
        minecraft.f_91060_.m_109599_(pose, partialTick, mainCamera, new Matrix4f());
        if (firstPerson && cameraEntity instanceof AbstractClientPlayer player && !player.m_20145_()) {
            renderArm(player, partialTick);
        }
    }

    private void renderArm(AbstractClientPlayer player, float partialTick) {
        if (!player.m_21205_().m_41619_()) {
            return;
        }
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        int light = minecraft.m_91290_().m_114394_(player, partialTick);
        HumanoidArm arm = player.m_5737_();
        if (MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, player, arm))) {
            return;
        }
        EntityRenderer<? super AbstractClientPlayer> renderer = minecraft.m_91290_().m_114382_(player);
        if (renderer instanceof PlayerRenderer playerRenderer) {
            if (arm == HumanoidArm.RIGHT) {
                playerRenderer.m_117770_(pose, buffers, light, player);
            } else {
                playerRenderer.m_117813_(pose, buffers, light, player);
            }
        }
        buffers.m_109911_();
    }
}
