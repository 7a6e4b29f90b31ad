// Stand-in for Minecraft's net.minecraft.util.FastColor (1.20.1), written for this project: packing of ARGB colours.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        /** alpha */
        public static int m_13655_(int color) {
            return color >>> 24;
        }

        /** red */
        public static int m_13665_(int color) {
            return color >> 16 & 0xFF;
        }

        /** green */
        public static int m_13667_(int color) {
            return color >> 8 & 0xFF;
        }

        /** blue */
        public static int m_13669_(int color) {
            return color & 0xFF;
        }

        /** color(a, r, g, b) */
        public static int m_13660_(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        /** multiply(a, b) */
        public static int m_13657_(int a, int b) {
            return m_13660_(m_13655_(a) * m_13655_(b) / 255, m_13665_(a) * m_13665_(b) / 255,
                    m_13667_(a) * m_13667_(b) / 255, m_13669_(a) * m_13669_(b) / 255);
        }
    }
}
