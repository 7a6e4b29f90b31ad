// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (1.20.1), written for this project: a kind of
// fluid (empty, water, lava) with its source/flowing states and the block it forms.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final FluidState source;
    private final FluidState flowing;

    protected Fluid() {
        this.source = new FluidState(this, true);
        this.flowing = new FluidState(this, false);
    }

    public FluidState m_76145_() {
        return source;
    }

    FluidState state(boolean isSource) {
        return isSource ? source : flowing;
    }

    public boolean m_6212_(Fluid other) {
        return other == this;
    }

    /** The block this fluid forms in the world. */
    protected abstract BlockState m_5804_(FluidState state);

    protected boolean m_6759_() {
        return false;
    }

    /** The vanilla fluid family ("water", "lava") used for the built-in fluid tags; null for empty. */
    protected abstract String hostFamily();

    /** Whether this fluid is in the tag: the registry's tag data first, then the vanilla water/lava tags. */
    public boolean m_205067_(TagKey<Fluid> tag) {
        if (BuiltInRegistries.FLUID.m_263177_(this).m_203656_(tag)) return true;
        ResourceLocation location = tag.f_203868_();
        String family = hostFamily();
        return family != null && "minecraft".equals(location.m_135827_()) && family.equals(location.m_135815_());
    }
}
