/*
 * A physics-free seat entity that a player rides while sitting on a generic chair block.
 * createAndSit mounts the player on a seat already in that block, or spawns a new one 0.85 above
 * the block base. On the server, tick removes the seat once it has no rider, the block is no
 * longer a chair, or the chair is barricaded. Seats are never saved, so none survive a reload.
 * getDismountLocationForPassenger decides where the rider stands on getting off.
 */
package net.lorbenix.extractrooms.entities.custom;

import java.util.List;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ChairSeatEntity extends Entity {
    public ChairSeatEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With noPhysics set, the seat is not moved by collision with the chair block it sits
        // inside.
        noPhysics = true;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            // blockPosition floors the coordinates, so a seat at y+0.85 still resolves to the
            // chair's own block.
            BlockPos pos = blockPosition();
            BlockState state = level().getBlockState(pos);
            // Nur existieren, solange ein Spieler sitzt und ein Stuhl-Block ohne Barrikade da ist
            if (getPassengers().isEmpty()
                    || !state.is(ModBlocks.GENERIC_CHAIR.get())
                    || state.getValue(GenericChairBlock.BARRICADE)) {
                discard();
            }
        }
    }

    @Override
    public boolean shouldBeSaved() {
        // Keeps seats out of saved chunk data; the next sit creates a fresh one.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        BlockPos pos = blockPosition();
        BlockState state = level().getBlockState(pos);
        if (state.is(ModBlocks.GENERIC_CHAIR.get())) {
            Direction facing = state.getValue(GenericChairBlock.FACING);
            // Stehe auf gleicher Block-Ebene um 1 Block voraus (nicht +1 hoch)
            BlockPos front = pos.relative(facing);
            // Only an air block counts as open; anything else falls through to standing on top of
            // the chair. Example: a chair at (10,64,5) facing north with air at (10,64,4) gives
            // (10.5, 64.05, 4.5).
            if (level().getBlockState(front).isAir()) {
                return new Vec3(front.getX() + 0.5, pos.getY() + 0.05, front.getZ() + 0.5);
            }
        }
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5);
    }

    public static InteractionResult createAndSit(Level level, BlockPos pos, Player player) {
        // The client only reports success; spawning and mounting happen on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        // Prüfe ob schon ein Seat-Entity existiert
        List<ChairSeatEntity> existing = level.getEntitiesOfClass(ChairSeatEntity.class, new AABB(pos));
        if (!existing.isEmpty()) {
            ChairSeatEntity seat = existing.get(0);
            // An occupied seat is not shared; the click is still consumed, but the second player
            // stays standing.
            if (seat.getPassengers().isEmpty()) {
                player.startRiding(seat);
            }
            return InteractionResult.CONSUME;
        }

        // Erstelle neues Seat-Entity und setz den Spieler rein
        ChairSeatEntity seat = new ChairSeatEntity(ModEntities.CHAIR_SEAT.get(), level);
        // Centred horizontally and 0.85 up inside the chair block, so blockPosition and the AABB
        // lookup above both find this chair.
        seat.setPos(pos.getX() + 0.5, pos.getY() + 0.85, pos.getZ() + 0.5);
        level.addFreshEntity(seat);
        player.startRiding(seat);
        return InteractionResult.CONSUME;
    }
}
