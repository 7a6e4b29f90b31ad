// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers (1.20.1), written for this project: the shared
// recording buffer source of the client.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
