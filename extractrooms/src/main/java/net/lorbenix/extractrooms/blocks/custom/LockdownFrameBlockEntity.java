/*
 * Runs a shutter door inside a rectangular portal frame and keeps its server and client views in
 * step. Progress runs from 0 (open, shutter edge at maxY) to 1 (closed), as a leg from
 * startProgress to targetProgress that begins at animStartTick. A clampedLandingProgress of zero
 * or more marks where the shutter came to rest. Each server tick, only the block entity at the
 * canonical position runs the door: it limits the target by obstructions, clears or crushes what
 * is in the path, mines blocking blocks and moves a collision entity. Every state change is sent
 * to clients as the full saved tag, and the client uses it for the moving sound and a one-time
 * camera shake on landing.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.HashMap;
import java.util.Map;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.client.ScreenShakeHandler;
import net.lorbenix.extractrooms.client.sound.ShutterSoundHandler;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.run.LockdownPortalData;
import net.lorbenix.milkywaylib.block.kinetic.ObstructionCrusher;
import net.lorbenix.milkywaylib.client.fx.CameraShakeAPI;
import net.lorbenix.milkywaylib.entity.DynamicCollisionEntity;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.lorbenix.milkywaylib.util.WorldEffectsUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class LockdownFrameBlockEntity extends BlockEntity {

    /**
     * Resolved against the damage type registry only when entities are crushed; getHolderOrThrow
     * throws if no damage type with this key is registered.
     */
    private static final ResourceKey<DamageType> SHUTTER_CRUSH_KEY =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "shutter_crush"));

    /**
     * Direction of the current leg: true while closing or held closed, false while opening or idle
     * open.
     */
    public boolean closing = false;
    /**
     * Game time the current leg began; 0 means no leg is running, and handleOpeningTick then only
     * removes the collision entity.
     */
    public long animStartTick = 0;
    /**
     * Client copy of animStartTick, set from packets in loadAdditional and adopted in clientTick
     * when still unset.
     */
    public long clientAnimStartTick = 0;
    public boolean playerBuilt = false;
    /**
     * -1 while the shutter is travelling or no leg has landed; otherwise the progress at which it
     * stopped, which every new leg takes as its start.
     */
    public float clampedLandingProgress = -1.0f;

    // Persistent Kinematic state
    public float startProgress = 0;
    /**
     * While closing, handleClosingTick overwrites this each tick with the current obstruction
     * limit.
     */
    public float targetProgress = 0;

    /**
     * Cached portal bounds; null makes getOrFindBounds search again.
     */
    public RectangularBounds bounds = null;
    /**
     * Client-only flag so the camera shake fires once per closing landing.
     */
    public boolean shakeTriggered = false;
    /**
     * On the server this also acts as the landed flag: it is set once the landing or opening end
     * has been handled, and it suppresses crushing.
     */
    public boolean soundPlayed = false;
    public boolean removingShutters = false;
    /**
     * Passed to the animation helper; set only by resumeClosingFromJammed and cleared by both
     * deactivations.
     */
    public boolean isResumingFromBreak = false;
    private DynamicCollisionEntity collisionEntity = null;
    /**
     * Obstructing block positions being mined by the shutter, mapped to progress values;
     * ObstructionCrusher updates it and the opening tick clears it.
     */
    private final Map<BlockPos, Float> activeMiningBlocks = new HashMap<>();

    public LockdownFrameBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.LOCKDOWN_FRAME_BE.get(), pos, state);
    }

    
    // Guards
    private boolean boundsSearched = false;
    /**
     * Starts at -100, but the first search never waits because boundsSearched is still false.
     */
    private long lastScanGameTime = -100;
    /**
     * Read by setRemoved, so removal during a chunk unload keeps the saved portal active.
     */
    private boolean chunkUnloading = false;

    

    // ── Bounds ──

    public RectangularBounds getOrFindBounds() {
        // A cached result is reused for good; only a failed (null) search is retried.
        if (bounds != null) return bounds;
        if (level == null) return null;
        long gameTime = level.getGameTime();
        // A failed search is retried at most once per 100 game ticks: after a miss at tick 500,
        // calls up to 599 return null and tick 600 searches again.
        if (boundsSearched && Math.abs(gameTime - lastScanGameTime) < 100) {
            return null;
        }
        lastScanGameTime = gameTime;
        boundsSearched = true;
        bounds = LockdownFrameBlock.findPortal(level, worldPosition);
        return bounds;
    }

    // ── Physics ──

    public Vec3 getCenterPos() {
        var b = getOrFindBounds();
        if (b == null) return Vec3.atCenterOf(worldPosition);
        // With fixX the door plane lies at x = fixed and spans z; with minH 10 and maxH 14 the
        // span centre is 12.5, and +0.5 moves fixed to the block centre.
        return new Vec3(
                b.fixX() ? b.fixed() + 0.5 : (b.minH() + b.maxH()) / 2.0 + 0.5,
                (b.minY() + b.maxY()) / 2.0 + 0.5,
                b.fixX() ? (b.minH() + b.maxH()) / 2.0 + 0.5 : b.fixed() + 0.5
        );
    }

    public void updateCollisionEntity(Level level, RectangularBounds b, float p) {
        if (b == null) return;

        // Bottom edge of the shutter: with maxY 10, interiorHeight 4 and p 0.5 it sits at y 8.
        double currentY = b.maxY() - (p * b.interiorHeight());

        // Skip / remove collision entity when the door is fully open
        if (currentY >= b.maxY() - 0.05) {
            removeCollisionEntity();
            return;
        }

        // Spawn or update the entity
        var box = b.fixX()
                ? new AABB(b.fixed() + 0.25, currentY, b.minH() + 1.0, b.fixed() + 0.75, b.maxY(), b.maxH())
                : new AABB(b.minH() + 1.0, currentY, b.fixed() + 0.25, b.maxH(), b.maxY(), b.fixed() + 0.75);

        // A live entity is moved in place; a discarded or killed one is replaced by a fresh spawn.
        if (collisionEntity != null && collisionEntity.isAlive()) {
            collisionEntity.updateBounds(box);
        } else {
            collisionEntity = ModEntities.LOCKDOWN_SHUTTER_COLLISION.get().create(level);
            if (collisionEntity != null) {
                collisionEntity.updateBounds(box);
                level.addFreshEntity(collisionEntity);
            }
        }
    }

    public void removeCollisionEntity() {
        // The field is cleared only when the entity is still alive; a dead reference stays until
        // updateCollisionEntity replaces it.
        if (collisionEntity != null && collisionEntity.isAlive()) {
            collisionEntity.discard();
            collisionEntity = null;
        }
    }

    public void activate(RectangularBounds b) {
        this.bounds = b;
        // Bounds are stored first, so a repeated call while already closing only refreshes them.
        if (closing) return;
        float maxP = getMaxAllowedProgress(level);

        // If there's an immediate obstruction, DON'T even start the animation. Just stay closed and silent.
        if (maxP <= 0.001f) {
            this.closing = true;
            this.soundPlayed = true;
            this.targetProgress = 0.0f;
            this.startProgress = 0.0f;
            this.clampedLandingProgress = 0.0f;
            this.clientAnimStartTick = 0L;
            this.animStartTick = 0L;
            setChanged();
            sendUpdate();
            return;
        }

        // Starts from the rest point if landed, otherwise from the shown progress, so a reversal
        // mid-travel continues from where the shutter is instead of jumping.
        this.startProgress = (clampedLandingProgress >= 0.0f) ? clampedLandingProgress : getDisplayProgress(0.0f);
        this.targetProgress = maxP;
        // Without a level the tick is 0, which the opening tick reads as no leg running.
        this.animStartTick = level != null ? level.getGameTime() : 0L;
        this.closing = true;
        this.clampedLandingProgress = -1.0f;
        this.soundPlayed = false;
        this.shakeTriggered = false;
        setChanged();
        sendUpdate();
    }

    public void deactivate() {
        if (!closing) return;
        
        // Capture current visual progress if we're currently closing (crushing)
        this.startProgress = (clampedLandingProgress >= 0.0f) ? clampedLandingProgress : getDisplayProgress(0.0f);
        this.targetProgress = 0.0f;
        this.animStartTick = level != null ? level.getGameTime() : 0L;
        // When opening, we always want to go all the way to 0
        this.isResumingFromBreak = false;
        this.soundPlayed = false;
        this.shakeTriggered = false;
        this.closing = false;
        this.clampedLandingProgress = -1.0f;
        setChanged();
        sendUpdate();
    }

    /**
     * Instantly removes the shutter and collision,
     * used when the frame itself is broken.
     */
    public void deactivateInstant(ServerLevel level) {
        // Stop mid-animation and remove collision immediately
        removeCollisionEntity();
        this.isResumingFromBreak = false;
        this.soundPlayed = false;
        this.shakeTriggered = false;
        this.closing = false;
        this.clientAnimStartTick = 0;
        this.animStartTick = 0;
        this.clampedLandingProgress = -1.0f;
        this.targetProgress = 0;
        this.startProgress = 0;
        // Dropping bounds makes the next getOrFindBounds search again, subject to its 100-tick
        // retry limit.
        this.bounds = null;
        setChanged();
        sendUpdate();
    }

    /**
     * Leaves closing untouched; both callers run inside handleClosingTick, where it is already
     * true.
     */
    public void resumeClosingFromJammed(ServerLevel level, RectangularBounds bounds, float newMaxP) {
        this.startProgress = (clampedLandingProgress >= 0.0f) ? clampedLandingProgress : getDisplayProgress(0.0f);
        this.targetProgress = newMaxP;
        this.animStartTick = level.getGameTime();
        this.clampedLandingProgress = -1.0f;
        this.shakeTriggered = false;
        this.soundPlayed = false;
        this.isResumingFromBreak = true;

        setChanged();
        sendUpdate();
    }

    public float getMaxAllowedProgress(Level level) {
        // Uses the cached bounds or a fresh search, so it can receive null bounds if the search
        // fails.
        return LockdownDoorAnimationHelper.getMaxAllowedProgress(level, getOrFindBounds());
    }

    // ── Server Tick ──

    public static void serverTick(Level level, BlockPos pos, BlockState state, LockdownFrameBlockEntity be) {
        // If chunks not loaded, skip entire tick
        RectangularBounds b = be.getOrFindBounds();
        // Returns before the validity check below, so nothing is torn down while part of the
        // portal is unloaded.
        if (b != null && !LockdownFrameBlock.isPortalChunksLoaded(level, b)) {
            return;
        }

        // ── Validity pulse check ──
        // If this block entity is the master block, frame is still intact, and bounds were cached → proceed.
        if (b != null && pos.equals(b.canonicalPos()) && LockdownFrameBlock.isFrameValid(level, b)) {
            ServerLevel srv = (ServerLevel) level;
            
            // Every 10 ticks, ensure nearby watchers are scheduled to tick
            if (srv.getGameTime() % 10 == 0) {
                ensureNearbyWatchersTicking(srv, b);
            }

            if (be.closing) {
                handleClosingTick(srv, be, b);
            } else {
                handleOpeningTick(srv, be, b);
            }
            return;
        }

        // Frame is invalid → instant cleanup
        if (be.bounds != null) {
            be.bounds = null;
            be.setChanged();
        }
        // animStartTick above 0 also covers an opening leg still in progress, which needs the full
        // reset.
        if (be.closing || be.animStartTick > 0) {
            be.deactivateInstant((ServerLevel) level);
        } else {
            be.removeCollisionEntity();
        }
    }

    /**
     * Scans one row at minY+1, at offsets -2, -1, 1 and 2 across the plane over minH..maxH
     * inclusive, for example 4 × 5 = 20 positions when minH is 10 and maxH is 14; unloaded
     * positions are skipped.
     */
    private static void ensureNearbyWatchersTicking(ServerLevel level, RectangularBounds b) {
        if (b == null) return;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int fixed = b.fixed();
        boolean fixX = b.fixX();

        // Check the columns up to two blocks in front of and behind the door plane
        int[] normalOffsets = {-2, -1, 1, 2};
        for (int offset : normalOffsets) {
            for (int h = b.minH(); h <= b.maxH(); h++) {
                p.set(fixX ? fixed + offset : h, b.minY() + 1, fixX ? h : fixed + offset);
                if (level.isLoaded(p)) {
                    BlockState st = level.getBlockState(p);
                    if (st.is(ModBlocks.WATCHER.get()) && !st.getValue(WatcherBlock.POWERED)) {
                        // Checking for a pending tick keeps repeated scans from stacking duplicate
                        // scheduled ticks.
                        if (!level.getBlockTicks().hasScheduledTick(p, ModBlocks.WATCHER.get())) {
                            level.scheduleTick(p, ModBlocks.WATCHER.get(), 1);
                        }
                    }
                }
            }
        }
    }

    private static void handleClosingTick(ServerLevel srv, LockdownFrameBlockEntity be, RectangularBounds b) {
        float maxP = LockdownDoorAnimationHelper.getMaxAllowedProgress(srv, b);

        // Landed short of its limit but the limit has since risen by more than 0.01: a new closing
        // leg starts from the rest point.
        if (be.soundPlayed && be.clampedLandingProgress >= 0 && maxP > be.clampedLandingProgress + 0.01f) {
            // Door is jammed but the obstruction is gone: resume closing
            be.resumeClosingFromJammed(srv, b, maxP);
            return;
        }

        // No room at all: the door lands at 0 at once, with no sound or particles.
        if (maxP <= 0.001f) {
            be.soundPlayed = true;
            be.clampedLandingProgress = 0.0f;
            be.removeCollisionEntity();
            return;
        }

        // Re-read each tick, so a block placed under a moving shutter lowers where it will land.
        be.targetProgress = maxP;
        float currProgress = be.getDisplayProgress(0);

        double currentDoorY = b.maxY() - ((double) currProgress * b.interiorHeight());

        // 1. Destroy replaceable blocks in the door's path
        destroyReplaceableBlocksHitByDoor(b, currentDoorY, srv);

        // 2. Crush entities (Only if actually moving toward current target)
        if (!be.soundPlayed && be.clampedLandingProgress < 0 && currProgress < be.targetProgress) {
            crushEntitiesInDoorPath(b, currentDoorY, srv);
        }

        // 3. Update collision entity position
        be.updateCollisionEntity(srv, b, currProgress);

        // 4. Obstruction block mining
        handleObstructionBlockMining(srv, be, b, currentDoorY);

        // 5. Reached landing spot
        if (currProgress >= be.targetProgress && !be.soundPlayed) {
            be.soundPlayed = true;
            be.clampedLandingProgress = be.targetProgress;

            be.updateCollisionEntity(srv, b, be.targetProgress);

            WorldEffectsUtils.playSoundAtBoundsCenter(srv, ModSounds.SHUTTER_CLOSE.get(), b, 1.0f, 1.0f);
            // Particles appear at the top of the highest obstruction, which is where the shutter
            // stopped.
            WorldEffectsUtils.spawnBoundsImpactParticles(srv, b, LockdownDoorAnimationHelper.getHighestObstructionTopY(srv, b), ParticleTypes.POOF, 8);
            be.sendUpdate(); // Immediate network sync
        }
    }

    private static void handleObstructionBlockMining(ServerLevel srv, LockdownFrameBlockEntity be, RectangularBounds b, double currentDoorY) {
        // Door height at the start of the leg; with current height it gives ObstructionCrusher the
        // vertical range swept so far.
        double startDoorY = b.maxY() - ((double) be.startProgress * b.interiorHeight());
        
        boolean anyBroken = ObstructionCrusher.handleObstructionBlockMining(
                srv, b, currentDoorY, startDoorY, be.activeMiningBlocks, 
                LockdownDoorAnimationHelper::isStructureBlock
        );

        if (anyBroken) {
            // Try to resume closing
            float newMaxP = LockdownDoorAnimationHelper.getMaxAllowedProgress(srv, b);
            // Since clampedLandingProgress is -1 during travel and at least 0 once landed, any
            // broken block starts a new leg from the current progress toward the new limit.
            if (newMaxP > be.clampedLandingProgress || be.clampedLandingProgress >= 0) {
                be.resumeClosingFromJammed(srv, b, newMaxP);
            }
        }
    }

    private static void handleOpeningTick(ServerLevel srv, LockdownFrameBlockEntity be, RectangularBounds b) {
        // Clear mining if we're opening
        if (!be.activeMiningBlocks.isEmpty()) {
            for (BlockPos p : be.activeMiningBlocks.keySet()) {
                // The id comes from the position hash, so the same position always maps to the
                // same id, and -1 clears that crack overlay.
                int breakerId = Math.abs(p.hashCode()) % 100000 + 10000;
                srv.destroyBlockProgress(breakerId, p, -1);
            }
            be.activeMiningBlocks.clear();
        }

        // No leg is running, so only a leftover collision box is cleared.
        if (be.animStartTick <= 0) {
            be.removeCollisionEntity();
            return;
        }

        float currProgress = be.getDisplayProgress(0);
        // Below 0.01 the shutter counts as open and needs no collision.
        if (currProgress > 0.01f) {
            be.updateCollisionEntity(srv, b, currProgress);
        } else {
            be.removeCollisionEntity();
        }

        float deltaP = Math.abs(be.targetProgress - be.startProgress);
        // Full-travel duration scaled by distance: a 0.5 move with a 40-tick full duration takes
        // 20 ticks, and never less than 1.
        float legDuration = Math.max(1, deltaP * LockdownDoorAnimationHelper.getDurationTicks(b, false));

        // The opening leg ends by elapsed time plus 2 ticks rather than by progress; clearing
        // animStartTick afterwards makes later ticks return early above.
        if (srv.getGameTime() - be.animStartTick >= (long) legDuration + 2 && !be.soundPlayed) {
            be.soundPlayed = true;
            be.clampedLandingProgress = 0.0f;
            be.removeCollisionEntity();
            WorldEffectsUtils.playSoundAtBoundsCenter(srv, ModSounds.SHUTTER_OPEN.get(), b, 1.0f, 1.0f);
            be.animStartTick = 0;
            be.sendUpdate();
        }
    }

    // ── Client Tick ──

    @OnlyIn(Dist.CLIENT)
    public static void clientTick(Level level, BlockPos pos, BlockState state, LockdownFrameBlockEntity be) {
        // 1. Guard: If BE was removed or we are unloading
        if (be.isRemoved()) {
            // Stops the looping shutter sound so it does not outlive the block entity.
            ShutterSoundHandler.stopSound(pos);
            return;
        }

        // 2. Guard: Dimension mismatch
        Minecraft mc = Minecraft.getInstance();
        // A block entity ticking in a level other than the one the player is in must not drive
        // sounds.
        if (mc.level != null && level != mc.level) {
            ShutterSoundHandler.stopSound(pos);
            return;
        }

        RectangularBounds b = be.getOrFindBounds();
        // Only the canonical block plays the sound, so one door yields one sound.
        if (b == null || !pos.equals(b.canonicalPos())) {
             ShutterSoundHandler.stopSound(pos);
             return;
        }

        long clientNow = level.getGameTime();

        // If animStartTick changed and differs from what we seen clientside, sync it
        if (be.clientAnimStartTick <= 0 && be.animStartTick > 0) {
            be.clientAnimStartTick = be.animStartTick;
        }

        // Only treat the door as moving while an animation is running and has not landed
        boolean isMoving = false;
        long start = be.clientAnimStartTick > 0 ? be.clientAnimStartTick : be.animStartTick;
        // Sound plays only while a leg is running and not landed.
        if (start > 0 && !be.soundPlayed && be.clampedLandingProgress < 0) {
            float elapsed = clientNow - start;
            // A start tick ahead of the client clock gives negative elapsed time, which keeps the
            // door silent.
            isMoving = elapsed >= 0 && Math.abs(be.getDisplayProgress(0) - be.targetProgress) > 0.005f;
        }

        if (isMoving) {
            float p = be.getDisplayProgress(0);
            double currentY = b.maxY() - (double) p * b.interiorHeight();
            double cx = b.fixX() ? b.fixed() + 0.5 : (b.minH() + b.maxH()) / 2.0 + 0.5;
            double cz = b.fixX() ? (b.minH() + b.maxH()) / 2.0 + 0.5 : b.fixed() + 0.5;
            Vec3 entityPos = new Vec3(cx, currentY, cz);
            // The sound source follows the shutter's bottom edge at the centre of the opening.
            ShutterSoundHandler.updateSound(be.getBlockPos(), entityPos, true);
        } else {
            ShutterSoundHandler.stopSound(be.getBlockPos());
        }

        // Fires once when a closing leg reaches a target above 0; a fully blocked activation sets
        // clientAnimStartTick to 0, so it never shakes.
        if (be.closing && be.clientAnimStartTick > 0 && be.getDisplayProgress(0) >= be.targetProgress && be.targetProgress > 0.001f && !be.shakeTriggered) {
            be.shakeTriggered = true;
            // Defaults are used when the config entries are null.
            long shakeDuration = Config.LOCKDOWN_DOOR_SHAKE_DURATION != null ? Config.LOCKDOWN_DOOR_SHAKE_DURATION.get() : 350;
            float shakeIntensity = Config.LOCKDOWN_DOOR_SHAKE_INTENSITY != null ? Config.LOCKDOWN_DOOR_SHAKE_INTENSITY.get().floatValue() : 3.5f;
            
            // Ensure the screen shake settings are synced
            ScreenShakeHandler.syncConfig();
            
            // Use the config for distance fall-off
            float shakeMaxDistance = Config.SCREEN_SHAKE_MAX_DISTANCE != null ? Config.SCREEN_SHAKE_MAX_DISTANCE.get().floatValue() : 32.0f;
            
            CameraShakeAPI.triggerAt(be.getCenterPos(), shakeDuration, shakeIntensity, shakeMaxDistance);
        }
    }

    // ── Lifecycle Overrides ──

    @Override
    public void setRemoved() {
        // Collision is cleared on both sides; the portal data is deactivated only on the server
        // and only for a real removal, not a chunk unload.
        super.setRemoved();
        removeCollisionEntity();
        if (level != null) {
            if (level.isClientSide) {
                ShutterSoundHandler.stopSound(getBlockPos());
            } else if (!chunkUnloading && bounds != null && level instanceof ServerLevel sl) {
                LockdownPortalData.get(sl).deactivate(bounds);
            }
        }
    }

    @Override
    public void onChunkUnloaded() {
        // Set before anything else so the setRemoved that follows an unload sees it.
        chunkUnloading = true;
        super.onChunkUnloaded();
        removeCollisionEntity();
        if (level != null && level.isClientSide) {
            ShutterSoundHandler.stopSound(getBlockPos());
        }
    }

    // ── Progress Computation ──

    public float getDisplayProgress(float partialTick) {
        // All animation state is passed in; the helper works out the progress from it and the
        // current game time.
        return LockdownDoorAnimationHelper.getDisplayProgress(
                closing, startProgress, targetProgress, clampedLandingProgress,
                animStartTick, clientAnimStartTick, partialTick, level, getOrFindBounds(), isResumingFromBreak);
    }

    // ── Door Path ──

    private static void destroyReplaceableBlocksHitByDoor(RectangularBounds b, double currentDoorY, ServerLevel level) {
        if (b == null) return;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int fixed = b.fixed();
        boolean fixX = b.fixX();
        int minH = b.minH() + 1, maxH = b.maxH();

        // Rows run from maxY-1 down to minY+1, and columns from minH+1 to maxH-1, so frame blocks
        // are never reached.
        for (int y = b.maxY() - 1; y > b.minY(); y--) {
            // A row is cleared once the shutter edge is within 0.05 above its top: an edge at y
            // 8.0 reaches row 7 (8.0 ≤ 8.05) and every row above it.
            if (currentDoorY <= y + 1.05) {
                for (int h = minH; h < maxH; h++) {
                    pos.set(fixX ? fixed : h, y, fixX ? h : fixed);
                    BlockState st = level.getBlockState(pos);
                    if (LockdownDoorAnimationHelper.isDestroyableByShutter(st)) {
                        level.destroyBlock(pos, true);
                    }
                }
            }
        }
    }

    private static void crushEntitiesInDoorPath(RectangularBounds b, double currentDoorY, ServerLevel level) {
        if (b == null) return;
        // Crush damage is 20 when the config entry is null.
        float crushDamage = Config.LOCKDOWN_DOOR_CRUSH_DAMAGE != null
                ? Config.LOCKDOWN_DOOR_CRUSH_DAMAGE.get().floatValue() : 20f;
        DamageSource src = new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(SHUTTER_CRUSH_KEY));

        ObstructionCrusher.crushEntitiesInDoorPath(level, b, currentDoorY, crushDamage, src);
    }

    private void sendUpdate() {
        // Only the server sends updates; sendBlockUpdated leads to getUpdatePacket for clients
        // tracking the block.
        if (level != null && !level.isClientSide) {
            BlockState st = getBlockState();
            level.sendBlockUpdated(worldPosition, st, st, Block.UPDATE_ALL);
        }
    }

    // ── NBT & Data Packets ──

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet body comes from getUpdateTag, so clients receive the same fields that are
        // saved to disk.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        return saveWithoutMetadata(provider);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider provider) {
        // handleUpdateTag passes the tag on to loadAdditional, which applies the client-side
        // adjustments there.
        handleUpdateTag(pkt.getTag(), provider);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putBoolean("closing", closing);
        tag.putLong("startTick", animStartTick);
        tag.putFloat("currentProgress", getDisplayProgress(0));
        tag.putBoolean("playerBuilt", playerBuilt);
        tag.putFloat("clampedLandingProgress", clampedLandingProgress);
        tag.putFloat("startP", startProgress);
        tag.putFloat("targetP", targetProgress);
        tag.putBoolean("isResumingFromBreak", isResumingFromBreak);
        // Bounds are written only when known, so a rescan is needed after load if they were never
        // found.
        if (bounds != null) {
            tag.put("bounds", bounds.save());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // The closing flag before loading, kept so a change of direction can reset the shake flag.
        boolean oldClosing = closing;
        closing = tag.getBoolean("closing");
        animStartTick = tag.getLong("startTick");
        playerBuilt = tag.getBoolean("playerBuilt");
        isResumingFromBreak = tag.contains("isResumingFromBreak") && tag.getBoolean("isResumingFromBreak");

        // Keys missing from the tag fall back to defaults: not landed, start at 0.
        clampedLandingProgress = tag.contains("clampedLandingProgress") ? tag.getFloat("clampedLandingProgress") : -1.0f;
        startProgress = tag.contains("startP") ? tag.getFloat("startP") : 0.0f;
        // With no saved target, a closing door aims for fully closed and an open one for 0.
        targetProgress = tag.contains("targetP") ? tag.getFloat("targetP") : (closing ? 1.0f : 0.0f);

        if (tag.contains("bounds")) {
            bounds = RectangularBounds.load(tag.getCompound("bounds"));
        }

        if (level != null && level.isClientSide) {
            // Every packet overwrites the client start tick with the server's.
            this.clientAnimStartTick = this.animStartTick;
            if (clampedLandingProgress >= 0) {
                // A landed shutter is pinned at its rest point on the client, so it cannot animate
                // away from it.
                startProgress = targetProgress = clampedLandingProgress;
            }
            // A change of direction or a new leg re-arms the camera shake for the next landing.
            if (oldClosing != closing || clampedLandingProgress < 0) {
                shakeTriggered = false;
            }
        }
    }
}
