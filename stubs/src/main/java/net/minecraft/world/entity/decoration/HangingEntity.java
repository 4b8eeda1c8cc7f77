// Stand-in for Minecraft 1.21.1's HangingEntity: only what Extractrooms calls.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** An entity fixed to a block face: its box follows pos and direction; it breaks when hit or no longer supported. */
public abstract class HangingEntity extends Entity {
    protected BlockPos pos;
    protected Direction direction = Direction.SOUTH;
    private int checkInterval;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) { super(type, level); }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.pos = pos;
    }

    public abstract boolean survives();
    public abstract void dropItem(@Nullable Entity brokenEntity);
    public abstract void playPlacementSound();
    protected abstract AABB calculateBoundingBox(BlockPos pos, Direction direction);

    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }

    /**
     * Unlike the game's method, which throws on a null or non-horizontal direction, this stub
     * accepts any direction.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
        setYRot(direction.get2DDataValue() * 90);
        recalculateBoundingBox();
    }

    protected void recalculateBoundingBox() {
        if (direction == null || pos == null) return;
        AABB box = calculateBoundingBox(pos, direction);
        Vec3 c = box.getCenter();
        setPosRaw(c.x, c.y, c.z);
        setBoundingBox(box);
    }

    @Override
    public void setPos(double x, double y, double z) {
        pos = BlockPos.containing(x, y, z);
        recalculateBoundingBox();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && checkInterval++ == 100) {
            checkInterval = 0;
            if (!isRemoved() && !survives()) {
                discard();
                dropItem(null);
            }
        }
    }

    @Override
    public boolean isPickable() { return true; }

    /**
     * The game also calls markHurt before dropping the item; this stub skips that step.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (!isRemoved() && !level().isClientSide) {
            kill();
            dropItem(source.getEntity());
        }
        return true;
    }
}
