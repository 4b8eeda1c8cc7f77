/*
 * Defines a small tuft plant that needs a solid floor beneath it. It keeps the bush behaviour of
 * breaking when that support goes away, but swaps the usual soil check for a sturdy-top-face test
 * and uses a fixed box smaller than a full block.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A loose tuft of wool fibres growing on a floor, replaced like grass.
 */
public class AsphaltTuftBlock extends BushBlock {
    /**
     * Codec that rebuilds the block from its properties alone, since the block has no other
     * constructor arguments; codec() returns it.
     */
    public static final MapCodec<AsphaltTuftBlock> CODEC = simpleCodec(AsphaltTuftBlock::new);
    /**
     * Centred box, 12 pixels wide on x and z and 8 pixels tall, sitting on the floor.
     */
    private static final VoxelShape SHAPE = Block.box(2.0, 0.0, 2.0, 14.0, 8.0, 14.0);

    public AsphaltTuftBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Here state and pos are those of the block below. Any block with a full sturdy top face
        // is accepted, whatever its material, so stone or planks hold the tuft as well as dirt.
        return state.isFaceSturdy(level, pos, Direction.UP);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
