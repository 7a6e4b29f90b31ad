// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties (1.20.1), written for this project: nutrition, saturation and effects of a food.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Food values are fixed at build; each effect keeps its supplier, which is called again on every
 * getEffects.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean isMeat;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Map.Entry<Supplier<MobEffectInstance>, Float>> effects;

    FoodProperties(Builder builder) {
        this.nutrition = builder.nutrition;
        this.saturationModifier = builder.saturationModifier;
        this.isMeat = builder.isMeat;
        this.canAlwaysEat = builder.canAlwaysEat;
        this.fastFood = builder.fastFood;
        this.effects = List.copyOf(builder.effects);
    }

    /** getNutrition */
    public int m_38744_() {
        return nutrition;
    }

    /** getSaturationModifier */
    public float m_38745_() {
        return saturationModifier;
    }

    /** isMeat */
    public boolean m_38746_() {
        return isMeat;
    }

    /** canAlwaysEat */
    public boolean m_38747_() {
        return canAlwaysEat;
    }

    /** isFastFood */
    public boolean m_38748_() {
        return fastFood;
    }

    /** getEffects: each effect with its chance (vanilla gives Pairs; entries here). */
    public List<Map.Entry<MobEffectInstance, Float>> m_38749_() {
        List<Map.Entry<MobEffectInstance, Float>> out = new ArrayList<>();
        for (Map.Entry<Supplier<MobEffectInstance>, Float> pair : effects) {
            // Map.entry rejects null, so a supplier yielding null throws NullPointerException
            // here, where Forge returns a pair with a null effect.
            out.add(Map.entry(pair.getKey().get(), pair.getValue()));
        }
        return out;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean isMeat;
        private boolean canAlwaysEat;
        private boolean fastFood;
        private final List<Map.Entry<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        /** nutrition */
        public Builder m_38760_(int value) {
            this.nutrition = value;
            return this;
        }

        /** saturationMod */
        public Builder m_38758_(float value) {
            this.saturationModifier = value;
            return this;
        }

        /** meat */
        public Builder m_38757_() {
            this.isMeat = true;
            return this;
        }

        /** alwaysEat */
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        /** fast */
        public Builder m_38766_() {
            this.fastFood = true;
            return this;
        }

        /** effect */
        public Builder m_38762_(MobEffectInstance effect, float chance) {
            this.effects.add(Map.entry(() -> effect, chance));
            return this;
        }

        /** Forge: effect from a supplier */
        public Builder effect(Supplier<MobEffectInstance> effect, float chance) {
            // A null supplier throws NullPointerException here, where Forge stores it and later
            // reads a null effect.
            this.effects.add(Map.entry(effect, chance));
            return this;
        }

        /** build */
        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
