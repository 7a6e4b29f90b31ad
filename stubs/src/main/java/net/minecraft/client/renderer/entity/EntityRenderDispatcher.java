// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher (1.20.1), written for this
// project: the built renderers (by type; players by skin model), camera orientation, and camera-relative rendering.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;

public class EntityRenderDispatcher implements ResourceManagerReloadListener {
    public Map<EntityType<?>, EntityRenderer<?>> f_114362_ = Map.of();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    private final ItemRenderer itemRenderer;
    private final Font font;
    private final EntityModelSet entityModels;
    private final ModelManager modelManager;
    private EntityRendererProvider.Context context;
    public Camera f_114358_;
    private Quaternionf cameraOrientation = new Quaternionf();
    public Entity f_114359_;
    public Level f_114366_;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, Font font, EntityModelSet entityModels,
            ModelManager modelManager) {
        this.itemRenderer = itemRenderer;
        this.font = font;
        this.entityModels = entityModels;
        this.modelManager = modelManager;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> renderer = playerRenderers.get(player.m_108564_());
            if (renderer == null) {
                renderer = playerRenderers.get("default");
            }
            return (EntityRenderer<? super T>) renderer;
        }
        return (EntityRenderer<? super T>) f_114362_.get(entity.m_6095_());
    }

    public void m_114408_(Level level, Camera camera, Entity crosshairPickEntity) {
        this.f_114366_ = level;
        this.f_114358_ = camera;
        this.cameraOrientation = new Quaternionf(camera.m_253121_());
        this.f_114359_ = crosshairPickEntity;
    }

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    public double m_114471_(Entity entity) {
        // A missing camera gives a distance of 0 here, whereas vanilla reads the camera position
        // without a check and so needs the camera set by m_114408_ first.
        return f_114358_ == null ? 0.0 : f_114358_.m_90583_().m_82557_(entity.m_20182_());
    }

    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        // An entity type with no renderer gives packed light 0 here, whereas vanilla calls the
        // looked-up renderer without a null check.
        return renderer == null ? 0 : renderer.m_114505_(entity, partialTick);
    }

    /** Draws one entity at the given camera-relative position (nothing happens for a type without a renderer). */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        // Unlike vanilla, this stub applies no renderer offset, draws no shadow, fire overlay or
        // debug hitbox, and adds no crash-report detail when drawing fails.
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.m_85849_();
    }

    /** Rebuilds every entity and player renderer from the registered providers and layer definitions. */
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        this.context = new EntityRendererProvider.Context(this, itemRenderer, resourceManager, entityModels, font,
                modelManager);
        this.f_114362_ = EntityRenderers.m_174049_(context);
        this.playerRenderers = EntityRenderers.m_174051_(context);
    }

    public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }

    /** The context the renderers were last built with (null before the first reload). */
    public EntityRendererProvider.Context context() {
        return context;
    }

    public EntityModelSet entityModels() {
        return entityModels;
    }
}
