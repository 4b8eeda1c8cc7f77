/*
 * Defines a translucent, position-only quad render type for the exit portal. It binds two textures
 * and a shader that is looked up lazily through a static field. The static field must be assigned
 * before anything draws with EXIT_PORTAL.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class ExitPortalRenderType extends RenderType {
    /**
     * The shader shard's supplier reads this field each time the state is set up. The value
     * assigned after class loading is therefore the one used.
     */
    public static ShaderInstance exitPortalShader;

    private static final RenderStateShard.ShaderStateShard EXIT_PORTAL_SHADER = new RenderStateShard.ShaderStateShard(() -> exitPortalShader);

    /**
     * The two textures are bound in the order added, so the shader sees the block texture first
     * and the portal texture second. Neither uses blur or mipmaps.
     */
    private static final RenderStateShard.MultiTextureStateShard EXIT_PORTAL_TEXTURE = RenderStateShard.MultiTextureStateShard.builder()
            .add(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/backrooms_middle.png"), false, false)
            .add(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/exit_portal.png"), false, false)
            .build();

    /**
     * Vertices carry only positions, so colour and texture coordinates must come from the shader.
     * Quads draw on both sides with translucent blending and no lightmap or overlay.
     */
    public static final RenderType EXIT_PORTAL = create(
            "extractrooms_exit_portal",
            DefaultVertexFormat.POSITION,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            CompositeState.builder()
                    .setShaderState(EXIT_PORTAL_SHADER)
                    .setTextureState(EXIT_PORTAL_TEXTURE)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setLightmapState(NO_LIGHTMAP)
                    .setOverlayState(NO_OVERLAY)
                    .createCompositeState(false));

    /**
     * Never called. Subclassing RenderType gives this class access to the protected create method
     * and the state shards used above.
     */
    private ExitPortalRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                                 int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                 Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
