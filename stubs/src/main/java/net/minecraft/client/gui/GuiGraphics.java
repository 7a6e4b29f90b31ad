// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (1.20.1), written for this project: nothing is drawn;
// every fill, gradient, blit and string is recorded at its pose-transformed screen position (see draws()/drawnText()).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

public class GuiGraphics {
    /** What kind of draw call a record is. */
    public enum Kind {
        FILL, GRADIENT, BLIT, TEXT, TOOLTIP
    }

    /** One recorded draw call; x/y are screen positions after the pose stack, color is ARGB. */
    public record Draw(Kind kind, String text, int x, int y, int width, int height, int color,
            ResourceLocation texture) {
    }

    private final Minecraft minecraft;
    private final PoseStack pose;
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Draw> draws = new ArrayList<>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
    private int flushes;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this(minecraft, new PoseStack(), bufferSource);
    }

    public GuiGraphics(Minecraft minecraft, PoseStack pose, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.pose = pose;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public void m_280262_() {
        bufferSource.m_109911_();
        flushes++;
    }

    public void m_286007_(Runnable drawCalls) {
        m_280262_();
        drawCalls.run();
        m_280262_();
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    private int tint() {
        return Math.round(color[3] * 255.0F) << 24 | Math.round(color[0] * 255.0F) << 16
                | Math.round(color[1] * 255.0F) << 8 | Math.round(color[2] * 255.0F);
    }

    private int[] screen(float x, float y) {
        Vector4f p = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0.0F, 1.0F));
        return new int[] {Math.round(p.x()), Math.round(p.y())};
    }

    private void record(Kind kind, String text, int x1, int y1, int x2, int y2, int color, ResourceLocation texture) {
        int[] a = screen(Math.min(x1, x2), Math.min(y1, y2));
        int[] b = screen(Math.max(x1, x2), Math.max(y1, y2));
        draws.add(new Draw(kind, text, a[0], a[1], Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]), color, texture));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, null, x1, y1, x2, y2, color, null);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        // Only the start colour is recorded; vanilla blends from colorFrom at the top to colorTo
        // at the bottom.
        record(Kind.GRADIENT, null, x1, y1, x2, y2, colorFrom, null);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        // The u and v offsets are ignored, unlike vanilla, which samples that region of the
        // texture; the other blit overloads below likewise drop their texture coordinates and
        // sizes.
        record(Kind.BLIT, null, x, y, x + width, y + height, tint(), texture);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        record(Kind.BLIT, null, x, y, x + width, y + height, tint(), texture);
    }

    public void m_280398_(ResourceLocation texture, int x, int y, int z, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        record(Kind.BLIT, null, x, y, x + width, y + height, tint(), texture);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record(Kind.BLIT, null, x, y, x + width, y + height, tint(), texture);
    }

    private int text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int width = font.m_92895_(text);
        // Shadow changes nothing in the record; vanilla draws a darker copy one pixel down and to
        // the right.
        record(Kind.TEXT, text, x, y, x + width, y + font.f_92710_, color, null);
        return x + width + (shadow ? 1 : 0);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, color, shadow);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return text(font, text.getString(), x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, FormattedCharSequence.plainText(text), x, y, color, shadow);
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (String line : font.wrap(text.getString(), width)) {
            text(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    /** An item tooltip at the mouse (recorded with the item's hover name). */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is kept, as a zero-sized record; vanilla draws every tooltip line
        // over a background box and moves it to stay on screen.
        record(Kind.TOOLTIP, stack.m_41786_().getString(), mouseX + 12, mouseY - 12, mouseX + 12, mouseY - 12,
                0xFFFFFFFF, null);
    }

    /** Every draw call recorded so far, in order. */
    public List<Draw> draws() {
        return List.copyOf(draws);
    }

    /** The text of every string drawn so far, in order. */
    public List<String> drawnText() {
        List<String> texts = new ArrayList<>();
        for (Draw draw : draws) {
            if (draw.kind() == Kind.TEXT || draw.kind() == Kind.TOOLTIP) {
                texts.add(draw.text());
            }
        }
        return texts;
    }

    public int flushes() {
        return flushes;
    }
}
