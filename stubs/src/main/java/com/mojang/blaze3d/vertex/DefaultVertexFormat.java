// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat (1.20.1), written for this project: the
// vertex layouts by name.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    /**
     * No Padding element; Minecraft's BLOCK and NEW_ENTITY layouts end with one.
     */
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK",
            List.of("Position", "Color", "UV0", "UV2", "Normal"));
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION", List.of("Position"));
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX", List.of("Position", "UV0"));
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR",
            List.of("Position", "UV0", "Color"));

    private DefaultVertexFormat() {
    }
}
