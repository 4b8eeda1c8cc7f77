// Stand-in for Jade's BlockAccessor: only what Extractrooms calls.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    BlockEntity getBlockEntity();

    BlockPos getPosition();
}
