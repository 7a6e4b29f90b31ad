// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance (1.20.1), written for this project: a named
// shader program (nothing is compiled).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class ShaderInstance {
    private final String name;
    private final VertexFormat format;

    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    public String m_173365_() {
        return name;
    }

    public VertexFormat m_173364_() {
        return format;
    }
}
