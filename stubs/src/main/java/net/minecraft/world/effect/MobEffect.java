// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (1.20.1), written for this project: a status effect
// type with its category, colour, attribute modifiers, per-tick behaviour and (Forge) curative items.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    @Nullable
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick(entity, amplifier): what the vanilla effects do each effect tick. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19612_ && entity instanceof Player player) {
            player.m_36399_(0.005F * (float) (amplifier + 1));
        } else if (this == MobEffects.f_19618_ && entity instanceof Player player) {
            if (!entity.m_9236_().f_46443_) player.m_36324_().m_38707_(amplifier + 1, 1.0F);
        } else if (this == MobEffects.f_19601_ || this == MobEffects.f_19602_) {
            m_19461_(null, null, entity, amplifier, 1.0);
        }
    }

    /** applyInstantenousEffect(source, indirect, target, amplifier, health): instant health and harm. */
    public void m_19461_(@Nullable Entity source, @Nullable Entity indirect, LivingEntity target, int amplifier, double health) {
        // Vanilla swaps healing and harming for targets that invert them, such as undead mobs;
        // this stub never does, so instant health heals and instant damage hurts every target.
        if (this == MobEffects.f_19601_) {
            // Vanilla rounds health times (4 << amplifier) to a whole number before healing; here
            // the float is used as is, so 0.7 with amplifier 0 heals 2.8 here and 3 in vanilla.
            target.m_5634_((float) Math.max(4 << amplifier, 0) * (float) health);
        } else if (this == MobEffects.f_19602_) {
            // The same rounding is skipped for damage: 0.7 with amplifier 0 deals 4.2 here and 4
            // in vanilla.
            float amount = (float) (6 << amplifier) * (float) health;
            if (source == null) target.m_6469_(target.m_269291_().m_269425_(), amount);
            else target.m_6469_(target.m_269291_().m_269104_(source, indirect), amount);
        } else {
            m_6742_(target, amplifier);
        }
    }

    /** isDurationEffectTick(duration, amplifier): whether applyEffectTick runs at this remaining duration. */
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        } else if (this == MobEffects.f_19614_) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        } else if (this == MobEffects.f_19615_) {
            int interval = 40 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        } else if (m_8093_()) {
            return duration >= 1;
        } else {
            return this == MobEffects.f_19612_ || this == MobEffects.f_19618_;
        }
    }

    /** isInstantenous() */
    public boolean m_8093_() {
        // Vanilla also counts saturation as instantaneous; here it is not, so an area effect cloud
        // gives it as a timed effect instead of applying it at once.
        return this == MobEffects.f_19601_ || this == MobEffects.f_19602_;
    }

    /** getOrCreateDescriptionId() */
    protected String m_19480_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    /** getDescriptionId() */
    public String m_19481_() {
        return m_19480_();
    }

    /** getDisplayName() */
    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

    /** getCategory() */
    public MobEffectCategory m_19483_() {
        return category;
    }

    /** getColor() */
    public int m_19484_() {
        return color;
    }

    /** addAttributeModifier(attribute, uuid, amount, operation) */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, operation));
        return this;
    }

    /** getAttributeModifiers() */
    public Map<Attribute, AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    /** removeAttributeModifiers(entity, attributes, amplifier) */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) instance.m_22130_(entry.getValue());
        }
    }

    /** addAttributeModifiers(entity, attributes, amplifier) */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) {
                AttributeModifier base = entry.getValue();
                instance.m_22130_(base);
                instance.m_22125_(new AttributeModifier(base.m_22209_(), m_19481_() + " " + amplifier,
                        m_7048_(amplifier, base), base.m_22217_()));
            }
        }
    }

    /** getAttributeModifierValue(amplifier, modifier) */
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (double) (amplifier + 1);
    }

    /** isBeneficial() */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** Forge: the items that cure this effect (milk by default). */
    public List<ItemStack> getCurativeItems() {
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.f_42455_));
        return items;
    }

    /** byId(id) */
    @Nullable
    public static MobEffect m_19453_(int id) {
        return BuiltInRegistries.MOB_EFFECT.m_7942_(id);
    }

    /** getId(effect) */
    public static int m_19459_(MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.m_7447_(effect);
    }
}
