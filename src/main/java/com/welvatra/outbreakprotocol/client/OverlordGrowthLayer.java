package com.welvatra.outbreakprotocol.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

/**
 * The overlord's growth, drawn over the player from the armour they wear: each worn piece picks
 * a shell texture by its material's stage, fungi and glowing parts show once their slot's stage
 * is reached, and claws cover empty hands.
 *
 * <p>Only drawn for a visible player on the overlord roster.
 */
public class OverlordGrowthLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

  /** Texture for the fungi, glow and claw parts. */
  public static final ResourceLocation PARTS =
      new ResourceLocation("fok_outbreak_protocol", "textures/entity/overlord/growth_parts.png");

  /**
   * Indexed directly by stage, 1 … 5, so slot 0 stays null. stage() never returns outside that
   * range, so a new stage needs a longer array and another texture pair.
   */
  private static final ResourceLocation[] OUTER_TEX = new ResourceLocation[6];
  private static final ResourceLocation[] INNER_TEX = new ResourceLocation[6];
  static {
    for (int stage = 1; stage <= 5; stage++) {
      OUTER_TEX[stage] = new ResourceLocation("fok_outbreak_protocol",
          "textures/entity/overlord/growth_stage" + stage + "_outer.png");
      INNER_TEX[stage] = new ResourceLocation("fok_outbreak_protocol",
          "textures/entity/overlord/growth_stage" + stage + "_inner.png");
    }
  }

  /** Worn armour slots. */
  private static final EquipmentSlot[] ARMOUR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
      EquipmentSlot.LEGS, EquipmentSlot.FEET };

  /** Outer shell, and the inner shell used for the legs slot. */
  private final HumanoidModel<AbstractClientPlayer> outer;
  private final HumanoidModel<AbstractClientPlayer> inner;
  /** Fungi parts (cutout) and glowing parts (emissive). */
  private final HumanoidModel<AbstractClientPlayer> fungi;
  private final HumanoidModel<AbstractClientPlayer> glow;
  /** Claws drawn on empty hands. */
  private final HumanoidModel<AbstractClientPlayer> claws;

  public OverlordGrowthLayer(
      RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
      EntityModelSet models) {
    super(parent);
    this.outer = new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.OUTER));
    this.inner = new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.INNER));
    this.fungi = new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.FUNGI));
    this.glow = new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.GLOW));
    this.claws = new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.CLAWS));
    OverlordClaws.setModel(this.claws);
    OverlordClaws.setEyes(new HumanoidModel<>(models.m_171103_(OverlordGrowthModels.EYES)));
  }

  @Override
  public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
      AbstractClientPlayer player,
      float limbSwing, float limbSwingAmount, float partialTick,
      float ageInTicks, float netHeadYaw, float headPitch) {
    // Returns before any model or buffer is touched, so a player who is not shown here costs
    // nothing more.
    if (player.m_20145_() || !ClientOverlordRoster.isOverlord(player.m_20148_())) return;

    Map<EquipmentSlot, Integer> stages = stages(player);

    // Shell: each worn piece draws its own tier's shell over the matching body part.
    for (Map.Entry<EquipmentSlot, Integer> piece : stages.entrySet()) {
      // Legs use the inner shell and texture. Head, chest and feet share the one outer model, so
      // showSlot must reset its visibility on every piece, or the chest's arms would draw again
      // with the feet's texture.
      boolean legs = piece.getKey() == EquipmentSlot.LEGS;
      HumanoidModel<AbstractClientPlayer> shell = legs ? inner : outer;
      this.m_117386_().m_102872_(shell);
      showSlot(shell, piece.getKey());

      VertexConsumer buffer = buffers.m_6299_(RenderType.m_110431_(
          (legs ? INNER_TEX : OUTER_TEX)[piece.getValue()]));
      shell.m_7695_(pose, buffer, light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
    }

    // With no armour worn, both passes are skipped entirely.
    if (!stages.isEmpty()) {
      // Fungi and glow show once any piece is worn, each part by its slot's stage.
      this.m_117386_().m_102872_(fungi);
      // Drawn only when at least one piece is shown, so an all-hidden model requests no buffer.
      if (showPieces(fungi, OverlordGrowthModels.FUNGI_PIECES, stages)) {
        fungi.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(PARTS)),
            light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
      }
      this.m_117386_().m_102872_(glow);
      if (showPieces(glow, OverlordGrowthModels.GLOW_PIECES, stages)) {
        glow.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(PARTS)),
            light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
      }
    }

    // Hands: a claw shows on each empty hand.
    boolean mainEmpty = player.m_21205_().m_41619_();
    boolean offEmpty = player.m_21206_().m_41619_();
    // The pass runs if either hand is empty, and each arm is then shown only for its own empty
    // hand.
    if (mainEmpty || offEmpty) {
      // For a left-handed player the main hand is the left arm, so the two assignments below swap.
      boolean rightMain = player.m_5737_() == HumanoidArm.RIGHT;
      this.m_117386_().m_102872_(claws);
      claws.m_8009_(false);
      claws.f_102811_.f_104207_ = rightMain ? mainEmpty : offEmpty; // right claw
      claws.f_102812_.f_104207_ = rightMain ? offEmpty : mainEmpty; // left claw
      claws.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(PARTS)),
          light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
    }
  }

  /**
   * Worn armour slot → growth stage (1 … 5), read off the item stacks the player shows. Slots
   * without an armour item are absent.
   */
  public static Map<EquipmentSlot, Integer> stages(AbstractClientPlayer player) {
    Map<EquipmentSlot, Integer> stages = new EnumMap<>(EquipmentSlot.class);
    for (EquipmentSlot slot : ARMOUR) {
      ItemStack worn = player.m_6844_(slot);
      if (worn.m_41720_() instanceof ArmorItem armor) {
        stages.put(slot, stage(armor.m_40401_()));
      }
    }
    return stages;
  }

  /**
   * An armour material's growth stage, read off its own toughness and chestplate defence so any
   * material lands somewhere.
   */
  public static int stage(ArmorMaterial material) {
    // The stage is material-wide: every piece reads the chestplate defence, so a helmet and a
    // chestplate of one material share a stage. Toughness is checked first, so toughness 3 gives 5
    // whatever the defence. For example, defence 8 with toughness 2 gives 4, defence 5 gives 2,
    // and defence 0 gives 1.
    int defence = material.m_7366_(ArmorItem.Type.CHESTPLATE);
    if (material.m_6651_() >= 3F) return 5; // netherite-class toughness.
    if (defence >= 8) return 4; // full diamond-class and heavier.
    if (defence >= 6) return 3; // iron and up.
    if (defence >= 4) return 2; // chain, gold.
    return 1; // leather and anything lighter.
  }

  /** Show only the body parts the given armour slot covers. */
  private static void showSlot(HumanoidModel<?> model, EquipmentSlot slot) {
    model.m_8009_(false); // hide every part first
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
      // A slot outside the four armour slots leaves every part hidden.
      default -> { }
    }
  }

  /** Show exactly the pieces whose slot tier has been reached; returns whether any showed. */
  private static boolean showPieces(HumanoidModel<?> model, List<OverlordGrowthModels.Piece> pieces,
      Map<EquipmentSlot, Integer> stages) {
    model.m_8009_(true); // bones visible; each piece is then shown or hidden below
    boolean any = false;
    for (OverlordGrowthModels.Piece piece : pieces) {
      // An unworn slot counts as stage 0, so it never meets a piece of stage 1 or more. A piece of
      // stage 0 or below shows whenever any armour is worn.
      boolean shown = stages.getOrDefault(piece.slot(), 0) >= piece.stage();
      bone(model, piece.bone()).m_171324_(piece.name()).f_104207_ = shown;
      any |= shown;
    }
    return any;
  }

  /** The humanoid bone fields, by name. */
  static ModelPart bone(HumanoidModel<?> model, String name) {
    return switch (name) {
      case "head" -> model.f_102808_;
      case "body" -> model.f_102810_;
      case "right_arm" -> model.f_102811_;
      case "left_arm" -> model.f_102812_;
      case "right_leg" -> model.f_102813_;
      // Any unlisted name, a misspelt one included, falls through to f_102814_ rather than
      // failing.
      default -> model.f_102814_;
    };
  }
}
