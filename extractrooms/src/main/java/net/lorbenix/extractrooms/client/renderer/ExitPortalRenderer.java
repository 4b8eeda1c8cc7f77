/*
 * Renders each exit portal block entity as a unit cube and omits faces that touch another exit
 * portal block, so joined portals show one outer shell. Without an Iris or Oculus shader pack,
 * faces go through a custom two-texture render type whose shader gets an animated GameTime and a
 * fixed layer count. With a shader pack in use, a full-bright white cutout pass with per-face
 * normals and UVs takes its place. Both paths share shouldRenderFace and the pose matrix taken
 * once per call.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlockEntity;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import org.joml.Matrix4f;

public class ExitPortalRenderer implements BlockEntityRenderer<ExitPortalBlockEntity> {

	/**
	 * The shader shard supplier reads this field whenever the portal render type is set up. render
	 * checks it for null before writing uniforms.
	 */
	public static ShaderInstance exitPortalShader;

	// Two-texture portal RenderType (texture0 = backrooms_middle, texture1 = exit portal).
	private static final class PortalType extends RenderType {
		/**
		 * Never called. Extending RenderType lets the static field below use protected shard types
		 * such as ShaderStateShard and NO_CULL.
		 */
		private PortalType() { super("", DefaultVertexFormat.POSITION, VertexFormat.Mode.QUADS, 1536, false, false, () -> {}, () -> {}); }

		/**
		 * Vertices carry position only, with no colour, UV or normal data. The buffer size is
		 * 1536, and the two false flags mean the pass neither affects crumbling nor sorts on
		 * upload.
		 */
		static final RenderType EXIT_PORTAL = RenderType.create(
				"extractrooms_exit_portal",
				DefaultVertexFormat.POSITION,
				VertexFormat.Mode.QUADS,
				1536,
				false,
				false,
				RenderType.CompositeState.builder()
						.setShaderState(new ShaderStateShard(() -> ExitPortalRenderer.exitPortalShader))
						.setTextureState(RenderStateShard.MultiTextureStateShard.builder()
								.add(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/backrooms_middle.png"), false, false)
								.add(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/exit_portal.png"), false, false)
								.build())
						.setCullState(NO_CULL)
						.createCompositeState(false)
		);
	}

	// Plain white texture used when an Iris/Oculus shaderpack is active.
	private static final ResourceLocation WHITE_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/white.png");

	public ExitPortalRenderer(BlockEntityRendererProvider.Context context) {}

	/**
	 * Returns false without any reflection when neither mod is loaded. Otherwise it asks the Iris
	 * API through reflection, and any failure there, such as a missing class or method, also
	 * yields false. It runs on every render call for every portal.
	 */
	private static boolean isShaderPackActive() {
		if (!ModList.get().isLoaded("iris") && !ModList.get().isLoaded("oculus")) return false;
		try {
			Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
			Object api = apiClass.getMethod("getInstance").invoke(null);
			return (boolean) apiClass.getMethod("isShaderPackInUse").invoke(api);
		} catch (Throwable ignored) {}
		return false;
	}

	@Override
	public void render(ExitPortalBlockEntity blockEntity, float partialTick, PoseStack poseStack,
					   MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		Level level = blockEntity.getLevel();
		BlockPos pos = blockEntity.getBlockPos();
		Matrix4f m = poseStack.last().pose();

		// The shader pack branch returns before the custom shader path, so the two renderings
		// never both draw.
		if (isShaderPackActive()) {
			// Simple glow: one cutout pass, full bright, no culling, adjacent-face hiding.
			VertexConsumer v = bufferSource.getBuffer(RenderType.entityCutoutNoCull(WHITE_TEXTURE));
			for (Direction dir : Direction.values()) {
				if (shouldRenderFace(level, pos, dir)) {
					renderGlowFace(v, m, dir);
				}
			}
			return;
		}

		if (exitPortalShader != null) {
			// Time is scaled by 0.015. For example, game time 1000 with partialTick 0.5 gives
			// 1000.5 × 0.015 = 15.0075; with no level the shader gets 0.
			float time = (level != null ? level.getGameTime() + partialTick : 0) * 0.015f;
			var gameTime = exitPortalShader.safeGetUniform("GameTime");
			if (gameTime != null) gameTime.set(time);
			var layers = exitPortalShader.safeGetUniform("EndPortalLayers");
			if (layers != null) layers.set(15);
		}
		VertexConsumer v = bufferSource.getBuffer(PortalType.EXIT_PORTAL);
		for (Direction dir : Direction.values()) {
			if (shouldRenderFace(level, pos, dir)) {
				renderFace(v, m, dir);
			}
		}
	}

	/**
	 * A null level draws all six faces. Otherwise a face is dropped only when the adjacent block
	 * is itself an exit portal, so two touching portals hide their shared faces.
	 */
	private static boolean shouldRenderFace(Level level, BlockPos pos, Direction dir) {
		if (level == null) return true;
		BlockState neighbor = level.getBlockState(pos.relative(dir));
		return !neighbor.is(ModBlocks.EXIT_PORTAL.get());
	}

	/**
	 * Emits one quad per direction on the unit cube in block-local space, and the matrix m places
	 * it at the block. Culling is disabled in the render type, so winding order does not decide
	 * visibility.
	 */
	private static void renderFace(VertexConsumer v, Matrix4f m, Direction dir) {
		switch (dir) {
			case UP -> {
				v.addVertex(m, 0, 1, 1); v.addVertex(m, 1, 1, 1);
				v.addVertex(m, 1, 1, 0); v.addVertex(m, 0, 1, 0);
			}
			case DOWN -> {
				v.addVertex(m, 0, 0, 0); v.addVertex(m, 1, 0, 0);
				v.addVertex(m, 1, 0, 1); v.addVertex(m, 0, 0, 1);
			}
			case NORTH -> {
				v.addVertex(m, 1, 1, 0); v.addVertex(m, 1, 0, 0);
				v.addVertex(m, 0, 0, 0); v.addVertex(m, 0, 1, 0);
			}
			case SOUTH -> {
				v.addVertex(m, 0, 1, 1); v.addVertex(m, 0, 0, 1);
				v.addVertex(m, 1, 0, 1); v.addVertex(m, 1, 1, 1);
			}
			case WEST -> {
				v.addVertex(m, 0, 1, 0); v.addVertex(m, 0, 0, 0);
				v.addVertex(m, 0, 0, 1); v.addVertex(m, 0, 1, 1);
			}
			case EAST -> {
				v.addVertex(m, 1, 1, 1); v.addVertex(m, 1, 0, 1);
				v.addVertex(m, 1, 0, 0); v.addVertex(m, 1, 1, 0);
			}
		}
	}

	/** Full-bright cutout glow face with outward normal — used when Iris/Oculus shaderpack is active. */
	private static void renderGlowFace(VertexConsumer v, Matrix4f m, Direction dir) {
		// The normal is the direction's unit step, for example (0, 1, 0) for UP, so each face
		// reports itself as facing outward.
		float nx = dir.getStepX(), ny = dir.getStepY(), nz = dir.getStepZ();
		// Each face maps the full 0..1 texture range onto its quad, so the white texture covers
		// every face once.
		switch (dir) {
			case UP -> {
				glowVertex(v, m, 0, 1, 1, 0, 0, nx, ny, nz); glowVertex(v, m, 1, 1, 1, 1, 0, nx, ny, nz);
				glowVertex(v, m, 1, 1, 0, 1, 1, nx, ny, nz); glowVertex(v, m, 0, 1, 0, 0, 1, nx, ny, nz);
			}
			case DOWN -> {
				glowVertex(v, m, 0, 0, 0, 0, 0, nx, ny, nz); glowVertex(v, m, 1, 0, 0, 1, 0, nx, ny, nz);
				glowVertex(v, m, 1, 0, 1, 1, 1, nx, ny, nz); glowVertex(v, m, 0, 0, 1, 0, 1, nx, ny, nz);
			}
			case NORTH -> {
				glowVertex(v, m, 1, 1, 0, 0, 0, nx, ny, nz); glowVertex(v, m, 1, 0, 0, 0, 1, nx, ny, nz);
				glowVertex(v, m, 0, 0, 0, 1, 1, nx, ny, nz); glowVertex(v, m, 0, 1, 0, 1, 0, nx, ny, nz);
			}
			case SOUTH -> {
				glowVertex(v, m, 0, 1, 1, 0, 0, nx, ny, nz); glowVertex(v, m, 0, 0, 1, 0, 1, nx, ny, nz);
				glowVertex(v, m, 1, 0, 1, 1, 1, nx, ny, nz); glowVertex(v, m, 1, 1, 1, 1, 0, nx, ny, nz);
			}
			case WEST -> {
				glowVertex(v, m, 0, 1, 0, 0, 0, nx, ny, nz); glowVertex(v, m, 0, 0, 0, 0, 1, nx, ny, nz);
				glowVertex(v, m, 0, 0, 1, 1, 1, nx, ny, nz); glowVertex(v, m, 0, 1, 1, 1, 0, nx, ny, nz);
			}
			case EAST -> {
				glowVertex(v, m, 1, 1, 1, 0, 0, nx, ny, nz); glowVertex(v, m, 1, 0, 1, 0, 1, nx, ny, nz);
				glowVertex(v, m, 1, 0, 0, 1, 1, nx, ny, nz); glowVertex(v, m, 1, 1, 0, 1, 0, nx, ny, nz);
			}
		}
	}

	/**
	 * The uv parameter is the vertical texture coordinate. Every vertex is opaque white,
	 * unoverlaid and at full brightness, so the face ignores packedLight.
	 */
	private static void glowVertex(VertexConsumer v, Matrix4f m,
								   float x, float y, float z, float u, float uv,
								   float nx, float ny, float nz) {
		v.addVertex(m, x, y, z)
				.setColor(255, 255, 255, 255)
				.setUv(u, uv)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(LightTexture.FULL_BRIGHT)
				.setNormal(nx, ny, nz);
	}
}
