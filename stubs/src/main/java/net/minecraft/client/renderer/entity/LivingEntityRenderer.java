// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (1.20.1), written for this project:
// poses the model from the entity, submits it and its layers, posting Forge's RenderLivingEvent.Pre/Post around it.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    public M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(
                new RenderLivingEvent.Pre<T, M>(entity, this, partialTick, pose, buffers, packedLight))) {
            return;
        }
        pose.m_85836_();
        f_115290_.f_102608_ = Mth.m_14179_(partialTick, entity.f_20920_, entity.f_20921_);
        f_115290_.f_102609_ = entity.m_20159_();
        f_115290_.f_102610_ = entity.m_6162_();
        // Vanilla also limits head yaw relative to a ridden vehicle and handles sleeping and
        // upside-down entities at this point; this stub only interpolates body and head yaw.
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = headYaw - bodyYaw;
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float bob = m_6930_(entity, partialTick);
        m_7523_(entity, pose, bob, bodyYaw, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        float limbSpeed = 0.0F;
        float limbPosition = 0.0F;
        if (!entity.m_20159_() && entity.m_6084_()) {
            limbSpeed = Math.min(1.0F, entity.f_267362_.m_267711_(partialTick));
            limbPosition = entity.f_267362_.m_267590_(partialTick);
            if (entity.m_6162_()) {
                limbPosition *= 3.0F;
            }
        }
        f_115290_.m_6839_(entity, limbPosition, limbSpeed, partialTick);
        f_115290_.m_6973_(entity, limbPosition, limbSpeed, bob, netHeadYaw, headPitch);
        boolean visible = m_5933_(entity);
        Minecraft minecraft = Minecraft.m_91087_();
        boolean translucent = !visible && minecraft.f_91074_ != null && !entity.m_20177_(minecraft.f_91074_);
        // The glowing argument is always false here, so an invisible body is skipped even when it
        // glows; vanilla asks the client whether the entity should glow and then draws it with an
        // outline type.
        RenderType type = m_7225_(entity, visible, translucent, false);
        if (type != null) {
            VertexConsumer buffer = buffers.m_6299_(type);
            int overlay = m_115338_(entity, m_6931_(entity, partialTick));
            f_115290_.m_7695_(pose, buffer, packedLight, overlay, 1.0F, 1.0F, 1.0F, translucent ? 0.15F : 1.0F);
        }
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) {
                layer.m_6494_(pose, buffers, packedLight, entity, limbPosition, limbSpeed, partialTick, bob,
                        netHeadYaw, headPitch);
            }
        }
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<T, M>(entity, this, partialTick, pose, buffers,
                packedLight));
    }

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = m_5478_(entity);
        if (translucent) {
            return RenderType.m_110473_(texture);
        }
        if (bodyVisible) {
            return f_115290_.m_103119_(texture);
        }
        return glowing ? RenderType.m_110491_(texture) : null;
    }

    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        return OverlayTexture.m_118093_(OverlayTexture.m_118088_(whiteOverlay),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
    }

    protected boolean m_5933_(T entity) {
        return !entity.m_20145_();
    }

    protected float m_6441_(T entity) {
        return 90.0F;
    }

    /** Shaking (cold-frozen) entities: the stand-in host does not model freezing, so nothing shakes from cold. */
    protected boolean m_5936_(T entity) {
        return false;
    }

    /**
     * Only the death tilt is kept; vanilla also spins spin-attacking entities, lays sleeping ones
     * along their bed and flips specially named ones upside down.
     */
    protected void m_7523_(T entity, PoseStack pose, float bob, float bodyYaw, float partialTick) {
        if (m_5936_(entity)) {
            bodyYaw += (float) (Math.cos(entity.f_19797_ * 3.25) * Math.PI * 0.4);
        }
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        if (entity.f_20919_ > 0) {
            float tilt = ((float) entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F;
            tilt = Math.min(1.0F, Mth.m_14116_(tilt));
            pose.m_252781_(Axis.f_252403_.m_252977_(tilt * m_6441_(entity)));
        }
    }

    protected float m_6930_(T entity, float partialTick) {
        return entity.f_19797_ + partialTick;
    }

    protected float m_6931_(T entity, float partialTick) {
        return 0.0F;
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }

    @Override
    protected boolean m_6512_(T entity) {
        // Vanilla also hides the name beyond a range that depends on sneaking, follows scoreboard
        // team visibility and hides it for entities being ridden; none of that applies here.
        Minecraft minecraft = Minecraft.m_91087_();
        return entity != minecraft.m_91288_() && !entity.m_20145_() && super.m_6512_(entity);
    }
}
