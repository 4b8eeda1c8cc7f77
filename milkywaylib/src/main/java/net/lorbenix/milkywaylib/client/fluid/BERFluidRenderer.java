package net.lorbenix.milkywaylib.client.fluid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

/** Block-entity renderer helpers for fluids inside a container model. */
public final class BERFluidRenderer {
    private static final Direction[] SIDES_AND_NONE = {null, Direction.DOWN, Direction.UP, Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST};

    private BERFluidRenderer() {}

    /** Every quad of {@code model} (unculled and all six sides), untinted and opaque. */
    public static void renderModelQuads(VertexConsumer vc, PoseStack.Pose pose, BakedModel model, int light, int overlay) {
        RandomSource random = RandomSource.create(42L);
        for (Direction side : SIDES_AND_NONE) {
            random.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, side, random)) {
                vc.putBulkData(pose, quad, 1f, 1f, 1f, 1f, light, overlay);
            }
        }
    }

    /**
     * A box of the fluid's still texture tinted with the fluid's colour. {@code x0..z1} is the drawn box,
     * {@code ux0..uz1} the box the texture is mapped from (so a slightly inset box keeps pixel-aligned UVs).
     * Side faces always; bottom and top only when asked.
     */
    public static void renderFluidBox(VertexConsumer vc, PoseStack.Pose pose, Fluid fluid, int amountMb,
                                      float x0, float y0, float z0, float x1, float y1, float z1,
                                      float ux0, float uy0, float uz0, float ux1, float uy1, float uz1,
                                      int light, int overlay, boolean renderBottom, boolean renderTop) {
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid);
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(ext.getStillTexture());
        int color = ext.getTintColor(new FluidStack(fluid, Math.max(1, amountMb)));
        Face f = new Face(vc, pose, sprite, color, light, overlay);
        // North (-Z) and south (+Z): u along x, v down from the top.
        f.quad(x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, 1 - ux1, 1 - uy1, 1 - ux0, 1 - uy0, 0, 0, -1);
        f.quad(x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, ux0, 1 - uy1, ux1, 1 - uy0, 0, 0, 1);
        // West (-X) and east (+X): u along z.
        f.quad(x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, uz0, 1 - uy1, uz1, 1 - uy0, -1, 0, 0);
        f.quad(x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, 1 - uz1, 1 - uy1, 1 - uz0, 1 - uy0, 1, 0, 0);
        if (renderBottom) f.quad(x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, ux0, 1 - uz1, ux1, 1 - uz0, 0, -1, 0);
        if (renderTop) f.quad(x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, ux0, uz0, ux1, uz1, 0, 1, 0);
    }

    private record Face(VertexConsumer vc, PoseStack.Pose pose, TextureAtlasSprite sprite, int color, int light, int overlay) {
        /** Four corners in vanilla face order (top-left, bottom-left, bottom-right, top-right as seen from outside). */
        void quad(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
                  float dx, float dy, float dz, float u0, float v0, float u1, float v1, float nx, float ny, float nz) {
            vertex(ax, ay, az, u0, v0, nx, ny, nz);
            vertex(bx, by, bz, u0, v1, nx, ny, nz);
            vertex(cx, cy, cz, u1, v1, nx, ny, nz);
            vertex(dx, dy, dz, u1, v0, nx, ny, nz);
        }

        private void vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
            vc.addVertex(pose, x, y, z).setColor(color).setUv(sprite.getU(u), sprite.getV(v))
                    .setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        }
    }
}
