/*
 * Gives the desk block a table-shaped outline instead of a full cube: a thin top plus four corner
 * legs. Because the default collision shape follows getShape, the space under the top stays open
 * to walk into.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Office desk: a table top on four legs.
 */
public class DeskTableBlock extends Block {
    /**
     * The top covers the whole footprint from y 14 to 16. Each leg is a 2 by 2 pixel post, inset 1
     * pixel from two edges and 14 tall, so the legs meet the underside of the top.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0.0, 14.0, 0.0, 16.0, 16.0, 16.0),
            Block.box(1.0, 0.0, 1.0, 3.0, 14.0, 3.0),
            Block.box(13.0, 0.0, 1.0, 15.0, 14.0, 3.0),
            Block.box(1.0, 0.0, 13.0, 3.0, 14.0, 15.0),
            Block.box(13.0, 0.0, 13.0, 15.0, 14.0, 15.0));

    public DeskTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
