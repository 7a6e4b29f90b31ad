// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (1.20.1), written for this project: packing of
// block and sky light into one int.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = 15728880;
    public static final int f_173041_ = 15728640;
    public static final int f_173042_ = 240;

    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int m_109883_(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    public static int m_109894_(int packed) {
        return packed >> 20 & 0xFFFF;
    }
}
