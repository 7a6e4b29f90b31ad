// Stand-in for Minecraft's net.minecraft.world.food.FoodData (1.20.1), written for this project: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int lastFoodLevel = 20;

    /** eat(int, float) */
    public void m_38707_(int nutrition, float saturationModifier) {
        this.foodLevel = Math.min(nutrition + this.foodLevel, 20);
        this.saturationLevel = Math.min(this.saturationLevel + nutrition * saturationModifier * 2.0F, this.foodLevel);
    }

    /** eat(Item, ItemStack) */
    public void m_38712_(Item item, ItemStack stack) {
        FoodProperties food = item.getFoodProperties(stack, null);
        if (food != null) m_38707_(food.m_38744_(), food.m_38745_());
    }

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** getLastFoodLevel */
    public int m_150379_() {
        return lastFoodLevel;
    }

    /** needsFood */
    public boolean m_38721_() {
        return foodLevel < 20;
    }

    /** addExhaustion */
    public void m_38703_(float amount) {
        this.exhaustionLevel = Math.min(this.exhaustionLevel + amount, 40.0F);
    }

    /** getExhaustionLevel */
    public float m_150380_() {
        return exhaustionLevel;
    }

    /** getSaturationLevel */
    public float m_38722_() {
        return saturationLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int level) {
        this.foodLevel = level;
    }

    /** setSaturation */
    public void m_38717_(float level) {
        this.saturationLevel = level;
    }

    /** setExhaustion */
    public void m_150378_(float level) {
        this.exhaustionLevel = level;
    }

    /**
     * tick for a player: exhaustion drains saturation then food. Healing and starving are left to
     * the player's own tick, which reads the levels (the stand-in keeps no difficulty/regen rules here).
     */
    public void tickExhaustion() {
        this.lastFoodLevel = this.foodLevel;
        if (this.exhaustionLevel > 4.0F) {
            this.exhaustionLevel -= 4.0F;
            if (this.saturationLevel > 0.0F) {
                this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
            } else {
                this.foodLevel = Math.max(this.foodLevel - 1, 0);
            }
        }
    }

    /** readAdditionalSaveData */
    public void m_38715_(CompoundTag tag) {
        if (tag.m_128441_("foodLevel")) {
            this.foodLevel = tag.m_128451_("foodLevel");
            this.saturationLevel = tag.m_128457_("foodSaturationLevel");
            this.exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }

    /** addAdditionalSaveData */
    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", this.foodLevel);
        tag.m_128350_("foodSaturationLevel", this.saturationLevel);
        tag.m_128350_("foodExhaustionLevel", this.exhaustionLevel);
    }
}
