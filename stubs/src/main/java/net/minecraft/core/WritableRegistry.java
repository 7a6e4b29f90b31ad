// Stand-in for Minecraft's net.minecraft.core.WritableRegistry (1.20.1), written for this project:
// a registry that values can be added to.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    /** register(key, value, lifecycle) without the lifecycle: adds the value, returns its holder */
    Holder.Reference<T> m_255290_(ResourceKey<T> key, T value);

    /** isEmpty() */
    boolean m_142427_();
}
