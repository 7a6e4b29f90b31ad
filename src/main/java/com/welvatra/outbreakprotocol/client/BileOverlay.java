/*
 * Exposes OVERLAY and OVERLAY_ID so the renderer can be registered as a GUI overlay. On each call
 * it returns at once unless a local player exists and has the bile effect. Otherwise it stretches
 * a vignette texture across the full screen with a pulsing alpha. When f_92062_ is false it also
 * draws a centred hint line whose alpha follows the same pulse.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Bile visibility: a pulsing vignette and a centred hint line, drawn only while the player has
 * the bile effect.
 */
public final class BileOverlay {
	public static final String OVERLAY_ID = "bile_mark";
	public static final IGuiOverlay OVERLAY = BileOverlay::render;

	private static final ResourceLocation VIGNETTE = new ResourceLocation("fok_outbreak_protocol",
			"textures/gui/bile_vignette.png");

	private static final int HINT_COLOR = 0xe6dfc2;

	private BileOverlay() {
	}

	private static void render(ForgeGui gui, GuiGraphics graphics, float partialTicks, int width,
			int height) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_21023_(ModEffects.BILE.get())) {
			return;
		}
		// The clock value is divided by 450 and wrapped into 0 to 2π before the sine is taken, so
		// the float argument stays small. The sine's -1..1 range is mapped to a pulse of 0..1.
		float pulse = 0.5F + 0.5F * Mth.m_14031_((float) ((Util.m_137550_() / 450.0) % (Math.PI * 2.0)));
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// The vignette's alpha swings between 0.55 and 0.85. It is reset to 1 straight after the
		// draw so later drawing is not tinted.
		graphics.m_280246_(1.0F, 1.0F, 1.0F, 0.55F + 0.3F * pulse);
		graphics.m_280398_(VIGNETTE, 0, 0, -90, 0.0F, 0.0F, width, height, width, height);
		graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
		if (!minecraft.f_91066_.f_92062_) {
			// The hint text pulses in step with the vignette.
			Component hint = Component.m_237115_("hud.fok_outbreak_protocol.bile.hint");
			// Text alpha runs from 0.7 to 1.0 of 255, which gives 179 to 255 after rounding.
			int alpha = Math.round(255.0F * (0.7F + 0.3F * pulse));
			// The hint is centred horizontally 34 pixels below the middle. Its colour takes the
			// RGB of HINT_COLOR, which has no alpha byte, and adds the pulsing alpha.
			graphics.m_280614_(minecraft.f_91062_, hint, (width - minecraft.f_91062_.m_92852_(hint)) / 2,
					height / 2 + 34,
					FastColor.ARGB32.m_13660_(alpha, FastColor.ARGB32.m_13665_(HINT_COLOR),
							FastColor.ARGB32.m_13667_(HINT_COLOR), FastColor.ARGB32.m_13669_(HINT_COLOR)),
					true);
		}
		// Blending is switched off only after both the vignette and the hint have been drawn.
		RenderSystem.disableBlend();
	}
}
