// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (1.20.1), written for this project: base
// entity renderer; render draws the name tag when the entity shows one.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    public float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    public final int m_114505_(T entity, float partialTick) {
        // Light is read at the entity's block position, whereas vanilla reads it at the
        // interpolated eye position and passes the hooks a block position.
        int packed = LevelRenderer.m_109541_(entity.m_9236_(), entity.m_20183_());
        return LightTexture.m_109885_(m_6086_(entity, LightTexture.m_109883_(packed)),
                m_114508_(entity, LightTexture.m_109894_(packed)));
    }

    protected int m_114508_(T entity, int skyLight) {
        return skyLight;
    }

    protected int m_6086_(T entity, int blockLight) {
        return entity.m_6060_() ? 15 : blockLight;
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
        if (m_6512_(entity)) {
            m_7649_(entity, entity.m_5446_(), pose, buffers, packedLight);
        }
    }

    protected boolean m_6512_(T entity) {
        return entity.m_8077_() && entity.m_20151_();
    }

    public abstract ResourceLocation m_5478_(T entity);

    public Font m_114481_() {
        return font;
    }

    /** Draws the name above the entity's head, facing the camera. */
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Unlike vanilla, no distance cut-off applies, and the tag is drawn once, see-through,
        // with a fixed background colour.
        pose.m_85836_();
        pose.m_252880_(0.0F, entity.m_20206_() + 0.5F, 0.0F);
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        String text = name.getString();
        font.m_271703_(text, -font.m_92895_(text) / 2.0F, 0.0F, 0x20FFFFFF, false, pose.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.SEE_THROUGH, 0x40000000, packedLight);
        pose.m_85849_();
    }
}
