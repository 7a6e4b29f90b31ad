// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (1.20.1), written for this project: an active
// effect (type, remaining duration, amplifier, flags) that ticks down and applies its effect on the living entity.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    @Nullable
    private MobEffectInstance hiddenEffect;
    private List<ItemStack> curativeItems;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon,
                             @Nullable MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.hiddenEffect = other.hiddenEffect;
        this.curativeItems = other.curativeItems == null ? null : new ArrayList<>(other.curativeItems);
    }

    /** update(other): takes over a stronger or longer instance of the same effect; true when anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        // Vanilla only logs a warning when the effects differ and goes on merging; this stub
        // returns false and changes nothing.
        if (effect != other.effect) return false;
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (other.isShorterDurationThan(this)) {
                MobEffectInstance hidden = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = hidden;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (isShorterDurationThan(other)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.m_19558_(other);
            }
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !m_267577_() && (duration < other.duration || other.m_267577_());
    }

    /** getEffect() */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration() */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier() */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient() */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible() */
    public boolean m_19572_() {
        return visible;
    }

    /** showIcon() */
    public boolean m_19575_() {
        return showIcon;
    }

    /** isInfiniteDuration() */
    public boolean m_267577_() {
        return duration == INFINITE_DURATION;
    }

    /** endsWithin(ticks) */
    public boolean m_267633_(int ticks) {
        return !m_267577_() && duration <= ticks;
    }

    private boolean hasRemainingDuration() {
        return m_267577_() || duration > 0;
    }

    /**
     * tick(entity, onHiddenExpire): applies the effect when its interval says so and counts the duration down; returns
     * whether time remains. A hidden weaker instance takes over when this one runs out.
     */
    public boolean m_19552_(LivingEntity entity, Runnable onHiddenExpire) {
        if (hasRemainingDuration()) {
            int at = m_267577_() ? entity.f_19797_ : duration;
            if (effect.m_6584_(at, amplifier)) effect.m_6742_(entity, amplifier);
            // Vanilla also counts down the hidden instance each tick, so it resumes with its time
            // reduced; here the hidden instance keeps its full duration until it takes over.
            if (!m_267577_()) --duration;
            if (duration == 0 && hiddenEffect != null) {
                setDetailsFrom(hiddenEffect);
                hiddenEffect = hiddenEffect.hiddenEffect;
                onHiddenExpire.run();
            }
        }
        return hasRemainingDuration();
    }

    /** applyEffect(entity) */
    public void m_19550_(LivingEntity entity) {
        if (hasRemainingDuration()) effect.m_6742_(entity, amplifier);
    }

    /** getDescriptionId() */
    public String m_19576_() {
        return effect.m_19481_();
    }

    /** save(tag) */
    public CompoundTag m_19555_(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(effect);
        tag.m_128359_("forge:id", id == null ? "" : id.toString());
        tag.m_128405_("Id", MobEffect.m_19459_(effect));
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) {
            tag.m_128365_("HiddenEffect", hiddenEffect.m_19555_(new CompoundTag()));
        }
        return tag;
    }

    /** load(tag) */
    @Nullable
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = null;
        if (tag.m_128441_("forge:id")) {
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("forge:id"));
            if (id != null) effect = BuiltInRegistries.MOB_EFFECT.m_7745_(id);
        }
        if (effect == null) effect = MobEffect.m_19453_(tag.m_128451_("Id"));
        if (effect == null) return null;
        MobEffectInstance hidden = tag.m_128441_("HiddenEffect") ? m_19560_(tag.m_128469_("HiddenEffect")) : null;
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), Math.max(0, tag.m_128445_("Amplifier")),
                tag.m_128471_("Ambient"), visible, showIcon, hidden);
    }

    /** Forge: the items that cure this instance (the effect's curative items unless set). */
    public List<ItemStack> getCurativeItems() {
        if (curativeItems == null) curativeItems = new ArrayList<>(effect.getCurativeItems());
        return curativeItems;
    }

    /** Forge: setCurativeItems(items) */
    public void setCurativeItems(List<ItemStack> items) {
        this.curativeItems = items;
    }

    /** Forge: whether the stack (by item) cures this instance. */
    public boolean isCurativeItem(ItemStack stack) {
        for (ItemStack cure : getCurativeItems()) {
            if (cure.m_41720_() == stack.m_41720_()) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Vanilla prints an infinite duration as a word rather than -1 and appends the particle
        // and icon flags when they are off; this stub prints neither.
        return m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && effect.equals(other.effect);
    }

    @Override
    public int hashCode() {
        int h = effect.hashCode();
        h = 31 * h + duration;
        h = 31 * h + amplifier;
        return 31 * h + (ambient ? 1 : 0);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Vanilla breaks remaining ties by the effect's sort order (its colour by default in
        // Forge); this stub returns 0 for them.
        if ((duration <= 32147 && other.duration <= 32147) && ambient == other.ambient) {
            return Integer.compare(other.duration, duration);
        }
        return Boolean.compare(ambient, other.ambient);
    }
}
