/*
 * Serves the chair's block geometry from meshes baked in advance, one per horizontal facing. The
 * constructor bakes a base chair, three barricade models and three clipped models from Blockbench
 * JSON with one sprite. getQuads reads FACING, BARRICADE and CLIPPED from the state and picks one
 * mesh; for barricade and clipped it draws a random variant. The per-state ambient-occlusion
 * override turns AO off for barricade chairs, and every state renders in the cutout layer.
 */
package net.lorbenix.extractrooms.client.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.milkywaylib.client.model.BlockbenchModelBaker;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom mesh baker for the Generic Chair cutout model.
 */
public class GenericChairBakedModel implements BakedModel {

    private final TextureAtlasSprite particleSprite;
    /**
     * Keyed by each of the four horizontal directions, so a lookup by facing finds a mesh whenever
     * facing is horizontal.
     */
    private final Map<Direction, List<BakedQuad>> baseChairQuads = new EnumMap<>(Direction.class);

    /**
     * Each entry is one barricade model, baked once per horizontal direction; list order follows
     * the name array in the constructor.
     */
    private final List<Map<Direction, List<BakedQuad>>> barricadeVariants = new ArrayList<>();

    /**
     * Same layout as barricadeVariants, but for the clipped models.
     */
    private final List<Map<Direction, List<BakedQuad>>> clippedVariants = new ArrayList<>();

    /**
     * All baking happens here, once: 7 models times 4 directions gives 28 quad lists. The sprite
     * goes to every model, while particleSprite is only returned for particles.
     */
    public GenericChairBakedModel(TextureAtlasSprite sprite, TextureAtlasSprite particleSprite) {
        this.particleSprite = particleSprite;

        ResourceLocation baseLoc = ResourceLocation.fromNamespaceAndPath("extractrooms", "blockbench/generic_chair.json");
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            baseChairQuads.put(dir, BlockbenchModelBaker.bakeModel(baseLoc, sprite, dir));
        }

        String[] barNames = {
                "generic_chair_barricade.json",
                "generic_chair_barricade_variant.json",
                "generic_chair_barricade_variant_2.json"
        };

        for (String name : barNames) {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("extractrooms", "blockbench/" + name);
            Map<Direction, List<BakedQuad>> map = new EnumMap<>(Direction.class);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                map.put(dir, BlockbenchModelBaker.bakeModel(loc, sprite, dir));
            }
            barricadeVariants.add(map);
        }

        String[] clipNames = {
                "generic_chair_clipped.json",
                "generic_chair_clipped_variant.json",
                "generic_chair_clipped_variant_2.json"
        };

        for (String name : clipNames) {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("extractrooms", "blockbench/" + name);
            Map<Direction, List<BakedQuad>> map = new EnumMap<>(Direction.class);
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                map.put(dir, BlockbenchModelBaker.bakeModel(loc, sprite, dir));
            }
            clippedVariants.add(map);
        }

    }

    @NotNull
    @Override
    @SuppressWarnings("deprecation")
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand, @NotNull ModelData data, @Nullable RenderType renderType) {

        // All geometry is returned in the unculled (null side) list, so a request for any one face
        // gets nothing. This keeps quads from being drawn twice.
        if (side != null) return Collections.emptyList();

        // These defaults hold for a null state or another block's state, such as when rendering
        // without a block: the base chair facing north.
        Direction facing = Direction.NORTH;
        boolean barricade = false;
        boolean clipped = false;

        if (state != null && state.getBlock() instanceof GenericChairBlock) {
            facing = state.getValue(GenericChairBlock.FACING);
            barricade = state.getValue(GenericChairBlock.BARRICADE);
            clipped = state.getValue(GenericChairBlock.CLIPPED);
        }

        // Barricade is checked before clipped, so a state with both flags set draws a barricade
        // variant.
        if (barricade && !barricadeVariants.isEmpty()) {
            // nextInt(n) returns a value from 0 to n-1, so with three variants the index is 0, 1
            // or 2.
            int variantIdx = Math.abs(rand.nextInt(barricadeVariants.size()));
            return barricadeVariants.get(variantIdx).getOrDefault(facing, Collections.emptyList());
        }
        if (clipped && !clippedVariants.isEmpty()) {
            int variantIdx = Math.abs(rand.nextInt(clippedVariants.size()));
            return clippedVariants.get(variantIdx).getOrDefault(facing, Collections.emptyList());
        }

        return baseChairQuads.getOrDefault(facing, Collections.emptyList());
    }

    @NotNull
    @Override
    @SuppressWarnings("deprecation")
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand) {
        // The older overload forwards to the main one with empty model data and no render type, so
        // both give the same quads.
        return getQuads(state, side, rand, ModelData.EMPTY, null);
    }

    /**
     * Barricade chairs turn AO off in the per-state overload below.
     *
     * @return static AO capability
     */
    @Override
    public boolean useAmbientOcclusion() {
        return true;
    }

    @NotNull
    @Override
    public net.neoforged.neoforge.common.util.TriState useAmbientOcclusion(@Nullable BlockState state, @NotNull ModelData data, @Nullable RenderType renderType) {
        // hasProperty guards states of other blocks, for which getValue would fail. DEFAULT leaves
        // the choice to the renderer's usual rule.
        if (state != null && state.hasProperty(GenericChairBlock.BARRICADE) && state.getValue(GenericChairBlock.BARRICADE)) {
            return net.neoforged.neoforge.common.util.TriState.FALSE;
        }
        return net.neoforged.neoforge.common.util.TriState.DEFAULT;
    }

    @Override
    public boolean isGui3d() {
        return true;
    }

    @Override
    public boolean usesBlockLight() {
        return true;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @NotNull
    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particleSprite;
    }

    @NotNull
    @Override
    public ItemTransforms getTransforms() {
        return ItemTransforms.NO_TRANSFORMS;
    }

    @NotNull
    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }

    @NotNull
    @Override
    public TextureAtlasSprite getParticleIcon(@NotNull ModelData data) {
        return particleSprite;
    }

    @NotNull
    @Override
    public ChunkRenderTypeSet getRenderTypes(@NotNull BlockState state, @NotNull RandomSource rand, @NotNull ModelData data) {
        // Every state uses the cutout layer, so texels are either fully drawn or skipped, with no
        // blending.
        return ChunkRenderTypeSet.of(RenderType.cutout());
    }

}
