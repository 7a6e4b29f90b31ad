// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator (1.20.1), written for this project: one shared
// recording BufferBuilder; end() finishes its batch.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder(2097152);

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        builder.m_231175_();
    }
}
