// Stand-in for Minecraft 1.21.1's ClipContext: only what Extractrooms calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        // VISUAL gets the outline shape here; Minecraft's VISUAL uses the block's visual shape.
        return block == Block.COLLIDER ? state.getCollisionShape(level, pos, collisionContext) : state.getShape(level, pos, collisionContext);
    }

    public boolean isFluidShape(FluidState state) {
        return fluid == Fluid.ANY ? !state.isEmpty() : fluid == Fluid.SOURCE_ONLY && state.isSource();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
