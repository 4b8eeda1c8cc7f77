// Stand-in for Minecraft 1.21.1's RenderStateShard (members public, as NeoForge's access transformer makes them): named GL state pieces; setting GL state is not modelled.
package net.minecraft.client.renderer;

import com.google.common.collect.ImmutableList;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Shards carry only a name, which toString gives back; the constants below are plain named shards.
 */
public abstract class RenderStateShard {
    protected final String name;
    protected final Runnable setupState;
    protected final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    @Override
    public String toString() { return name; }

    private static RenderStateShard state(String name) {
        return new RenderStateShard(name, () -> {}, () -> {}) {};
    }

    public static final RenderStateShard NO_TRANSPARENCY = state("no_transparency");
    public static final RenderStateShard TRANSLUCENT_TRANSPARENCY = state("translucent_transparency");
    public static final RenderStateShard LIGHTNING_TRANSPARENCY = state("lightning_transparency");
    public static final RenderStateShard LEQUAL_DEPTH_TEST = state("lequal_depth_test");
    public static final RenderStateShard NO_CULL = state("no_cull");
    public static final RenderStateShard LIGHTMAP = state("lightmap");
    public static final RenderStateShard NO_LIGHTMAP = state("no_lightmap");
    public static final RenderStateShard OVERLAY = state("overlay");
    public static final RenderStateShard NO_OVERLAY = state("no_overlay");
    public static final RenderStateShard DEPTH_WRITE = state("depth_write");
    /**
     * The supplier gives null in this stub, while Minecraft's supplies the entity cutout no-cull
     * shader from GameRenderer.
     */
    public static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard(() -> null);

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> {}, () -> {});
            this.shader = shader;
        }

    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        private final ImmutableList<ResourceLocation> textures;

        EmptyTextureStateShard(ImmutableList<ResourceLocation> textures) {
            super("texture", () -> {}, () -> {});
            this.textures = textures;
        }

    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        /**
         * Blur and mipmap are ignored in this stub, while Minecraft applies them when it binds the
         * texture.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(ImmutableList.of(texture));
        }
    }

    public static class MultiTextureStateShard extends EmptyTextureStateShard {
        MultiTextureStateShard(ImmutableList<ResourceLocation> textures) {
            super(textures);
        }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final ImmutableList.Builder<ResourceLocation> textures = ImmutableList.builder();

            /**
             * Blur and mipmap are dropped in this stub, while Minecraft keeps them for each
             * texture.
             */
            public Builder add(ResourceLocation texture, boolean blur, boolean mipmap) {
                textures.add(texture);
                return this;
            }

            public MultiTextureStateShard build() { return new MultiTextureStateShard(textures.build()); }
        }
    }
}
