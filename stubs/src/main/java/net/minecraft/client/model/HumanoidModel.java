// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel (1.20.1), written for this project: the seven-part
// humanoid body with a plain walk/look/crouch pose.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG = (float) (Math.PI / 180.0);

    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    public static MeshDefinition m_170681_(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, grow), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, grow.m_171469_(0.5F)),
                PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, grow), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(-5.0F, 2.0F + yOffset, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_()
                .m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(5.0F, 2.0F + yOffset, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(-1.9F, 12.0F + yOffset, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_()
                .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, grow),
                PartPose.m_171419_(1.9F, 12.0F + yOffset, 0.0F));
        return mesh;
    }

    protected Iterable<ModelPart> m_5607_() {
        return List.of(f_102808_);
    }

    protected Iterable<ModelPart> m_5608_() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float red, float green,
            float blue, float alpha) {
        // Parts are drawn at full size whatever the young flag says; Minecraft scales the head and
        // body down for young entities.
        for (ModelPart part : m_5607_()) {
            part.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
        }
        for (ModelPart part : m_5608_()) {
            part.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
        }
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = headPitch * DEG;
        f_102810_.f_104204_ = 0.0F;
        f_102811_.f_104202_ = 0.0F;
        f_102811_.f_104200_ = -5.0F;
        f_102812_.f_104202_ = 0.0F;
        f_102812_.f_104200_ = 5.0F;
        // Held-item arm poses, swimming and elytra flight are not applied here; Minecraft changes
        // arm angles for a held bow, crossbow, spear, shield and the rest, and blends in swim and
        // fall-flying poses.
        float walk = limbSwing * 0.6662F;
        f_102811_.f_104203_ = (float) Math.cos(walk + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(walk) * limbSwingAmount;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = (float) Math.cos(walk) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(walk + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = 0.0F;
        f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = 0.0F;
        f_102814_.f_104205_ = 0.0F;
        if (f_102609_) {
            f_102811_.f_104203_ += (float) (-Math.PI / 5.0);
            f_102812_.f_104203_ += (float) (-Math.PI / 5.0);
            f_102813_.f_104203_ = -1.4137167F;
            f_102813_.f_104204_ = (float) (Math.PI / 10.0);
            f_102813_.f_104205_ = 0.07853982F;
            f_102814_.f_104203_ = -1.4137167F;
            f_102814_.f_104204_ = (float) (-Math.PI / 10.0);
            f_102814_.f_104205_ = -0.07853982F;
        }
        // This swing always moves the right arm and turns only the body and that arm; Minecraft
        // swings the entity's attacking arm, shifts both shoulders with the body turn and eases
        // the swing curve.
        if (f_102608_ > 0.0F) {
            float swing = (float) Math.sin(Math.sqrt(f_102608_) * Math.PI * 2.0) * 0.2F;
            f_102810_.f_104204_ = swing;
            f_102811_.f_104203_ -= (float) Math.sin(f_102608_ * Math.PI) * 1.2F;
            f_102811_.f_104204_ += swing;
        }
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5F;
            f_102811_.f_104203_ += 0.4F;
            f_102812_.f_104203_ += 0.4F;
            f_102813_.f_104202_ = 4.0F;
            f_102814_.f_104202_ = 4.0F;
            f_102813_.f_104201_ = 12.2F;
            f_102814_.f_104201_ = 12.2F;
            f_102808_.f_104201_ = 4.2F;
            f_102810_.f_104201_ = 3.2F;
            f_102812_.f_104201_ = 5.2F;
            f_102811_.f_104201_ = 5.2F;
        } else {
            f_102810_.f_104203_ = 0.0F;
            f_102813_.f_104202_ = 0.1F;
            f_102814_.f_104202_ = 0.1F;
            f_102813_.f_104201_ = 12.0F;
            f_102814_.f_104201_ = 12.0F;
            f_102808_.f_104201_ = 0.0F;
            f_102810_.f_104201_ = 0.0F;
            f_102812_.f_104201_ = 2.0F;
            f_102811_.f_104201_ = 2.0F;
        }
        AnimationUtils.m_170341_(f_102811_, f_102812_, ageInTicks);
        f_102809_.m_104315_(f_102808_);
    }

    public void m_102872_(HumanoidModel<T> other) {
        super.m_102624_(other);
        other.f_102815_ = this.f_102815_;
        other.f_102816_ = this.f_102816_;
        other.f_102817_ = this.f_102817_;
        other.f_102808_.m_104315_(this.f_102808_);
        other.f_102809_.m_104315_(this.f_102809_);
        other.f_102810_.m_104315_(this.f_102810_);
        other.f_102811_.m_104315_(this.f_102811_);
        other.f_102812_.m_104315_(this.f_102812_);
        other.f_102813_.m_104315_(this.f_102813_);
        other.f_102814_.m_104315_(this.f_102814_);
    }

    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        m_102851_(arm).m_104299_(pose);
    }

    protected ModelPart m_102851_(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? f_102812_ : f_102811_;
    }

    public ModelPart m_5585_() {
        return f_102808_;
    }

    public enum ArmPose {
        EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH
    }
}
