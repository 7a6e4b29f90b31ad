// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget (1.20.1), written for this project: a sized frame
// buffer record (no pixels).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;

    public RenderTarget(int width, int height) {
        m_83941_(width, height, false);
    }

    public void m_83941_(int width, int height, boolean clearError) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83917_ = width;
        this.f_83918_ = height;
    }
}
