// Stand-in for Minecraft's net.minecraft.client.renderer.PostChain (1.20.1), written for this project: a post-process
// effect known by its resource id (not run).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class PostChain implements AutoCloseable {
    private final ResourceLocation location;
    private boolean closed;

    public PostChain(ResourceLocation location) {
        this.location = location;
    }

    public final String m_110022_() {
        return location.toString();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
