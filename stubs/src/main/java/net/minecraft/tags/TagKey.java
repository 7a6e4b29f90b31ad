// Stand-in for Minecraft's net.minecraft.tags.TagKey (1.20.1), written for this project: the name of a tag in one registry (its members come from the registry's data tags).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * @param f_203867_ registry
 * @param f_203868_ location
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** isFor */
    public boolean m_207645_(ResourceKey<? extends Registry<?>> registry) {
        return f_203867_.equals(registry);
    }

    @Override
    public String toString() {
        return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]";
    }
}
