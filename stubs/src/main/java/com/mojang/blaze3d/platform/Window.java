// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window (1.20.1), written for this project: a window size and
// GUI scale held in memory (no real window).
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private double guiScale;
    private boolean fullscreen;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiScale = 2.0;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    /**
     * Same value as m_85441_; Minecraft's window keeps screen and framebuffer sizes apart, so
     * these can differ there.
     */
    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public double m_85449_() {
        return guiScale;
    }

    public void m_85378_(double scale) {
        this.guiScale = scale;
    }

    public boolean m_85440_() {
        return fullscreen;
    }

    public void m_166447_(int width, int height) {
        this.width = width;
        this.height = height;
        this.fullscreen = false;
    }
}
