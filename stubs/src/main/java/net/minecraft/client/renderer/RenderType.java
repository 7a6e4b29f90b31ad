// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (1.20.1), written for this project: a named draw
// state (kind + texture + vertex layout); one shared instance per kind and texture so batches can be matched.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's render types carry a shader and full draw state that they set up before drawing;
 * each type here is only a name, texture, vertex format and quads mode, shared per name and
 * texture through a static map.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
    }

    private static RenderType of(String name, ResourceLocation texture, VertexFormat format) {
        String key = name + "|" + texture;
        return TYPES.computeIfAbsent(key, k -> new RenderType(name, texture, format, VertexFormat.Mode.QUADS));
    }

    public static RenderType m_110446_(ResourceLocation texture) {
        return of("entity_solid", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110452_(ResourceLocation texture) {
        return of("entity_cutout", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return of("eyes", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return of("armor_cutout_no_cull", texture, DefaultVertexFormat.f_85812_);
    }

    public static RenderType m_110491_(ResourceLocation texture) {
        return of("outline", texture, DefaultVertexFormat.f_85819_);
    }

    public static RenderType m_110497_(ResourceLocation texture) {
        return of("text", texture, DefaultVertexFormat.f_85819_);
    }

    public static RenderType m_285907_() {
        return of("gui", null, DefaultVertexFormat.f_85815_);
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    /** The texture this type draws with, or null for untextured types. */
    public ResourceLocation texture() {
        return texture;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ", " + texture) + "]";
    }
}
