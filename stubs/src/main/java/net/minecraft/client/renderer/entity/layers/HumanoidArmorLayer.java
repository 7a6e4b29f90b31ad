// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer (1.20.1), written for this
// project: draws each worn armour piece with the inner (legs) or outer armour model and the material's armour texture.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    /**
     * The model manager is ignored here; vanilla takes the armour-trim atlas from it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager models) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        renderPiece(pose, buffers, entity, EquipmentSlot.CHEST, packedLight, outerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.LEGS, packedLight, innerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.FEET, packedLight, outerModel);
        renderPiece(pose, buffers, entity, EquipmentSlot.HEAD, packedLight, outerModel);
    }

    private void renderPiece(PoseStack pose, MultiBufferSource buffers, T entity, EquipmentSlot slot, int light,
            A model) {
        ItemStack stack = entity.m_6844_(slot);
        if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) {
            return;
        }
        m_117386_().m_102872_(model);
        setPartVisibility(model, slot);
        // Unlike vanilla, no dye tint, dyed overlay layer, armour trim or enchantment glint is
        // drawn, and Forge's per-item armour model and texture hooks are not consulted.
        ResourceLocation texture = new ResourceLocation("minecraft", "textures/models/armor/"
                + armor.m_40401_().m_6082_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(texture)), light, OverlayTexture.f_118083_, 1.0F,
                1.0F, 1.0F, 1.0F);
    }

    protected void setPartVisibility(A model, EquipmentSlot slot) {
        model.m_8009_(false);
        switch (slot) {
            case HEAD -> {
                model.f_102808_.f_104207_ = true;
                model.f_102809_.f_104207_ = true;
            }
            case CHEST -> {
                model.f_102810_.f_104207_ = true;
                model.f_102811_.f_104207_ = true;
                model.f_102812_.f_104207_ = true;
            }
            case LEGS -> {
                model.f_102810_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            case FEET -> {
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            default -> {
            }
        }
    }
}
