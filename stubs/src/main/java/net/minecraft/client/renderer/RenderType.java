// Stand-in for Minecraft 1.21.1's RenderType: named render types with their format and state shards; nothing reaches a GPU.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Render types are composite shards made by create; solid, cutout, translucent and lightning are
 * built once, and the entity types anew on each call.
 */
public abstract class RenderType extends RenderStateShard {
    /**
     * Solid and cutout get no shards in this stub, while Minecraft's set a shader, the lightmap
     * and a block-atlas texture.
     */
    private static final RenderType SOLID = create("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 4194304, CompositeState.builder().createCompositeState(true));
    private static final RenderType CUTOUT = create("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432, CompositeState.builder().createCompositeState(true));
    private static final RenderType TRANSLUCENT = create("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 786432,
            CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(true));
    private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536,
            CompositeState.builder().setTransparencyState(LIGHTNING_TRANSPARENCY).createCompositeState(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * Buffer size, crumbling and sort-on-upload are accepted and dropped.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType solid() { return SOLID; }

    public static RenderType cutout() { return CUTOUT; }

    public static RenderType translucent() { return TRANSLUCENT; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, NO_TRANSPARENCY);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return entity("entity_cutout", texture, NO_TRANSPARENCY);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entity("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY);
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture, TRANSLUCENT_TRANSPARENCY);
    }

    /**
     * Each call makes a new type, so the same texture gives unequal objects, while Minecraft
     * caches these per texture; the types here also lack a shader shard.
     */
    private static RenderType entity(String name, ResourceLocation texture, RenderStateShard transparency) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, CompositeState.builder()
                .setTextureState(new TextureStateShard(texture, false, false))
                .setTransparencyState(transparency).setCullState(NO_CULL).setLightmapState(LIGHTMAP)
                .setOverlayState(OVERLAY).createCompositeState(true));
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
        return create(name, format, mode, bufferSize, false, false, state);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }



    static final class CompositeRenderType extends RenderType {
        final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.state = state;
        }
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<RenderStateShard> states = new ArrayList<>();

            /**
             * The setters append, so setting one slot twice keeps both shards, while Minecraft's
             * builder replaces the slot; createCompositeState also ignores its outline flag.
             */
            private Builder with(RenderStateShard shard) {
                states.add(shard);
                return this;
            }

            public Builder setShaderState(ShaderStateShard s) { return with(s); }
            public Builder setTextureState(EmptyTextureStateShard s) { return with(s); }
            public Builder setTransparencyState(RenderStateShard s) { return with(s); }
            public Builder setDepthTestState(RenderStateShard s) { return with(s); }
            public Builder setCullState(RenderStateShard s) { return with(s); }
            public Builder setLightmapState(RenderStateShard s) { return with(s); }
            public Builder setOverlayState(RenderStateShard s) { return with(s); }
            public Builder setWriteMaskState(RenderStateShard s) { return with(s); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states));
            }
        }
    }
}
