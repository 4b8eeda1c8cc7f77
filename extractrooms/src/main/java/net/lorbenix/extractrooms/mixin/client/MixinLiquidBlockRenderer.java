/*
 * While the client is in a Backrooms dimension, replaces the flat per-vertex light of fluid
 * surfaces with light averaged over neighbouring blocks. The tesselate HEAD and RETURN injects
 * store and clear the level and block position in thread-locals, because the vertex helpers do not
 * receive them. Each vertex inject reads that context, works out which edge or corner of the block
 * the vertex lies on, and gets a blended packed light from computeSmoothLight. It then writes the
 * vertex itself and cancels vanilla's write. Outside the Backrooms vanilla writes the vertex.
 * Inside the Backrooms, without ambient occlusion or captured context, the vertex is written here
 * with the original light.
 */
package net.lorbenix.extractrooms.mixin.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.LiquidBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LiquidBlockRenderer.class)
public class MixinLiquidBlockRenderer {

    /**
     * The context is thread-local, so chunk-building threads running tesselate at the same time
     * each see their own level and position.
     */
    @Unique private static final ThreadLocal<BlockAndTintGetter> backrooms$level = new ThreadLocal<>();
    @Unique private static final ThreadLocal<BlockPos> backrooms$pos = new ThreadLocal<>();

    @Inject(method = "tesselate", at = @At("HEAD"), require = 0)
    private void backrooms$captureContext(BlockAndTintGetter level, BlockPos pos, VertexConsumer buffer,
            BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        backrooms$level.set(level);
        backrooms$pos.set(pos);
    }

    @Inject(method = "tesselate", at = @At("RETURN"), require = 0)
    private void backrooms$releaseContext(BlockAndTintGetter level, BlockPos pos, VertexConsumer buffer,
            BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        // The context is cleared on return so that a vertex call made outside tesselate does not
        // read a stale level or position.
        backrooms$level.remove();
        backrooms$pos.remove();
    }

    // Intercept vertex() (11 args) — cancel vanilla flat light, use smooth light instead.
    @Inject(method = "vertex(Lcom/mojang/blaze3d/vertex/VertexConsumer;FFFFFFFFFI)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void backrooms$smoothVertex(VertexConsumer buffer, float x, float y, float z,
            float r, float g, float b, float alpha, float u, float v, int packedLight, CallbackInfo ci) {
        if (!backrooms$inBackrooms()) return;
        BlockAndTintGetter level = backrooms$level.get();
        BlockPos pos = backrooms$pos.get();
        int light = packedLight;
        if (level != null && pos != null && Minecraft.useAmbientOcclusion()) {
            // The block position is reduced to its offset within its 16-block section, which makes
            // dx, dy and dz the vertex's offset inside the block. For example, block x 37 gives 5,
            // and a vertex at x 6.0 gives dx 1.0.
            float dx = x - (pos.getX() & 15);
            float dy = y - (pos.getY() & 15);
            float dz = z - (pos.getZ() & 15);
            // Offsets within 0.05 of a face snap to -1 or 1 to choose the neighbour on that side,
            // and anything between gives 0. For example, dx 1.0 gives ox 1, dx 0.0 gives -1, and
            // dx 0.5 gives 0.
            int ox = dx <= 0.05f ? -1 : dx >= 0.95f ? 1 : 0;
            int oz = dz <= 0.05f ? -1 : dz >= 0.95f ? 1 : 0;
            // Vertices at least 0.2 above the block bottom count as top-surface vertices and
            // sample light from the block above.
            boolean isTop = dy >= 0.2f;
            light = backrooms$computeSmoothLight(level, pos, ox, oz, isTop, packedLight);
        }
        // The normal is always written pointing straight up, and the light is the blended value
        // when context and ambient occlusion were available.
        buffer.addVertex(x, y, z).setColor(r, g, b, alpha).setUv(u, v).setLight(light).setNormal(0f, 1f, 0f);
        ci.cancel();
    }

