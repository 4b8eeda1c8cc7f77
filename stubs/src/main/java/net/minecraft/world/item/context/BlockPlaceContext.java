// Stand-in for Minecraft 1.21.1's BlockPlaceContext: only what Extractrooms calls.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Placement goes into the clicked block when it can be replaced, else next to it on the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        relativePos = hit.getBlockPos().relative(hit.getDirection());
        replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }

    /**
     * Unlike the game, whose method gives the direction nearest the player's look, this stub
     * returns the face opposite the clicked one whenever the clicked block is not replaced.
     */
    public Direction getNearestLookingDirection() { return getNearestLookingDirections()[0]; }

    public Direction[] getNearestLookingDirections() {
        Player p = getPlayer();
        Direction[] dirs = Direction.values().clone();
        if (p != null) {
            Vec3 look = p.getLookAngle();
            Arrays.sort(dirs, Comparator.comparingDouble(d -> -(d.getStepX() * look.x + d.getStepY() * look.y + d.getStepZ() * look.z)));
        }
        if (replaceClicked) return dirs;
        Direction face = getClickedFace();
        Direction[] out = new Direction[dirs.length];
        out[0] = face.getOpposite();
        int i = 1;
        for (Direction d : dirs) if (d != face.getOpposite()) out[i++] = d;
        return out;
    }
}
