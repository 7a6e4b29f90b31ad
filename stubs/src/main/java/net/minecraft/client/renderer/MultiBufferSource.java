// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (1.20.1), written for this project: hands
// out one recording BufferBuilder per RenderType; endBatch finishes (counts) the recorded vertices.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * In Minecraft, types without a fixed builder share the one fallback builder, and switching type
 * flushes the previous batch; here each type gets its own new builder, and ending a batch only
 * finishes it without drawing.
 */
public interface MultiBufferSource {
    static BufferSource m_109898_(BufferBuilder builder) {
        return m_109900_(new LinkedHashMap<>(), builder);
    }

    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixed, BufferBuilder builder) {
        return new BufferSource(builder, fixed);
    }

    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();

        protected BufferSource(BufferBuilder fallback, Map<RenderType, BufferBuilder> fixed) {
            this.f_109904_ = fallback;
            this.f_109905_ = fixed;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = open.computeIfAbsent(type,
                    t -> f_109905_.getOrDefault(t, new BufferBuilder(256)));
            if (!builder.m_85732_()) {
                builder.m_166779_(type.m_173186_(), type.m_110508_());
            }
            return builder;
        }

        public void m_109911_() {
            for (RenderType type : open.keySet().toArray(new RenderType[0])) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = open.get(type);
            if (builder != null && builder.m_85732_()) {
                builder.m_231175_();
            }
        }

        /** The builders handed out so far, by render type (vertices recorded in each). */
        public Map<RenderType, BufferBuilder> buffers() {
            return java.util.Collections.unmodifiableMap(open);
        }
    }
}
