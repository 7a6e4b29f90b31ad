// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (1.20.1), written for this project:
// the vanilla attributes, registered under their minecraft: ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health", new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).m_22084_(true));
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = register("generic.follow_range", new RangedAttribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0));
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0));
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0).m_22084_(true));
    /** FLYING_SPEED */
    public static final Attribute f_22280_ = register("generic.flying_speed", new RangedAttribute("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0).m_22084_(true));
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = register("generic.attack_damage", new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    /** ATTACK_KNOCKBACK */
    public static final Attribute f_22282_ = register("generic.attack_knockback", new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0));
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = register("generic.attack_speed", new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0).m_22084_(true));
    /** ARMOR */
    public static final Attribute f_22284_ = register("generic.armor", new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0).m_22084_(true));
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = register("generic.armor_toughness", new RangedAttribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0).m_22084_(true));
    /** LUCK */
    public static final Attribute f_22286_ = register("generic.luck", new RangedAttribute("attribute.name.generic.luck", 0.0, -1024.0, 1024.0).m_22084_(true));
    /** SPAWN_REINFORCEMENTS_CHANCE */
    public static final Attribute f_22287_ = register("zombie.spawn_reinforcements", new RangedAttribute("attribute.name.zombie.spawn_reinforcements", 0.0, 0.0, 1.0));
    /** JUMP_STRENGTH */
    public static final Attribute f_22288_ = register("horse.jump_strength", new RangedAttribute("attribute.name.horse.jump_strength", 0.7, 0.0, 2.0).m_22084_(true));

    private static Attribute register(String id, Attribute attribute) {
        return Registry.m_122961_(BuiltInRegistries.ATTRIBUTE, new ResourceLocation(id), attribute);
    }

    /** The registry id of an attribute as a string (used when saving attribute instances). */
    public static String idOf(Attribute attribute) {
        ResourceLocation id = BuiltInRegistries.ATTRIBUTE.m_7981_(attribute);
        // An attribute missing from the registry is named by its description id, whereas
        // Minecraft's AttributeInstance.save reads the registry key directly and has no such
        // fallback.
        return id != null ? id.toString() : attribute.m_22087_();
    }

    /** The attribute saved under an id string, or null. */
    @Nullable
    public static Attribute byId(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? null : BuiltInRegistries.ATTRIBUTE.m_7745_(location);
    }
}
