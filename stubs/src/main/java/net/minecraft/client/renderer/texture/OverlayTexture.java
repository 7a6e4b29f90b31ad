// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (1.20.1), written for this project: the
// packed hurt/white-flash overlay coordinates.
package net.minecraft.client.renderer.texture;

/**
 * Minecraft's class also owns the overlay texture itself; this stub keeps only the packing.
 */
public class OverlayTexture {
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118088_(float whiteOverlay) {
        return (int) (whiteOverlay * 15.0F);
    }

    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }

    public static int m_118090_(float whiteOverlay, boolean hurt) {
        return m_118093_(m_118088_(whiteOverlay), m_118096_(hurt));
    }
}
