// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat (1.20.1), written for this project: a named vertex
// layout (no GPU side).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    /**
     * Plain names here, whereas Minecraft's class holds typed vertex elements with byte sizes.
     */
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public List<String> elements() {
        return elements;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    public enum Mode {
        LINES(2), LINE_STRIP(2), DEBUG_LINES(2), DEBUG_LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3),
        QUADS(4);

        public final int f_166946_;

        Mode(int primitiveLength) {
            this.f_166946_ = primitiveLength;
        }
    }
}
