package net.lorbenix.milkywaylib.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An invisible solid box that other entities stand on and bump into, moved and resized from code
 * (e.g. a sliding gate). The size is synced so client-side movement collides with it too.
 */
public class DynamicCollisionEntity extends Entity {
    private static final EntityDataAccessor<Float> SIZE_X = SynchedEntityData.defineId(DynamicCollisionEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE_Y = SynchedEntityData.defineId(DynamicCollisionEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE_Z = SynchedEntityData.defineId(DynamicCollisionEntity.class, EntityDataSerializers.FLOAT);

    public DynamicCollisionEntity(EntityType<? extends DynamicCollisionEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /** Moves and resizes the entity so its bounding box is exactly {@code box}. */
    public void updateBounds(AABB box) {
        entityData.set(SIZE_X, (float) box.getXsize());
        entityData.set(SIZE_Y, (float) box.getYsize());
        entityData.set(SIZE_Z, (float) box.getZsize());
        setPos((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2);
        setBoundingBox(box);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SIZE_X, 1f);
        builder.define(SIZE_Y, 1f);
        builder.define(SIZE_Z, 1f);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        setBoundingBox(makeBoundingBox());
    }

    /** The synced size, standing on the entity's position. */
    @Override
    protected AABB makeBoundingBox() {
        Vec3 p = position();
        double hx = entityData.get(SIZE_X) / 2, hz = entityData.get(SIZE_Z) / 2;
        return new AABB(p.x - hx, p.y, p.z - hz, p.x + hx, p.y + entityData.get(SIZE_Y), p.z + hz);
    }

    /** Stays where it is put: no movement, gravity or pushing. */
    @Override
    public void tick() {
    }

    @Override
    public boolean canBeCollidedWith() {
        return isAlive();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}
}
