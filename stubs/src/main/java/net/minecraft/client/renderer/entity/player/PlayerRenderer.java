// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer (1.20.1), written for this project:
// players with skin (wide/slim) and armour, Forge's RenderPlayerEvent.Pre/Post, and first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim),
                0.5F);
        // Only the armour layer is added; Minecraft's PlayerRenderer also adds held-item, arrow,
        // deadmau5-ears, cape, custom-head, elytra, parrot, spin-attack and bee-stinger layers, so
        // none of those are drawn here.
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171167_ : ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(slim ? ModelLayers.f_171168_ : ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        setModelProperties(player);
        if (MinecraftForge.EVENT_BUS.post(
                new RenderPlayerEvent.Pre(player, this, partialTick, pose, buffers, packedLight))) {
            return;
        }
        super.m_7392_(player, entityYaw, partialTick, pose, buffers, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, pose, buffers,
                packedLight));
    }

    /**
     * Minecraft also applies the player's chosen skin parts (hat, jacket, sleeves, trouser legs)
     * and sets arm poses from held items; this stub only switches visibility and copies the
     * crouching flag.
     */
    private void setModelProperties(AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        if (player.m_5833_()) {
            model.m_8009_(false);
            model.f_102808_.f_104207_ = true;
            model.f_102809_.f_104207_ = true;
        } else {
            model.m_8009_(true);
            model.f_102817_ = player.m_6047_();
        }
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }

    public void m_117770_(PoseStack pose, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        renderHand(pose, buffers, packedLight, player, model.f_102811_, model.f_103375_);
    }

    public void m_117813_(PoseStack pose, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        renderHand(pose, buffers, packedLight, player, model.f_102812_, model.f_103374_);
    }

    private void renderHand(PoseStack pose, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player,
            ModelPart arm, ModelPart sleeve) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        setModelProperties(player);
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102818_ = 0.0F;
        model.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        arm.f_104203_ = 0.0F;
        arm.m_104301_(pose, buffers.m_6299_(RenderType.m_110446_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0.0F;
        sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
    }
}
