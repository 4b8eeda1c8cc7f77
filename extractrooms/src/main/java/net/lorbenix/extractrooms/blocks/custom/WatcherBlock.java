/*
 * Makes a directional sensor that checks the box in front of it every tick for living,
 * non-spectator entities within 13 blocks. It picks the nearest one it can see, going by distance
 * along the facing axis. The power is 13 minus that distance, rounded and clamped, and a
 * WatcherTargetEvent may cancel the result or change the power. Gaining a target flips POWERED
 * like a latch; while the target stays and the block is powered, power follows the distance. Using
 * the block while it is powered switches it off.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.milkywaylib.block.sensor.DirectionalProximitySensor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public class WatcherBlock extends DirectionalProximitySensor {
    /**
     * 13 serves as the scan reach, the starting nearest distance, and the base that the output
     * power counts down from.
     */
    private static final int MAX_DISTANCE = 13;
    public static final MapCodec<WatcherBlock> CODEC = simpleCodec(WatcherBlock::new);

    public WatcherBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // This starts the tick loop; every path through tick schedules the next tick one game tick
        // later, so the watcher polls continuously.
        if (!level.isClientSide) level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean hasTarget = state.getValue(HAS_TARGET);
        boolean isPowered = state.getValue(POWERED);

        // A quick check for any living player within 15 blocks (13 + 2) skips the entity scan when
        // nobody is near, and clears HAS_TARGET if it was set.
        if (!level.hasNearbyAlivePlayer(
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                MAX_DISTANCE + 2.0)) {
            if (hasTarget) {
                BlockState newState = state.setValue(HAS_TARGET, false);
                level.setBlock(pos, newState, Block.UPDATE_ALL);
            }
            level.scheduleTick(pos, this, 1);
            return;
        }

        Direction facing = state.getValue(FACING);
        AABB scanBox = getScanBox(pos, facing, MAX_DISTANCE);
        List<LivingEntity> entities = level.getEntitiesOfClass(
                LivingEntity.class,
                scanBox,
                candidate -> !candidate.isSpectator());

        if (entities.isEmpty()) {
            if (hasTarget) {
                BlockState newState = state.setValue(HAS_TARGET, false);
                level.setBlock(pos, newState, Block.UPDATE_ALL);
            }
            level.scheduleTick(pos, this, 1);
            return;
        }

        // Since the search starts at 13, an entity 13 or more blocks away along the axis is never
        // chosen, even if it is inside the box.
        double minDistance = MAX_DISTANCE;
        LivingEntity closest = null;

        for (LivingEntity e : entities) {
            if (!hasLineOfSight(level, pos, facing, e)) continue;
            double dist = getAxisDistance(pos, e, facing);
            if (dist < minDistance) {
                minDistance = dist;
                closest = e;
            }
        }

        if (closest == null) {
            if (hasTarget) {
                BlockState newState = state.setValue(HAS_TARGET, false);
                level.setBlock(pos, newState, Block.UPDATE_ALL);
            }
            level.scheduleTick(pos, this, 1);
            return;
        }

        // Example: an axis distance of 4.2 gives 13 - 4.2 = 8.8, which rounds to 9.
        int currentPower = Mth.clamp((int) Math.round(MAX_DISTANCE - minDistance), 0, 15);
        var event = new ExtractroomsEvents.WatcherTargetEvent(level, pos, closest, currentPower);
        // When the event is cancelled, the state stays as it is, HAS_TARGET included, and the
        // watcher tries again next tick.
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            level.scheduleTick(pos, this, 1);
            return;
        }
        // Listeners may replace the power, and it is used as returned, with no clamping again
        // here.
        currentPower = event.getPowerOutput();

        // POWERED flips only when a new target appears. For example, when the watcher is off and
        // an entity steps in, it turns on with the computed power. When the entity leaves, only
        // HAS_TARGET clears. When an entity steps in again, the watcher turns off with power 0.
        if (!hasTarget) {
            boolean newPowered = !isPowered;
            int newPower = newPowered ? currentPower : 0;
            spawnIrisParticles(level, pos, facing);
            BlockState newState = state
                    .setValue(HAS_TARGET, true)
                    .setValue(POWERED, newPowered)
                    .setValue(POWER, newPower);
            level.setBlock(pos, newState, Block.UPDATE_ALL);
            updateNeighbors(level, pos, newState);
        } else if (isPowered && state.getValue(POWER) != currentPower) {
            BlockState newState = state.setValue(POWER, currentPower);
            level.setBlock(pos, newState, Block.UPDATE_ALL);
            updateNeighbors(level, pos, newState);
        }

        level.scheduleTick(pos, this, 1);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Use works only while the watcher is powered. HAS_TARGET is kept, so the latch does not
        // flip again until the target is lost and found again. sidedSuccess reports success on the
        // client and consume on the server.
        if (state.getValue(POWERED)) {
            if (!level.isClientSide) {
                if (level instanceof ServerLevel srv) {
                    BlockState newState = state.setValue(POWERED, false).setValue(POWER, 0);
                    level.setBlock(pos, newState, Block.UPDATE_ALL);
                    updateNeighbors(level, pos, newState);
                    spawnIrisParticles(srv, pos, state.getValue(FACING));
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // On the client there is a 25% chance per animate tick to place a redstone dust particle
        // at the eye point, jittered up to 0.075 on each axis.
        if (state.getValue(POWERED) && random.nextFloat() < 0.25F) {
            Direction facing = state.getValue(FACING);
            double offset = 0.375;
            double px = pos.getX() + 0.5 - facing.getStepX() * offset + (random.nextDouble() - 0.5) * 0.15;
            double py = pos.getY() + 0.5 - facing.getStepY() * offset + (random.nextDouble() - 0.5) * 0.15;
            double pz = pos.getZ() + 0.5 - facing.getStepZ() * offset + (random.nextDouble() - 0.5) * 0.15;
            level.addParticle(DustParticleOptions.REDSTONE, px, py, pz, 0, 0, 0);
        }
    }

    /**
     * A clear ray to any of three points on the entity counts as sight. Each ray starts where the
     * line from the eye to the target leaves the watcher's own cell, moved 0.0001 toward the
     * target, so the watcher's own block does not block it. If that line never crosses the cell,
     * the ray starts at the eye. A hit on the watcher itself also counts as clear.
     */
    private static boolean hasLineOfSight(Level level, BlockPos pos, Direction facing, LivingEntity entity) {
        Vec3 start = getEyePosition(pos, facing);
        // multi-point check — entity eyes/center/near feet — any clear ray counts
        Vec3[] targets = {
                entity.getEyePosition(),
                entity.getBoundingBox().getCenter(),
                new Vec3(entity.getX(), entity.getY() + 0.1, entity.getZ())
        };
        for (Vec3 target : targets) {
            Vec3 from = new AABB(pos).clip(target, start)
                    .map(exit -> exit.add(target.subtract(exit).normalize().scale(1.0E-4)))
                    .orElse(start);
            // The ray tests block collision shapes only and ignores fluids, so water or lava does
            // not hide an entity.
            ClipContext ctx = new ClipContext(from, target,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    entity);
            BlockHitResult hit = level.clip(ctx);
            if (hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(pos)) return true;
        }
        return false;
    }

    private static Vec3 getEyePosition(BlockPos pos, Direction facing) {
        // Ray start: 0.375 from the block centre against `facing`, nudged
        // back 0.05 toward it.
        double offset = 0.375;
        double nudge = 0.05;
        // Example: facing north (step z = -1) gives z = pos + 0.5 + 0.375 - 0.05 = pos + 0.825,
        // while x and y stay at the centre.
        return new Vec3(
                pos.getX() + 0.5 - facing.getStepX() * offset + facing.getStepX() * nudge,
                pos.getY() + 0.5 - facing.getStepY() * offset + facing.getStepY() * nudge,
                pos.getZ() + 0.5 - facing.getStepZ() * offset + facing.getStepZ() * nudge
        );
    }

    private static void spawnIrisParticles(ServerLevel level, BlockPos pos, Direction facing) {
        double offset = 0.375;
        double px = pos.getX() + 0.5 - facing.getStepX() * offset;
        double py = pos.getY() + 0.5 - facing.getStepY() * offset;
        double pz = pos.getZ() + 0.5 - facing.getStepZ() * offset;
        // The server sends six dust particles to clients at the un-nudged eye point, spread 0.08
        // per axis.
        level.sendParticles(DustParticleOptions.REDSTONE, px, py, pz, 6, 0.08, 0.08, 0.08, 0.01);
    }
}
