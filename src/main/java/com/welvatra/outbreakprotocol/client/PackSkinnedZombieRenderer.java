package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/**
 * HOSTILE-ZOMBIE FACES — while the Zombie Skins pack is present, each zombie
 * renders the pack skin chosen for its UUID instead of the vanilla texture.
 */
public class PackSkinnedZombieRenderer extends ZombieRenderer {

    public PackSkinnedZombieRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        // Without the pack, the vanilla zombie texture is used. With it, the skin is looked up
        // from the zombie's UUID alone.
        return ZombieSkinPack.present() ? ZombieSkinPack.skinFor(zombie.m_20148_())
                : super.m_5478_(zombie);
    }
}
