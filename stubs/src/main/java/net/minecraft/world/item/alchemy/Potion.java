// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potion (1.20.1), written for this project: a named list of effect instances.
package net.minecraft.world.item.alchemy;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    @Nullable
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this(null, effects);
    }

    public Potion(@Nullable String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    /** byName */
    public static Potion m_43489_(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Potion potion = key == null ? null : BuiltInRegistries.POTION.m_7745_(key);
        return potion == null ? Potions.f_43598_ : potion;
    }

    /** getName: prefix + the potion's name */
    public String m_43492_(String prefix) {
        if (name != null) return prefix + name;
        ResourceLocation id = BuiltInRegistries.POTION.m_7981_(this);
        return prefix + (id == null ? "empty" : id.m_135815_());
    }

    /** getEffects */
    public List<MobEffectInstance> m_43488_() {
        return effects;
    }
}
