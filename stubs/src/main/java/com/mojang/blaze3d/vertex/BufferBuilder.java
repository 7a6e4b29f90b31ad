// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder (1.20.1), written for this project: records the
// vertices submitted to it instead of filling a GPU buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex as submitted (position already transformed by the caller's matrices). */
    public record Vertex(float x, float y, float z, int argb, float u, float v, int overlay, int light,
            float normalX, float normalY, float normalZ) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format = DefaultVertexFormat.f_85812_;
    private boolean building;
    private int drawnVertices;
    private int drawnBatches;
    private float x, y, z, u, v, nx, ny, nz;
    private int argb = 0xFFFFFFFF;
    private int overlay;
    private int light;
    private int[] defaultColor;

    /**
     * The capacity is ignored; vertices go into a growing list instead of the preallocated byte
     * buffer Minecraft uses.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices.clear();
    }

    public boolean m_85732_() {
        return building;
    }

    /** Finishes the batch: the recorded vertices count as drawn and the builder is ready for the next begin. */
    public void m_231175_() {
        drawnVertices += vertices.size();
        drawnBatches++;
        building = false;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        this.overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        this.light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    public void m_7404_(int red, int green, int blue, int alpha) {
        this.defaultColor = new int[] {red, green, blue, alpha};
    }

    public void m_141991_() {
        this.defaultColor = null;
    }

    @Override
    public void m_5752_() {
        if (defaultColor != null) {
            m_6122_(defaultColor[0], defaultColor[1], defaultColor[2], defaultColor[3]);
        }
        // Stored without checking that every element of the format was set; Minecraft's builder
        // throws when a vertex is left incomplete.
        vertices.add(new Vertex(x, y, z, argb, u, v, overlay, light, nx, ny, nz));
        argb = 0xFFFFFFFF;
    }

    /** The vertices recorded since the last begin. */
    public List<Vertex> vertices() {
        return List.copyOf(vertices);
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    /** Total vertices of all finished batches. */
    public int drawnVertices() {
        return drawnVertices;
    }

    public int drawnBatches() {
        return drawnBatches;
    }
}
