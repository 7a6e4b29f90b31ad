/*
 * Draws implant growths on top of the player model. For each rendered player that is visible and
 * on the Overlord roster, it reads the look's category bitmask (eye cluster, rib spurs, chitin,
 * heart sac, sinew) and flag bits (sail, scythe, cocoon, frenzy). It copies the player model's
 * pose onto a separate parts model, switches each named child part on or off, and renders it with
 * one render type. If eyes or the heart sac are shown, a second glow model gets the same pose and
 * the same pulsing sac scale, and is drawn with a second render type and a brightness tint.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.implant.ImplantCategory;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Renders an Overlord player's implant growths (eye cluster, rib spurs, chitin, heart sac, sinew,
 * sail, scythe, cocoon) from their implant look, plus a glowing pass for eyes and heart sac.
 */
public class ImplantGrowthLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * One texture is shared by the base pass and the glow pass.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "fok_outbreak_protocol", "textures/entity/overlord/implant_parts.png");

    /**
     * Both models are shared by every player this layer renders, so each call sets every child's
     * visibility; otherwise parts from the previously drawn player would carry over.
     */
    private final HumanoidModel<AbstractClientPlayer> parts;
    private final HumanoidModel<AbstractClientPlayer> glow;

    public ImplantGrowthLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                              EntityModelSet models) {
        super(parent);
        this.parts = new HumanoidModel<>(models.m_171103_(ImplantGrowthModels.PARTS));
        this.glow = new HumanoidModel<>(models.m_171103_(ImplantGrowthModels.GLOW));
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible players and players not listed as Overlords get no growths.
        if (player.m_20145_() || !ClientOverlordRoster.isOverlord(player.m_20148_())) {
            return;
        }
        ClientImplantLooks.Look look = ClientImplantLooks.of(player.m_19879_());
        // With both masks zero no part can be shown, so both passes are skipped.
        if (look.categories() == 0 && look.flags() == 0) {
            return;
        }
        boolean eyes = has(look, ImplantCategory.VISION);
        boolean spurs = has(look, ImplantCategory.COMBAT);
        boolean chitin = has(look, ImplantCategory.DEFENCE);
        boolean sac = has(look, ImplantCategory.SURVIVAL);
        boolean sinew = has(look, ImplantCategory.MOBILITY);
        // Flag bits: 1 sail, 2 scythe, 4 cocoon, 8 frenzy.
        boolean sail = (look.flags() & 1) != 0;
        boolean scythe = (look.flags() & 2) != 0;
        boolean cocoon = (look.flags() & 4) != 0;
        boolean frenzy = (look.flags() & 8) != 0;
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;

        PlayerModel<AbstractClientPlayer> entityModel = m_117386_();
        entityModel.m_102872_(parts);
        parts.m_8009_(true); // then hide the parts not earned below
        parts.f_102808_.m_171324_("eye_cluster").f_104207_ = eyes;
        for (int i = 0; i < 3; i++) {
            parts.f_102810_.m_171324_("rib_spur_" + i + "r").f_104207_ = spurs;
            parts.f_102810_.m_171324_("rib_spur_" + i + "l").f_104207_ = spurs;
        }
        parts.f_102811_.m_171324_("chitin").f_104207_ = chitin;
        parts.f_102812_.m_171324_("chitin").f_104207_ = chitin;
        parts.f_102810_.m_171324_("chitin").f_104207_ = chitin;
        ModelPart sacCube = parts.f_102810_.m_171324_("heart_sac");
        sacCube.f_104207_ = sac;
        // The sine swings the sac scale between 0.92 and 1.08; frenzy advances it at 0.5 per tick
        // instead of 0.2, so one beat lasts about 12.6 ticks instead of about 31.4.
        float sacPulse = 1.0F + 0.08F * Mth.m_14031_(ageInTicks * (frenzy ? 0.5F : 0.2F)); // heart slams in Frenzy
        sacCube.f_233553_ = sacPulse;
        sacCube.f_233554_ = sacPulse;
        sacCube.f_233555_ = sacPulse;
        parts.f_102813_.m_171324_("sinew").f_104207_ = sinew;
        parts.f_102814_.m_171324_("sinew").f_104207_ = sinew;
        parts.f_102810_.m_171324_("sail").f_104207_ = sail;
        // The scythe grows on the main arm.
        parts.f_102811_.m_171324_("scythe").f_104207_ = scythe && mainRight;
        // Exactly one arm shows the scythe when its flag is set, chosen by mainRight.
        parts.f_102812_.m_171324_("scythe").f_104207_ = scythe && !mainRight;
        parts.f_102810_.m_171324_("cocoon").f_104207_ = cocoon;
        // Drawn with a white tint at full alpha, so the texture colours stay unchanged.
        parts.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)), light,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        // The glow pass runs only when one of its two glowing parts is visible.
        if (eyes || sac) {
            // Glowing pass: the eye cluster and the pulsing heart sac.
            entityModel.m_102872_(glow);
            glow.m_8009_(true);
            glow.f_102808_.m_171324_("eye_cluster").f_104207_ = eyes;
            ModelPart glowSac = glow.f_102810_.m_171324_("heart_sac");
            glowSac.f_104207_ = sac;
            // Reuses sacPulse so the glowing sac stays in step with the base sac.
            glowSac.f_233553_ = sacPulse;
            glowSac.f_233554_ = sacPulse;
            glowSac.f_233555_ = sacPulse;
            // The tint ranges from 0.6 to 0.85, or from 0.85 to 1.1 in frenzy, cycling slowly at
            // 0.08 per tick.
            float bright = (frenzy ? 0.85F : 0.6F)
                    + 0.25F * (0.5F + 0.5F * Mth.m_14031_(ageInTicks * 0.08F)); // Frenzy burns brighter
            glow.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(TEXTURE)), light,
                    OverlayTexture.f_118083_, bright, bright, bright, 1.0F);
        }
    }

    /**
     * True when the category's bit is set in the look's category mask.
     */
    private static boolean has(ClientImplantLooks.Look look, ImplantCategory category) {
        return (look.categories() & category.bit()) != 0;
    }
}
