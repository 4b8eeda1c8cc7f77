// Stand-in for Minecraft 1.21.1's MultiBufferSource: one buffer per render type, and the text drawn into them (no glyph quads here); ending a batch draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();
        /** The text drawn into these buffers, in order: what the client start prints as the GUI's text. */
        public final List<Text> text = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /**
         * Empty here; Minecraft draws and clears every pending buffer.
         */
        public void endBatch() {}
    }

    record Text(String text, int color) {}
}
