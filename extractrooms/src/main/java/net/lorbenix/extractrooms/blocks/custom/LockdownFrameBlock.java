/*
 * Defines the frame block of a rectangular lockdown portal. The portal stands in a vertical plane,
 * with each frame block holding a redstone POWERED flag and an AXIS. findPortal works out which
 * portal a position belongs to: it tries the block entity's cached bounds first, then the
 * LockdownPortalData registry, then a flood-fill scan. It then checks that shape with
 * isFrameValid. Neighbor updates, placement and removal keep the registry and a single canonical
 * block entity (at bounds.canonicalPos()) in step with the portal's redstone power. That canonical
 * entity holds the shared closing and animation state that every frame of the portal drives.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.run.LockdownPortalData;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;

/**
 * A frame block of a rectangular lockdown portal lying in a vertical plane.
 */
public class LockdownFrameBlock extends BaseEntityBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone; codec() hands this instance out.
     */
    public static final MapCodec<LockdownFrameBlock> CODEC = simpleCodec(LockdownFrameBlock::new);
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    /**
     * Within this class GENERATED is only ever set to false, in the default state and on
     * placement.
     */
    public static final BooleanProperty GENERATED = BooleanProperty.create("generated");

    public LockdownFrameBlock(BlockBehaviour.Properties props) {
        super(props);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(POWERED, false)
                .setValue(AXIS, Direction.Axis.Y)
                .setValue(GENERATED, false)
        );
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED, AXIS, GENERATED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // AXIS comes from the face that was clicked: clicking the top of a block gives Y, and
        // clicking an east or west face gives X. POWERED reflects the redstone signal at the
        // target position at placement time.
        return this.defaultBlockState()
                .setValue(AXIS, ctx.getClickedFace().getAxis())
                .setValue(POWERED, ctx.getLevel().hasNeighborSignal(ctx.getClickedPos()))
                .setValue(GENERATED, false);
    }
    @Override
    public void setPlacedBy(Level level, BlockPos pos,
                            BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only placement by an entity reaches here, so the flag marks frames put down by hand;
        // setChanged makes sure the flag is saved with the chunk.
        if (level.getBlockEntity(pos) instanceof LockdownFrameBlockEntity be) {
            be.playerBuilt = true;
            be.setChanged();
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LockdownFrameBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns a ticker only when the type matches LOCKDOWN_FRAME_BE; the
        // side of the level picks the client or the server tick routine.
        return createTickerHelper(type, ModBlocks.LOCKDOWN_FRAME_BE.get(),
                level.isClientSide
                    ? (l, p, s, b) -> LockdownFrameBlockEntity.clientTick(l, p, s, b)
                    : (l, p, s, b) -> LockdownFrameBlockEntity.serverTick(l, p, s, b)
        );
    }

    /**
     * Returns true if pos lies strictly inside the portal opening (minH < h < maxH and
     * minY < y < maxY, in the portal's plane). Used by neighborChanged to ignore updates
     * coming from inside the opening.
     */
    private static boolean isInteriorPos(RectangularBounds b, BlockPos pos) {
        // Both Y bounds are exclusive, so with minY 10 and maxY 14 only y 11 to 13 count as
        // interior; the frame rows themselves never do.
        if (pos.getY() <= b.minY() || pos.getY() >= b.maxY()) return false;
        if (b.fixX()) {
            return pos.getX() == b.fixed() && pos.getZ() > b.minH() && pos.getZ() < b.maxH();
        } else {
            return pos.getZ() == b.fixed() && pos.getX() > b.minH() && pos.getX() < b.maxH();
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        if (level.isClientSide) return;

        // Positions that aren't part of a valid portal ignore updates entirely; shutter changes
        // are filtered only after the portal lookup, so they never touch power or animation.
        RectangularBounds bounds = findPortal(level, pos);
        if (bounds == null) return;
        if (neighborBlock == ModBlocks.LOCKDOWN_SHUTTER.get()) return;

        // Keeps this block's own POWERED flag matching its redstone input; UPDATE_ALL notifies
        // neighbors and clients.
        boolean powered = level.hasNeighborSignal(pos);
        if (powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        }

        // All portal state lives on the block entity at canonicalPos, so an update on any frame
        // block acts on the same shared instance.
        LockdownFrameBlockEntity canon = canonicalBe(level, bounds);
        if (canon == null) return;

        ServerLevel srv = (ServerLevel) level;

        // The animation stopped short of the progress now allowed: resume closing if the
        // portal is closing or powered, otherwise deactivate it.
        if (canon.soundPlayed && canon.clampedLandingProgress >= 0.0f) {
            // The 0.01 margin ignores float noise: with a landed progress of 0.50, a maxP of 0.505
            // does nothing, while 0.52 resumes or deactivates; either way the early return skips
            // the power evaluation below.
            float maxP = canon.getMaxAllowedProgress(level);
            if (maxP > canon.clampedLandingProgress + 0.01f) {
                if (canon.closing || isPortalPowered(level, bounds)) {
                    canon.resumeClosingFromJammed(srv, bounds, maxP);
                } else {
                    canon.deactivate();
                }
                return;
            }
        }

        // Updates from inside the portal opening don't re-evaluate the portal's power.
        if (isInteriorPos(bounds, neighborPos)) return;

        // One powered position anywhere on the ring powers the whole portal; the registry and the
        // canonical entity are both updated so they agree.
        boolean isPoweredNow = isPortalPowered(level, bounds);
        if (isPoweredNow) {
            LockdownPortalData.get(srv).activate(bounds);
            canon.activate(bounds);
        } else if (canon.closing) {
            // Power removed while closing: withdraw the portal.
            LockdownPortalData.get(srv).deactivate(bounds);
            canon.deactivate();
        }
        // else: portal is unpowered and we're not closing \u2014 nothing to undo.
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // old.is(this) filters out this block's own state changes, such as the POWERED toggle
        // below, so only a fresh placement runs the setup.
        if (level.isClientSide || old.is(this)) return;

        RectangularBounds bounds = findPortal(level, pos);
        if (bounds == null) return;

        LockdownFrameBlockEntity canon = canonicalBe(level, bounds);
        // Existing bounds on the canonical entity are never overwritten here, only filled in when
        // absent.
        if (canon != null && canon.bounds == null) {
            canon.bounds = bounds;
            canon.setChanged();
        }

        // POWERED is set even when no canonical entity exists, but activation needs one.
        if (level.hasNeighborSignal(pos)) {
            level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_ALL);
            if (canon != null) {
                LockdownPortalData.get((ServerLevel) level).activate(bounds);
                canon.activate(bounds);
            }
        }
    }

    /**
     * Collapses any registered portal containing this position when the frame is removed.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Swapping to another state of this same block, such as a POWERED change, keeps the
        // portal; super runs afterwards so the block entity is cleaned up last.
        if (!level.isClientSide && !newState.is(this)) {
            LockdownPortalData.get((ServerLevel) level).collapseContaining(pos, (ServerLevel) level);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Nullable
    private static LockdownFrameBlockEntity canonicalBe(Level level, RectangularBounds bounds) {
        // Yields null when the block at canonicalPos has no frame block entity, for example after
        // that frame was broken.
        return level.getBlockEntity(bounds.canonicalPos()) instanceof LockdownFrameBlockEntity lfbe ? lfbe : null;
    }

    /**
     * Checks every ring position, corners included, and skips the interior. For h 0..4 and y 0..3
     * that is 20 positions minus the 6 interior ones (h 1..3, y 1..2), so 14 are checked. It stops
     * at the first signal found.
     */
    public static boolean isPortalPowered(Level level, RectangularBounds bounds) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int h = bounds.minH(); h <= bounds.maxH(); h++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                if (h != bounds.minH() && h != bounds.maxH() && y != bounds.minY() && y != bounds.maxY())
                    continue;
                // With fixX the X coordinate is constant and h runs along Z; otherwise Z is
                // constant and h runs along X.
                pos.set(bounds.fixX() ? bounds.fixed() : h, y, bounds.fixX() ? h : bounds.fixed());
                if (level.hasNeighborSignal(pos)) return true;
            }
        }
        return false;
    }

    /**
     * Lockdown frames can't be pushed/pulled by pistons.
     */
    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    /**
     * Returns true if every position within the bounds is in a loaded chunk.
     */
    public static boolean isPortalChunksLoaded(Level level, RectangularBounds bounds) {
        // Unlike the frame checks, this covers the interior as well, so every position in the
        // rectangle must be in a loaded chunk.
        if (level == null || bounds == null) return false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int fixed = bounds.fixed();
        boolean fixX = bounds.fixX();
        for (int h = bounds.minH(); h <= bounds.maxH(); h++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                pos.set(fixX ? fixed : h, y, fixX ? h : fixed);
                if (!level.hasChunkAt(pos)) return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the bounds are between 3 and 32 in width and height, every non-corner
     * edge position holds a lockdown frame block and no interior position does. Corners are
     * ignored; unloaded positions fail on the server and are skipped on the client.
     */
    public static boolean isFrameValid(Level level, RectangularBounds bounds) {
        if (level == null || bounds == null) return false;
        int width = bounds.width();
        int height = bounds.height();
        // Bounds outside this range are rejected before any block is read.
        if (width < 3 || height < 3 || width > 32 || height > 32) return false;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int fixed = bounds.fixed();
        boolean fixX = bounds.fixX();
        for (int h = bounds.minH(); h <= bounds.maxH(); h++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                boolean isCorner = (h == bounds.minH() || h == bounds.maxH()) && (y == bounds.minY() || y == bounds.maxY());
                if (isCorner) continue;

                pos.set(fixX ? fixed : h, y, fixX ? h : fixed);
                // The server treats an unloaded position as a failure because it cannot be
                // confirmed; the client lets it pass so a partly loaded portal still resolves.
                if (!level.hasChunkAt(pos)) {
                    if (level.isClientSide) continue;
                    return false;
                }

                boolean isEdge = h == bounds.minH() || h == bounds.maxH() || y == bounds.minY() || y == bounds.maxY();
                boolean isFrame = level.getBlockState(pos).is(ModBlocks.LOCKDOWN_FRAME.get());
                // A missing edge frame fails the check, and so does any frame block placed inside
                // the opening.
                if (isEdge && !isFrame) return false;
                if (!isEdge && isFrame) return false;
            }
        }
        return true;
    }

    @Nullable
    public static RectangularBounds findPortal(Level level, BlockPos pos) {
        if (level == null || pos == null) return null;

        // Cached bounds are used only if they still contain the position. The client trusts them
        // without checking; the server revalidates them and drops them from the entity when they
        // no longer hold.
        if (level.getBlockEntity(pos) instanceof LockdownFrameBlockEntity be && be.bounds != null) {
            if (be.bounds.containsPos(pos)) {
                if (level.isClientSide) return be.bounds;
                if (isFrameValid(level, be.bounds)) return be.bounds;
                be.bounds = null;
            }
        }

        // A registered portal that has become invalid is removed from the registry, and the lookup
        // falls through to a fresh scan.
        if (level instanceof ServerLevel srv) {
            net.lorbenix.milkywaylib.multiblock.ActiveBoundsRegistry data = LockdownPortalData.get(srv);
            RectangularBounds activeBounds = data.findContaining(pos);
            if (activeBounds != null) {
                if (isFrameValid(level, activeBounds)) return activeBounds;

                // The registered frame is no longer valid: deactivate it.
                data.deactivate(activeBounds);
            }
        }

        // The plane with fixed X (portal running along Z) is tried first; the fixed-Z plane is
        // tried only if that fails.
        RectangularBounds scanned = scanVerticalPlane(level, pos, true);
        if (scanned == null) {
            scanned = scanVerticalPlane(level, pos, false);
        }
        return scanned;
    }

    @Nullable
    private static RectangularBounds scanVerticalPlane(Level level, BlockPos origin, boolean fixX) {
        if (level == null || origin == null) return null;
        // When the origin is not a frame, such as a position in the opening, the nearest-row frame
        // becomes the new origin. Rows are tried at dy 0, 1, 2 up to 32; within a row dh runs from
        // -32 to 32, and the row above is checked before the row below. At dy 0 both checks test
        // the same position.
        if (!level.getBlockState(origin).is(ModBlocks.LOCKDOWN_FRAME.get())) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            int fixed = fixX ? origin.getX() : origin.getZ();
            int originH = fixX ? origin.getZ() : origin.getX();
            int originY = origin.getY();

            BlockPos foundFrame = null;
            for (int dy = 0; dy <= 32; dy++) {
                for (int dh = -32; dh <= 32; dh++) {
                    pos.set(fixX ? fixed : originH + dh, originY + dy, fixX ? originH + dh : fixed);
                    if (level.hasChunkAt(pos) && level.getBlockState(pos).is(ModBlocks.LOCKDOWN_FRAME.get())) {
                        foundFrame = pos.immutable();
                        break;
                    }
                    pos.set(fixX ? fixed : originH + dh, originY - dy, fixX ? originH + dh : fixed);
                    if (level.hasChunkAt(pos) && level.getBlockState(pos).is(ModBlocks.LOCKDOWN_FRAME.get())) {
                        foundFrame = pos.immutable();
                        break;
                    }
                }
                if (foundFrame != null) break;
            }
            if (foundFrame == null) return null;
            origin = foundFrame;
        }
        int fixed = fixX ? origin.getX() : origin.getZ();
        int originH = fixX ? origin.getZ() : origin.getX();
        int originY = origin.getY();

        // visited.add runs before the block test, so non-frame neighbors are recorded too and the
        // 512 cap counts every inspected position, not only frames.
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        visited.add(origin);
        queue.add(origin);

        int minH = originH, maxH = originH, minY = originY, maxY = originY;
        while (!queue.isEmpty() && visited.size() <= 512) {
            BlockPos current = queue.poll();
            int curH = fixX ? current.getZ() : current.getX();
            int curY = current.getY();
            // The bounding box grows with each dequeued frame position, starting from the origin
            // alone.
            minH = Math.min(minH, curH);
            maxH = Math.max(maxH, curH);
            minY = Math.min(minY, curY);
            maxY = Math.max(maxY, curY);

            for (BlockPos n : new BlockPos[]{
                    current.above(), current.below(),
                    fixX ? current.north() : current.west(),
                    fixX ? current.south() : current.east()
            }) {
                // Only the four in-plane neighbors are followed, and only within 32 of the origin
                // along h and along y.
                if (Math.abs((fixX ? n.getZ() : n.getX()) - originH) > 32) continue;
                if (Math.abs(n.getY() - originY) > 32) continue;
                if (level.hasChunkAt(n) && visited.add(n) && level.getBlockState(n).is(ModBlocks.LOCKDOWN_FRAME.get())) {
                    queue.add(n);
                }
            }
        }

        // The bounding box of the connected frames is returned only if it passes the full shape
        // check; otherwise the caller gets null.
        RectangularBounds floodCandidate = new RectangularBounds(fixed, fixX, minH, maxH, minY, maxY);
        return isFrameValid(level, floodCandidate) ? floodCandidate : null;
    }
}
