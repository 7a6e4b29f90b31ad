// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (1.20.1), written for this project: the
// id of the block/item atlas (no texture is stitched).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    private TextureAtlas() {
    }
}