    // Same for the 10-arg variant (no explicit alpha = fully opaque).
    @Inject(method = "vertex(Lcom/mojang/blaze3d/vertex/VertexConsumer;FFFFFFFFI)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void backrooms$smoothVertexNoAlpha(VertexConsumer buffer, float x, float y, float z,
            float r, float g, float b, float u, float v, int packedLight, CallbackInfo ci) {
        if (!backrooms$inBackrooms()) return;
        BlockAndTintGetter level = backrooms$level.get();
        BlockPos pos = backrooms$pos.get();
        int light = packedLight;
        if (level != null && pos != null && Minecraft.useAmbientOcclusion()) {
            float dx = x - (pos.getX() & 15);
            float dy = y - (pos.getY() & 15);
            float dz = z - (pos.getZ() & 15);
            int ox = dx <= 0.05f ? -1 : dx >= 0.95f ? 1 : 0;
            int oz = dz <= 0.05f ? -1 : dz >= 0.95f ? 1 : 0;
            boolean isTop = dy >= 0.2f;
            light = backrooms$computeSmoothLight(level, pos, ox, oz, isTop, packedLight);
        }
        buffer.addVertex(x, y, z).setColor(r, g, b, 1f).setUv(u, v).setLight(light).setNormal(0f, 1f, 0f);
        ci.cancel();
    }

    /**
     * Reads the global client level rather than the tesselate level, so the check follows the
     * dimension the player is in.
     */
    @Unique private static boolean backrooms$inBackrooms() {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null && Extractrooms.isBackroomsDimension(level.dimension());
    }

    // Averages packed block/sky light over the neighbours the vertex touches.
    @Unique private static int backrooms$computeSmoothLight(BlockAndTintGetter level, BlockPos pos, int ox, int oz, boolean isTop, int fallbackLight) {
        // Top vertices sample the layer of blocks above pos; all other vertices sample pos's own
        // layer.
        BlockPos p = isTop ? pos.above() : pos;

        // A corner vertex averages four samples: the base block, its x and z neighbours, and the
        // diagonal. Block and sky light are taken from the low and high 16 bits, averaged
        // separately with +2 to round to nearest, and repacked. For example, block parts 240, 240,
        // 0 and 0 give (480 + 2) / 4 = 120.
        if (ox != 0 && oz != 0) {
            int l00 = LevelRenderer.getLightColor(level, p);
            int l10 = LevelRenderer.getLightColor(level, p.offset(ox, 0, 0));
            int l01 = LevelRenderer.getLightColor(level, p.offset(0, 0, oz));
            int l11 = LevelRenderer.getLightColor(level, p.offset(ox, 0, oz));
            int b0=l00&0xFFFF, s0=(l00>>16)&0xFFFF, b1=l10&0xFFFF, s1=(l10>>16)&0xFFFF;
            int b2=l01&0xFFFF, s2=(l01>>16)&0xFFFF, b3=l11&0xFFFF, s3=(l11>>16)&0xFFFF;
            int avgB=(b0+b1+b2+b3+2)/4, avgS=(s0+s1+s2+s3+2)/4;
            return (avgS<<16)|avgB;
        } else if (ox != 0) {
            int l0 = LevelRenderer.getLightColor(level, p);
            int l1 = LevelRenderer.getLightColor(level, p.offset(ox, 0, 0));
            int avgB=((l0&0xFFFF)+(l1&0xFFFF)+1)/2, avgS=(((l0>>16)&0xFFFF)+((l1>>16)&0xFFFF)+1)/2;
            return (avgS<<16)|avgB;
        } else if (oz != 0) {
            int l0 = LevelRenderer.getLightColor(level, p);
            int l1 = LevelRenderer.getLightColor(level, p.offset(0, 0, oz));
            int avgB=((l0&0xFFFF)+(l1&0xFFFF)+1)/2, avgS=(((l0>>16)&0xFFFF)+((l1>>16)&0xFFFF)+1)/2;
            return (avgS<<16)|avgB;
        }
        // A vertex away from both x and z faces uses the single sample at p unchanged.
        return LevelRenderer.getLightColor(level, p);
    }
}
