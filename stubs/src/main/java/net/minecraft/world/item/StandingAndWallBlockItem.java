// Stand-in for Minecraft 1.21.1's StandingAndWallBlockItem: only what Extractrooms calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A click on the face opposite the attachment direction (a floor's top for DOWN) places the standing block; a side face, the wall block. */
public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        BY_BLOCK.put(wallBlock, this);
    }

    @Override
    @Nullable
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState wall = wallBlock.getStateForPlacement(context);
        BlockState standing = getBlock().getStateForPlacement(context);
        Direction face = context.getClickedFace();
        if (face.getAxis().isHorizontal() && wall != null && wall.canSurvive(context.getLevel(), context.getClickedPos())) return wall;
        return face == attachmentDirection.getOpposite() && standing != null ? standing : wall;
    }
}
