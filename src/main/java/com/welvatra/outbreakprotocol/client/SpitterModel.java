package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.entity.Spitter;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Model for the Spitter. Animation is procedural: a walk cycle, an idle
 * breath of the rib doors and acid core, and the spit windup and shot,
 * driven by {@link #m_6973_(Spitter, float, float, float, float, float)}
 * off the entity's spit phase clock.
 */
public class SpitterModel extends HierarchicalModel<Spitter>
{
	/**
	 * Must match the "main" layer registered for createBodyLayer.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
		new ResourceLocation("fok_outbreak_protocol", "spitter"), "main");

	private static final float DEG = (float) (Math.PI / 180.0);

	/** Door resting crack: just enough to read 'thing inside', not 'broken'. */
	private static final float IDLE_DOOR_DEG = 8.0F;
	/** Door angle when fully opened by the windup. */
	private static final float OPEN_DOOR_DEG = 110.0F;
	/** Resting forward tilt of the head. */
	private static final float IDLE_HEAD_DROOP_DEG = 12.0F;
	/** Ticks into the shot before the core starts to dim back. */
	private static final float RECOIL_DIM_TICKS    = 10.0F;
	/**
	 * Brightness the spent core dims toward after the shot.
	 */
	private static final float GLOW_DIMMED         = 0.3F;
	/**
	 * Floor of the idle glow pulse, which runs 0.7..1.0.
	 */
	private static final float GLOW_IDLE_MIN       = 0.7F;

	private final ModelPart root;
	private final ModelPart body;
	private final ModelPart head;
	private final ModelPart jaw;
	private final ModelPart doorLeft;
	private final ModelPart doorRight;
	private final ModelPart core;
	private final ModelPart vent;
	private final ModelPart armLeft;
	private final ModelPart armRight;
	private final ModelPart legLeft;
	private final ModelPart legRight;

	/** Set each frame by {@link #m_6973_}: pulsing when idle, flaring during
		the windup, dimmed after the shot. */
	private float glow = 1.0F;

	public SpitterModel(ModelPart root)
	{
		this.root = root;
		this.body = root.m_171324_("body");
		this.head = this.body.m_171324_("head");
		this.jaw = this.head.m_171324_("jaw");
		this.doorLeft = this.body.m_171324_("rib_door_L");
		this.doorRight = this.body.m_171324_("rib_door_R");
		this.core = this.body.m_171324_("acid_core");
		this.vent = this.core.m_171324_("vent_tube");
		this.armLeft = this.body.m_171324_("arm_L");
		this.armRight = this.body.m_171324_("arm_R");
		this.legLeft = root.m_171324_("leg_L");
		this.legRight = root.m_171324_("leg_R");
	}

	public static LayerDefinition createBodyLayer()
	{
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();

		// Body pivot at the hips; head, arms, doors and core ride on it.
		// The jacket collar and hem are shells around the torso.
		PartDefinition body = root.m_171599_("body",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 12)
				.m_171481_(-4.0F, -11.0F, -2.0F, 8.0F, 11.0F, 4.0F),
			PartPose.m_171419_(0.0F, 14.0F, 0.0F));
		body.m_171599_("jacket_collar",
			CubeListBuilder.m_171558_()
				.m_171514_(24, 17)
				.m_171481_(-4.5F, -11.25F, -2.5F, 9.0F, 2.0F, 5.0F),
			PartPose.m_171419_(0.0F, 0.0F, 0.0F));
		body.m_171599_("jacket_hem",
			CubeListBuilder.m_171558_()
				.m_171514_(24, 24)
				.m_171481_(-4.5F, -2.5F, -2.5F, 9.0F, 3.0F, 5.0F),
			PartPose.m_171419_(0.0F, 0.0F, 0.0F));
		// twin rib doors over the core, hinged at the torso's outer edges
		body.m_171599_("rib_door_L",
			CubeListBuilder.m_171558_()
				.m_171514_(24, 8)
				.m_171481_(-4.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F),
			PartPose.m_171419_(4.0F, -5.5F, -2.5F));
		body.m_171599_("rib_door_R",
			CubeListBuilder.m_171558_()
				.m_171514_(34, 8)
				.m_171481_(0.0F, -3.5F, -0.5F, 4.0F, 7.0F, 1.0F),
			PartPose.m_171419_(-4.0F, -5.5F, -2.5F));
		// the acid core behind the doors
		PartDefinition core = body.m_171599_("acid_core",
			CubeListBuilder.m_171558_()
				.m_171514_(44, 8)
				.m_171481_(-2.0F, -3.0F, -1.5F, 4.0F, 6.0F, 3.0F),
			PartPose.m_171419_(0.0F, -5.5F, -1.25F));
		// the vent tube rises from the top of the core
		core.m_171599_("vent_tube",
			CubeListBuilder.m_171558_()
				.m_171514_(48, 0)
				.m_171481_(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F),
			PartPose.m_171419_(0.0F, -3.0F, -0.4F));

		PartDefinition head = body.m_171599_("head",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 0)
				.m_171481_(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F),
			PartPose.m_171419_(0.0F, -11.0F, 0.0F));

		// Jaw hinged at the back of the head's underside.
		head.m_171599_("jaw",
			CubeListBuilder.m_171558_()
				.m_171514_(24, 0)
				.m_171488_(-3.0F, -2.0F, -6.0F, 6.0F, 2.0F, 6.0F,
					new CubeDeformation(0.1F)),
			PartPose.m_171419_(0.0F, 0.0F, 3.0F));

		body.m_171599_("arm_R",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 27)
				.m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F),
			PartPose.m_171419_(-5.5F, -10.0F, 0.0F));
		body.m_171599_("arm_L",
			CubeListBuilder.m_171558_()
				.m_171514_(12, 27)
				.m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F),
			PartPose.m_171419_(5.5F, -10.0F, 0.0F));

		// Legs hang straight down from the hip pivot.
		root.m_171599_("leg_R",
			CubeListBuilder.m_171558_()
				.m_171514_(24, 32)
				.m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
			PartPose.m_171419_(-2.0F, 14.0F, 0.0F));
		root.m_171599_("leg_L",
			CubeListBuilder.m_171558_()
				.m_171514_(36, 32)
				.m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
			PartPose.m_171419_(2.0F, 14.0F, 0.0F));

		return LayerDefinition.m_171565_(mesh, 64, 64);
	}

	@Override
	public ModelPart m_142109_()
	{
		return this.root;
	}

	/**
	 * Current emissive brightness. Idle-pulses; the windup flares it toward
	 * full, the shot dims it.
	 */
	public float glow()
	{
		return this.glow;
	}

	@Override
	public void m_6973_(Spitter entity, float limbSwing, float limbSwingAmount,
		float ageInTicks, float netHeadYaw, float headPitch)
	{
		// Must stay first: everything below either assigns a pose or blends from the current one.
		this.root.m_171331_().forEach(ModelPart::m_233569_);

		// Limb swing amount is capped at 1, so fast movement cannot overdrive the walk amplitudes.
		float amount = Math.min(limbSwingAmount, 1.0F);
		// walk: legs stride in opposition and the arms swing against them
		float stride = limbSwing * 0.6662F;
		this.legRight.f_104203_ = Mth.m_14089_(stride) * 0.9F * amount;
		// A π offset makes the legs stride in opposition at up to 0.9 rad.
		this.legLeft.f_104203_ = Mth.m_14089_(stride + (float) Math.PI) * 0.9F * amount;
		// slow idle sway of the arms, mirrored left and right
		float armSway = Mth.m_14031_(ageInTicks * 0.067F) * 0.03F;
		// The right arm follows the left leg's phase. The sway, with a period of about 94 ticks,
		// adds on one side and subtracts on the other.
		armRight.f_104203_ = Mth.m_14089_(stride + (float) Math.PI) * 0.2F * amount - 0.05F + armSway;
		armLeft.f_104203_ = Mth.m_14089_(stride) * 0.2F * amount - 0.05F - armSway;
		armRight.f_104205_ = 0.06F + armSway;
		armLeft.f_104205_ = -0.06F - armSway;

		// idle: the doors flutter around a resting crack and gape wider with
		// each step; the core breathes with a slow pulse
		float pulse = 0.5F + 0.5F * Mth.m_14031_(ageInTicks * 0.15F);
		// This ranges from about 6.8° to 24.2°: 8 plus or minus 1.2 of flutter, plus up to 15 from
		// the stride at full walk.
		float idleDoor = IDLE_DOOR_DEG
			+ Mth.m_14031_(ageInTicks * 1.7F) * 1.2F
			+ Math.abs(Mth.m_14031_(stride)) * 15.0F * amount;
		float door = idleDoor;
		float coreScale = 1.0F + 0.08F * pulse;
		float ventReach = 1.0F;
		float ventSwell = 1.0F;
		float turnLean = 0.0F;
		float headTilt = IDLE_HEAD_DROOP_DEG;
		float jawOpen = 0.0F;
		// The pulse has a period of about 42 ticks. It drives a core scale of 1..1.08 and a glow
		// of 0.7..1.0.
		this.glow = Mth.m_14179_(pulse, GLOW_IDLE_MIN, 1.0F);

		byte phase = entity.getSpitPhase();
		float phaseAge = entity.getSpitPhaseAge(ageInTicks);

		if (phase == Spitter.SPIT_PHASE_WINDUP)
		{
			// Windup: the doors ease open while the core swells, the body
			// leans in and the head tips back.
			float t = Mth.m_14036_(phaseAge / Spitter.SPIT_WINDUP_TICKS, 0.0F, 1.0F);
			float eased = 1.0F - cube(1.0F - t);
			float smooth = smooth(t);
			door = Mth.m_14179_(eased, idleDoor, OPEN_DOOR_DEG);
			coreScale = Mth.m_14179_(smooth, coreScale, 1.30F);
			ventReach = 1.0F + 0.20F * smooth;
			ventSwell = 1.0F + 0.10F * smooth * (0.5F + 0.5F * Mth.m_14031_(ageInTicks * 1.2F));
			turnLean = 10.0F * smooth;
			headTilt = Mth.m_14179_(smooth, IDLE_HEAD_DROOP_DEG, -25.0F);
			this.glow = Mth.m_14179_(smooth, this.glow, 1.0F);
		}
		else if (phase == Spitter.SPIT_PHASE_RECOIL)
		{
			// Shot: the jaw snaps open, the head whips forward, the doors
			// slam past shut and settle back, and the spent core shrinks
			// and dims before recovering.
			jawOpen = 40.0F * (phaseAge < 1.0F ? phaseAge
				: phaseAge < 6.0F ? 1.0F
				: Math.max(0.0F, 1.0F - (phaseAge - 6.0F) / 4.0F));
			if (phaseAge < 2.0F)
			{
				// The head whips from -25° to 20° in 2 ticks, then settles back to the 12° droop
				// by tick 8.
				headTilt = Mth.m_14179_(phaseAge / 2.0F, -25.0F, 20.0F);
			}
			else
			{
				headTilt = Mth.m_14179_(Math.min(1.0F, (phaseAge - 2.0F) / 6.0F), 20.0F, IDLE_HEAD_DROOP_DEG);
			}
			turnLean = 10.0F * (1.0F - Math.min(1.0F, phaseAge / 3.0F));
			if (phaseAge < 3.0F)
			{
				float k = phaseAge / 3.0F;
				// The doors swing from 110° to shut (0) by tick 3, accelerating as they go.
				door = OPEN_DOOR_DEG * (1.0F - k * k);
			}
			else if (phaseAge < 6.0F)
			{
				// They overshoot to -2° at tick 4.5, then return to 0 at tick 6.
				door = -2.0F * Mth.m_14031_((float) Math.PI * (phaseAge - 3.0F) / 3.0F);
			}
			else
			{
				door = Mth.m_14179_(Math.min(1.0F, (phaseAge - 6.0F) / 6.0F), 0.0F, idleDoor);
			}
			// Spent rises to 1 by tick 2, holds until RECOIL_DIM_TICKS (10), then falls to 0 by
			// tick 14. This takes the core toward 0.9 scale and 0.3 glow and back again.
			float spent = phaseAge < 2.0F ? phaseAge / 2.0F
				: phaseAge < RECOIL_DIM_TICKS ? 1.0F
				: Math.max(0.0F, 1.0F - (phaseAge - RECOIL_DIM_TICKS) / 4.0F);
			coreScale = Mth.m_14179_(spent, coreScale, 0.9F);
			this.glow = Mth.m_14179_(spent, this.glow, GLOW_DIMMED);
		}
		else if (entity.getPreviousSpitPhase() == Spitter.SPIT_PHASE_WINDUP && phaseAge < 6.0F)
		{
			// Windup abandoned: ease the opened state back to resting.
			float relax = smooth(phaseAge / 6.0F);
			door = Mth.m_14179_(relax, OPEN_DOOR_DEG, idleDoor);
			coreScale = Mth.m_14179_(relax, 1.30F, coreScale);
			turnLean = 10.0F * (1.0F - relax);
			headTilt = Mth.m_14179_(relax, -25.0F, IDLE_HEAD_DROOP_DEG);
		}

		// Melee swing: both arms shove forward, she leans in, the doors
		// crack and the glow flares. Rides over whatever was set above.
		float swing = this.f_102608_;
		if (swing > 0.0F)
		{
			// Chop is 0 at both ends of the swing and peaks at 1 halfway through.
			float chop = Mth.m_14031_(swing * (float) Math.PI);
			armRight.f_104203_ = Mth.m_14179_(chop, armRight.f_104203_, -1.45F);
			armLeft.f_104203_ = Mth.m_14179_(chop, armLeft.f_104203_, -1.45F);
			armRight.f_104205_ = Mth.m_14179_(chop, armRight.f_104205_, 0.12F);
			armLeft.f_104205_ = Mth.m_14179_(chop, armLeft.f_104205_, -0.12F);
			turnLean += 6.0F * chop;
			// Max rather than lerp, so the swing only ever opens the doors wider or brightens the
			// glow.
			door = Math.max(door, 40.0F * chop);
			this.glow = Math.max(this.glow, chop);
		}

		this.head.f_104204_ = netHeadYaw * DEG;
		this.head.f_104203_ = (headPitch + headTilt) * DEG;
		this.jaw.f_104203_ = jawOpen * DEG;
		// body pitches forward about the hips
		this.body.f_104203_ = turnLean * DEG;

		// The doors take opposite yaw signs, so they open as mirror images.
		this.doorLeft.f_104204_ = -door * DEG;
		this.doorRight.f_104204_ = door * DEG;

		this.core.f_233553_ = coreScale;
		this.core.f_233554_ = coreScale;
		this.core.f_233555_ = coreScale;
		// the vent is a child of the core, so the core's scale is divided
		// back out; a swollen core shortens the vent's reach
		float ventLen = Math.max(0.5F, 5.0F * ventReach - 3.0F * (coreScale - 1.0F)) / 5.0F;
		this.vent.f_233553_ = ventSwell / coreScale;
		this.vent.f_233554_ = ventLen / coreScale;
		this.vent.f_233555_ = ventSwell / coreScale;
	}

	/** Cube of t. */
    private static float cube(float t) { return t * t * t; }

    /** Cubic smoothstep 0..1. */
    private static float smooth(float t)
    {
        // The clamp makes inputs outside 0..1 return exactly 0 or 1. cube() has no such clamp.
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

}
