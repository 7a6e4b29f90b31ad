// Stand-in for Minecraft's net.minecraft.client.gui.Font (1.20.1), written for this project: text measurement with a
// fixed per-character width table, word wrapping, and world-space text submitted as one quad per glyph.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    private static final ResourceLocation FONT_TEXTURE = new ResourceLocation("minecraft", "default/0");

    public final int f_92710_ = 9;

    /** Advance of one code point in GUI pixels (the default font's widths for the common narrow glyphs). */
    public static int charWidth(int codePoint) {
        return switch (codePoint) {
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '"', '*' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        boolean formatting = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (formatting) {
                formatting = false;
            } else if (cp == '\u00a7') {
                formatting = true;
            } else {
                width += charWidth(cp);
            }
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        // Style is dropped: vanilla widens bold glyphs by a pixel, but this stub measures only the
        // plain string.
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(FormattedCharSequence.plainText(text));
    }

    /** Word-wraps the text into lines no wider than maxWidth (a word longer than a line is cut). */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            // Each line gets the empty style, so the colours and other formatting of the input are
            // lost, which vanilla keeps.
            lines.add(FormattedCharSequence.m_13714_(line, Style.f_131099_));
        }
        return lines;
    }

    /** The plain-text lines m_92923_ produces. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth || line.length() == 0 && m_92895_(word) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                String rest = word;
                while (m_92895_(rest) > maxWidth && rest.length() > 1) {
                    int cut = 1;
                    while (cut < rest.length() && m_92895_(rest.substring(0, cut + 1)) <= maxWidth) {
                        cut++;
                    }
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut);
                }
                line.append(rest);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Draws text in world or GUI space: one textured quad per visible glyph goes to the text render type.
     * Returns the x just past the text.
     */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        // Mode and backgroundColor are ignored: vanilla picks a see-through or polygon-offset text
        // type by mode and draws a background when that colour is non-zero.
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110497_(FONT_TEXTURE));
        float cursor = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            float w = charWidth(cp);
            if (cp != ' ') {
                quad(buffer, matrix, cursor, y, w - 1, 8, color, packedLight);
            }
            cursor += w;
        }
        // No shadow quads are drawn; shadow only adds the pixel to the result.
        return (int) cursor + (shadow ? 1 : 0);
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, float x, float y, float w, float h, int color,
            int light) {
        float[][] corners = {{x, y}, {x, y + h}, {x + w, y + h}, {x + w, y}};
        for (float[] c : corners) {
            buffer.m_252986_(matrix, c[0], c[1], 0.0F).m_193479_(color).m_7421_(0.0F, 0.0F).m_85969_(light)
                    .m_5752_();
        }
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
