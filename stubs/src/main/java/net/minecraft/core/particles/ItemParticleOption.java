// Stand-in for Minecraft's net.minecraft.core.particles.ItemParticleOption (1.20.1), written for this project:
// a particle showing an item (item crumbs).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack.m_41777_();
    }

    /** getItem */
    public ItemStack m_123718_() {
        return stack;
    }

    @Override
    public ParticleType<ItemParticleOption> m_6012_() {
        return type;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.m_130055_(stack);
    }

    @Override
    public String m_5942_() {
        // Joins the type and stack toString, where Minecraft writes the registry id and the
        // serialized item.
        return type + " " + stack;
    }
}
