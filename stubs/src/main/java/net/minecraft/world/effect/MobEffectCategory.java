// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory (1.20.1), written for this project: whether an
// effect helps, harms or is neutral.
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
    BENEFICIAL(ChatFormatting.BLUE),
    HARMFUL(ChatFormatting.RED),
    NEUTRAL(ChatFormatting.BLUE);

    private final ChatFormatting tooltipFormatting;

    MobEffectCategory(ChatFormatting tooltipFormatting) {
        this.tooltipFormatting = tooltipFormatting;
    }

    /** getTooltipFormatting() */
    public ChatFormatting m_19497_() {
        return tooltipFormatting;
    }
}
