// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ThrownItemRenderer (1.20.1), written for this project:
// draws the item a thrown projectile supplies, facing the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.scale = scale;
        this.fullBright = fullBright;
    }

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        this(context, 1.0F, false);
    }

    @Override
    protected int m_6086_(T entity, int blockLight) {
        return fullBright ? 15 : super.m_6086_(entity, blockLight);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        // Vanilla skips drawing for the first two ticks while the projectile is within 3.5 blocks
        // of the camera entity; this stub draws it from the first frame.
        if (entity instanceof ItemSupplier supplier) {
            pose.m_85836_();
            pose.m_85841_(scale, scale, scale);
            pose.m_252781_(f_114476_.m_253208_());
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            itemRenderer.renderStatic(supplier.m_7846_(), packedLight, pose, buffers);
            pose.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TextureAtlas.f_118259_;
    }
}
