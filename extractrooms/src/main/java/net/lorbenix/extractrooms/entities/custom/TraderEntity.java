package net.lorbenix.extractrooms.entities.custom;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.milkywaylib.entity.ai.RadialPathSearch;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The Trader: a mob that chases a targeted player, grabs them, and carries
 * them along a long path to a far-away spot.
 *
 * Behaviors:
 *  - Synced state machine via {@link #DATA_STATE}: SEARCHING / CARRYING / FLEEING.
 *  - SEARCHING: {@link RunToPickupPlayerGoal} chases the targeted player and
 *    mounts them on contact.
 *  - CARRYING: the player rides the mob and {@link CarryPlayerToDestinationGoal}
 *    walks the carrying path, recomputing or breaking furniture when stuck.
 *  - The player can fight back: enough hits while carrying ejects the
 *    rider and switches to {@link #STATE_FLEEING}. {@link FleeAndDespawnGoal}
 *    then runs it to a spot out of sight and despawns it once hidden, unless
 *    another grabbable player is nearby, in which case it re-targets instead.
 */
public class TraderEntity extends Monster {

    // ── State ─────────────────────────────────────────────────────────────────

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(TraderEntity.class, EntityDataSerializers.INT);

    /**
     * These values are stored as plain ints in the synced state and in saves under TraderState, so
     * renumbering them changes the meaning of Traders already saved.
     */
    public static final int STATE_SEARCHING = 0;
    public static final int STATE_CARRYING  = 1;
    public static final int STATE_FLEEING   = 2;

    /** Default number of hits taken while carrying before the Trader lets go and flees. */
    private static final int HITS_TO_ESCAPE = 3;

    /** The route the mob is currently walking. */
    @Nullable
    private Path activePath = null;

    /** Ticks spent carrying — drives the carry timeout. */
    private int carryingTicks = 0;

    /** Ticks spent fleeing. */
    private int fleeingTicks = 0;

    /**
     * Cached reference to the carried player, kept even when
     * {@link #getFirstPassenger()} no longer returns them, so the carry can be
     * restored or released correctly.
     */
    @Nullable
    private Player carriedPlayer = null;

    /** Where the Trader started the carry — used to measure how far it has travelled. */
    @Nullable
    private BlockPos startPickupPos = null;

    /** Hits dealt *during* this carry; reset on grab. Drives the escape. */
    private int hitsReceivedWhileCarrying = 0;

    public TraderEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    // ── Synced data ───────────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // New Traders start searching. carriedPlayer and activePath are not saved; after a load,
        // tick() re-reads the player from the first passenger and recomputes a route.
        builder.define(DATA_STATE, STATE_SEARCHING);
    }

    public int getState() {
        return entityData.get(DATA_STATE);
    }

    public void setState(int state) {
        entityData.set(DATA_STATE, state);
    }

    /** True while this Trader is actively carrying a player. */
    public boolean isCarrying() {
        return getState() == STATE_CARRYING;
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("TraderState", getState());
        tag.putInt("CarryingTicks", carryingTicks);
        tag.putInt("FleeingTicks", fleeingTicks);
        tag.putInt("HitsReceivedWhileCarrying", hitsReceivedWhileCarrying);
        // The pickup position is written only when set, and the reader restores it only when
        // StartPickupX exists, so a null position survives a save and load.
        if (startPickupPos != null) {
            tag.putInt("StartPickupX", startPickupPos.getX());
            tag.putInt("StartPickupY", startPickupPos.getY());
            tag.putInt("StartPickupZ", startPickupPos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getInt returns 0 for a missing key, so a tag without TraderState loads as SEARCHING.
        setState(tag.getInt("TraderState"));
        carryingTicks = tag.getInt("CarryingTicks");
        fleeingTicks  = tag.getInt("FleeingTicks");
        hitsReceivedWhileCarrying = tag.getInt("HitsReceivedWhileCarrying");
        if (tag.contains("StartPickupX")) {
            startPickupPos = new BlockPos(
                    tag.getInt("StartPickupX"),
                    tag.getInt("StartPickupY"),
                    tag.getInt("StartPickupZ"));
        }
    }

    // ── Pathing ───────────────────────────────────────────────────────────────

    /**
     * Ground navigation that opens doors, passes doorways and can float.
     */
    @Override
    protected PathNavigation createNavigation(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(true);
        nav.setCanPassDoors(true);
        nav.setCanFloat(true);
        return nav;
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Chase the targeted player and grab them.
        goalSelector.addGoal(1, new RunToPickupPlayerGoal(this));
        // Ride-and-walk goal while carrying.
        goalSelector.addGoal(2, new CarryPlayerToDestinationGoal(this));
        // After an escape, run to a hidden spot and despawn.
        goalSelector.addGoal(3, new FleeAndDespawnGoal(this));

        // Idle wandering when not actively doing anything else.
        goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Target the nearest visible player within 48 blocks who is in
        // survival/adventure and not riding anything.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
                this, Player.class, 10, /*mustSee*/ true, /*mustReach*/ false,
                p -> p instanceof Player player
                        && !player.isCreative()
                        && !player.isSpectator()
                        && !player.isPassenger()
                        && player.getVehicle() == null
                        && this.distanceToSqr(player) <= 48.0 * 48.0));
    }

    // ── Spawn rules ───────────────────────────────────────────────────────────

    /**
     * Standard monster placement but only inside the Backrooms, with a
     * non-air block below, and a light level of at least 7.
     */
    public static boolean checkSpawnRules(
            EntityType<? extends TraderEntity> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos,
            RandomSource random
    ) {
        if (!Extractrooms.isBackroomsDimension(level.getLevel().dimension())) return false;
        // The light threshold of 7 is the same one calculateCarryingPath uses to tell lit nodes
        // from dark ones.
        return Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) >= 7;
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes() {
        // ATTACK_DAMAGE is 0 because contact grabs rather than hurts. FOLLOW_RANGE bounds how far
        // the navigator will search, so it must stay above the 256-block targets used by
        // calculateCarryingPath.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                // Far follow range so it can path across multiple compartments.
                .add(Attributes.FOLLOW_RANGE, 300.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.TRADER_AMBIENT.get();
    }

    @Override
    public int getAmbientSoundInterval() {
        // 240 ticks is 12 seconds at 20 ticks per second.
        return 240;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.TRADER_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.TRADER_DEATH.get();
    }

    @Override
    public float getVoicePitch() {
        // Each nextFloat is in [0, 1), so the difference is in (-1, 1) and the pitch falls between
        // about 0.70 and 0.94, centred on 0.82.
        return (this.random.nextFloat() - this.random.nextFloat()) * 0.12F + 0.82F;
    }

    // ── Misc ──────────────────────────────────────────────────────────────────

    @Override
    public float getPickRadius() {
        return 0.3f;
    }

    @Override
    public boolean shouldRiderSit() {
        return false;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // The step pitch varies between about 0.9 and 1.1.
        playSound(ModSounds.TRADER_STEP.get(), 0.8f, 1.0f + (random.nextFloat() - random.nextFloat()) * 0.1f);
    }

    /**
     * Counts successful hits while carrying. Once the configured number of
     * hits (default {@value #HITS_TO_ESCAPE}) has landed, the Trader ejects
     * its rider and starts fleeing.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only hits that super.hurt() accepted are counted, so a hit it rejects does not move the
        // Trader closer to letting go.
        boolean hit = super.hurt(source, amount);
        if (level().isClientSide() || getState() != STATE_CARRYING || !hit) return hit;
        // With a null config value the built-in default of 3 applies.
        int neededHits = Config.TRADER_HITS_TO_ESCAPE != null
                ? Config.TRADER_HITS_TO_ESCAPE.get() : HITS_TO_ESCAPE;
        // The counter only grows in CARRYING and is reset on a grab or a re-target, so hits taken
        // while searching or fleeing never count.
        hitsReceivedWhileCarrying++;
        if (hitsReceivedWhileCarrying >= neededHits) {
            startFleeing();
        }
        return hit;
    }

    /**
     * Force the Trader onto the supplied path instead of letting the
     * pathfinder choose a destination.
     */
    void followPath(@Nullable Path path) {
        // A null path is stored as well. While CARRYING, tick() then retries calculateCarryingPath
        // on every following tick until one succeeds.
        this.activePath = path;
        if (path != null) {
            // The speed multiplier 1.65 scales MOVEMENT_SPEED 0.35; chasing uses 1.35.
            getNavigation().moveTo(path, 1.65);
        }
    }

    /**
     * Fallback for when the Trader is stuck: scan the adjacent cells for a
     * piece of furniture it knows how to break (desk, filing cabinet,
     * non-barricaded generic chair, LootR cabinet) and destroy the first one
     * found. Returns true when it actually destroyed something.
     */
    boolean clearBlockingFurniture() {
        if (!(level() instanceof ServerLevel serverLevel)) return false;
        BlockPos base = blockPosition();
        // Check the four cardinal directions at body height and head height.
        BlockPos[] candidates = new BlockPos[] {
                base.north(), base.south(), base.east(), base.west(),
                base.above().north(), base.above().south(), base.above().east(), base.above().west()
        };
        // The order is north, south, east, west, then the same four one block up. At most one
        // block is destroyed per call.
        for (BlockPos pos : candidates) {
            BlockState state = serverLevel.getBlockState(pos);
            if (!isClearableFurniture(state)) continue;
            // The true flag makes the broken furniture drop its items.
            serverLevel.destroyBlock(pos, true, this);
            return true;
        }
        return false;
    }

    /** The list of furniture the Trader is willing to break through. */
    private static boolean isClearableFurniture(BlockState state) {
        if (state.is(ModBlocks.DESK_TABLE.get())) return true;
        if (state.is(ModBlocks.FILING_CABINET.get())) return true;
        if (state.is(ModBlocks.GENERIC_CHAIR.get())) {
            // Barricaded chairs are left alone.
            return !Boolean.TRUE.equals(state.getValue(GenericChairBlock.BARRICADE));
        }
        // When LOOTR_FILING_CABINET is null, this check is skipped.
        if (ModBlocks.LOOTR_FILING_CABINET != null && state.is(ModBlocks.LOOTR_FILING_CABINET.get())) {
            return true;
        }
        return false;
    }

    /** Eject the rider, switch to fleeing, pick a hidden destination. */
    private void startFleeing() {
        // byHit is true only when the hit counter reached the threshold; timeouts, an invalid
        // player, being stuck and a finished route all report false.
        boolean byHit = hitsReceivedWhileCarrying
                >= (Config.TRADER_HITS_TO_ESCAPE != null ? Config.TRADER_HITS_TO_ESCAPE.get() : HITS_TO_ESCAPE);
        // Fire the release event before the carry state is torn down.
        if (carriedPlayer != null && carriedPlayer instanceof ServerPlayer sp) {
            // The event is posted while the rider is still mounted and the state is still
            // CARRYING.
            NeoForge.EVENT_BUS.post(new ExtractroomsEvents.TraderReleaseEvent(this, sp, byHit));
        }
        // The state has to leave CARRYING before ejectPassengers() runs, so removePassenger()
        // skips its carrying branch and stamps the dismount tick on the released player.
        setState(STATE_FLEEING);
        ejectPassengers();
        fleeingTicks = 0;
        // carriedPlayer is deliberately kept here: calculateFleePathToHiddenSpot() hides from that
        // player's eye, and findGrabbablePlayer() skips them when picking the next target.
        startPickupPos = null;
        getNavigation().stop();
        followPath(calculateFleePathToHiddenSpot());
    }

    /** Place the rider on top, slightly forward of the centre. */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        // This converts yaw to radians for the facing vector. With yRot 0 the offset is (0, 0.8),
        // which places the rider 0.8 blocks ahead on +Z.
        double yaw = -getYRot() * Mth.DEG_TO_RAD;
        double offsetX = 0.8 * Math.sin(yaw);
        double offsetZ = 0.8 * Math.cos(yaw);
        // The rider is held 1.1 blocks above the Trader's feet.
        moveFunction.accept(passenger, getX() + offsetX, getY() + 1.1, getZ() + offsetZ);
    }

    /**
     * Places the rider at our own position when they are ejected.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // The ejected player lands exactly on the Trader's feet position, with no search for free
        // space.
        return new Vec3(getX(), getY(), getZ());
    }

    /**
     * Block the carried player from dismounting while we are carrying them and
     * they are still alive and in survival/adventure.
     */
    @Override
    protected void removePassenger(Entity passenger) {
        if (isAlive() && getState() == STATE_CARRYING
                && passenger == carriedPlayer && carriedPlayer != null
                && carriedPlayer.isAlive()
                && !carriedPlayer.isCreative() && !carriedPlayer.isSpectator()) {
            // Undo the dismount; tick() remounts them, escaping works via the hit counter.
            super.removePassenger(passenger);
            return;
        }
        // Allow the dismount and record when it happened in persistent data.
        if (passenger instanceof Player p) {
            // Only dismounts that miss the branch above get this game-time stamp.
            p.getPersistentData().putLong("LastTradingDismountTick", this.level().getGameTime());
        }
        super.removePassenger(passenger);
    }

    // ── Routing ───────────────────────────────────────────────────────────────

    /**
     * Picks a destination roughly {@code minDistBlocks..maxDistBlocks} away and
     * has the navigator produce an actual {@link Path} to it. Every node must be
     * in a loaded chunk, and once the path has entered light it may not go back
     * into the dark.
     * <p>
     * Implementation: sample random ring points (rejecting ones mostly behind
     * the mob), have the navigator produce the path, validate every node, and
     * keep the LONGEST valid path among up to 4 attempts per distance tier.
     * @return a path the mob can walk for the next several seconds, or null
     *         if no candidate passed validation.
     */
    public Path calculateCarryingPath(int minDistBlocks, int maxDistBlocks) {
        if (!(level() instanceof ServerLevel serverLevel)) return null;
        BlockPos startPos = blockPosition();
        // A lit start forces the whole route to stay lit. A dark start may pass through dark nodes
        // until the first lit one, after which it must stay lit too.
        boolean startInDark = serverLevel.getMaxLocalRawBrightness(startPos) < 7;
        RandomSource rand = getRandom();
        // Used to reject candidates pointing mostly behind the mob's facing direction.
        Vec3 forwardDir = getLookAngle();
        Path bestPath = null;
        int bestLength = 0;
        // Distance schedule: requested range, then progressively shorter so a
        // cramped area still gets SOME ride instead of nothing.
        int[][] distanceTiers = new int[][]{
                {minDistBlocks, maxDistBlocks},
                {96, 160},
                {24, 64},
        };
        for (int[] range : distanceTiers) {
            int tierMin = range[0];
            int tierMax = range[1];
            // Each tier makes at most 4 createPath calls, so one call costs up to 12 pathfinds.
            for (int attempt = 0; attempt < 4; attempt++) {
                BlockPos targetPos = RadialPathSearch.randomRingPoint(
                        startPos, /*wrap*/ 61, tierMin, tierMax, rand);
                int tx = targetPos.getX(), tz = targetPos.getZ();
                Vec3 candDir = new Vec3(
                        tx - startPos.getX(), 0, tz - startPos.getZ()).normalize();
                // Reject candidates that lie mostly behind us; sideways is fine.
                if (forwardDir.lengthSqr() > 0.01 && candDir.dot(forwardDir) < -0.6) continue;
                if (!serverLevel.isLoaded(targetPos)) continue;
                if (serverLevel.getBlockState(targetPos).isSolidRender(serverLevel, targetPos)) continue;
                // The target itself must be lit.
                if (serverLevel.getMaxLocalRawBrightness(targetPos) < 7) continue;
                Path path = getNavigation().createPath(targetPos, 0);
                // Partial paths that cannot reach the target are still accepted once they have
                // more than 4 nodes.
                if (path == null || (!path.canReach() && path.getNodeCount() <= 4)) continue;
                boolean valid = true;
                boolean enteredLight = !startInDark;
                // Every node must be loaded and obey the light rule. From the 8th node on (i > 6),
                // any node within 4 blocks of the start (distSqr < 16) rejects the path.
                for (int i = 0; i < path.getNodeCount(); i++) {
                    BlockPos nodePos = path.getNode(i).asBlockPos();
                    if (!serverLevel.isLoaded(nodePos)) { valid = false; break; }
                    int light = serverLevel.getMaxLocalRawBrightness(nodePos);
                    if (light >= 7) {
                        enteredLight = true;
                    } else if (enteredLight) {
                        // Once we are in a lit zone we can't go back into the dark.
                        valid = false;
                        break;
                    }
                    // Anti back-and-forth: a real "long-distance" path must leave the spawn.
                    if (i > 6 && startPos.distSqr(nodePos) < 16.0) { valid = false; break; }
                }
                if (!valid) continue;
                // Length is measured in nodes, not blocks.
                int len = path.getNodeCount();
                if (len > bestLength) {
                    bestPath = path;
                    bestLength = len;
                    // This only leaves the attempt loop; the check below then ends the tier loop.
                    if (bestLength >= 120) break; // Good enough; don't waste ticks.
                }
            }
            if (bestPath != null) break; // Got something in this tier; use it.
        }
        return bestPath;
    }

    /**
     * Picks a hidden destination — sample positions in a ring, accept the
     * first one whose line of sight from the carried player's eye is blocked
     * and that has a usable path. Falls back to a point away from the player.
     */
    public Path calculateFleePathToHiddenSpot() {
        if (!(level() instanceof ServerLevel serverLevel)) return null;
        BlockPos startPos = blockPosition();
        // Without a carried player, check sight from a point above our own position.
        Vec3 playerEye = carriedPlayer != null
                ? carriedPlayer.getEyePosition()
                : position().add(0, 1.6, 0);
        RandomSource rand = getRandom();

        // Unlike the carrying search, the first candidate that passes is returned, not the
        // longest. There are 5 tries in a ring 24 to 47 blocks out.
        for (int attempt = 0; attempt < 5; attempt++) {
            BlockPos fleePos = RadialPathSearch.randomRingPoint(
                    startPos, /*wrap*/ 61, /*minDistBlocks*/ 24, /*maxDistBlocks*/ 47, rand);
            if (!serverLevel.isLoaded(fleePos)) continue;
            if (serverLevel.getBlockState(fleePos).isSolidRender(serverLevel, fleePos)) continue;
            // Verify there's at least one solid block between the player's eye
            // and the flee target — guarantees the Trader walks INTO cover.
            ClipContext ctx = new ClipContext(
                    playerEye,
                    Vec3.atCenterOf(fleePos),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this);
            // Any non-BLOCK result, a MISS, means the player's eye can see the target centre.
            // Fluids and entities never count as cover.
            if (serverLevel.clip(ctx).getType() != HitResult.Type.BLOCK) continue;
            // Path reach.
            Path path = getNavigation().createPath(fleePos, 0);
            if (path == null) continue;
            // This is the same partial-path rule as the carrying search.
            if (!path.canReach() && path.getNodeCount() <= 4) continue;
            return path;
        }
        // Nothing passed the occlusion test — fall back to a point away from
        // the player so the Trader at least moves.
        Vec3 awayDir = carriedPlayer != null
                ? position().subtract(carriedPlayer.position()).normalize()
                : getLookAngle();
        // A player at exactly the Trader's position gives a zero vector, so +X is used instead.
        if (awayDir.lengthSqr() < 0.01) {
            awayDir = new Vec3(1, 0, 0);
        }
        // The casts truncate toward zero. Away direction (0.6, 0, 0.8) gives an offset of (19, 0,
        // 25). The fallback keeps the current Y and is not checked for cover or light.
        BlockPos fallbackPos = blockPosition().offset(
                (int) (awayDir.x * 32), 0, (int) (awayDir.z * 32));
        // A null result leaves activePath null; FleeAndDespawnGoal then retries every 20 ticks.
        if (!serverLevel.isLoaded(fallbackPos)) return null;
        return getNavigation().createPath(fallbackPos, 0);
    }

    // ── State machine ─────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        int state = getState();
        if (state == STATE_CARRYING) {
            carryingTicks++;
            // First passenger is authoritative when present; otherwise fall back
            // to the cached carried player and remount them if still close.
            Entity passenger = getFirstPassenger();
            // The cached player is remounted only if they are within 4 blocks (16 = 4 squared) and
            // still a valid survival or adventure player.
            if (passenger instanceof Player p) {
                carriedPlayer = p;
            } else if (carriedPlayer != null
                    && carriedPlayer.isAlive()
                    && !carriedPlayer.isRemoved()
                    && !carriedPlayer.isCreative()
                    && !carriedPlayer.isSpectator()
                    && carriedPlayer.distanceToSqr(this) < 16.0) {
                // Snap them back the same tick.
                carriedPlayer.startRiding(this, true);
            }

            // Check the cached player, not just the current passenger.
            boolean playerInvalid = carriedPlayer == null
                    || !carriedPlayer.isAlive()
                    || carriedPlayer.isRemoved()
                    || carriedPlayer.isCreative()
                    || carriedPlayer.isSpectator();
            // Hard timeout: 120s (2400 ticks), after which the Trader gives up.
            boolean timeout = carryingTicks > 2400;
            if (playerInvalid || timeout) {
                startFleeing();
                return;
            }

            // No active path: compute a new one.
            if (activePath == null) {
                // This range differs from the 200 to 256 used on the first route picked at grab
                // time.
                followPath(calculateCarryingPath(160, 256));
            }

        } else if (state == STATE_FLEEING) {
            fleeingTicks++;
        }
    }

    // ── Nested goals ──────────────────────────────────────────────────────────

    /**
     * Run at the targeted player. Mount them on contact.
     */
    static class RunToPickupPlayerGoal extends Goal {
        private final TraderEntity mob;

        RunToPickupPlayerGoal(TraderEntity mob) {
            this.mob = mob;
        }

        @Override
        public boolean canUse() {
            if (mob.getState() != STATE_SEARCHING) return false;
            // This check keeps the Trader from picking up a player while it is itself riding
            // something.
            if (mob.isPassenger()) return false; // Already mounted somehow.
            LivingEntity target = mob.getTarget();
            if (!(target instanceof Player p)) return false;
            if (p.isCreative() || p.isSpectator()) return false;
            // Don't grab someone who is riding something.
            if (p.isPassenger() || p.getVehicle() != null) return false;
            return true;
        }

        /**
         * start() runs again each time canUse() turns true after failing, so the alert plays once
         * per chase, not once per Trader.
         */
        @Override
        public void start() {
            // Played ONCE when the Trader locks onto its new victim.
            LivingEntity target = mob.getTarget();
            if (target != null) {
                mob.playSound(ModSounds.TRADER_ALERT.get(), 1.0F, mob.getVoicePitch());
                mob.getNavigation().moveTo(target, 1.35);
            }
        }

        @Override
        public void tick() {
            // Clearing the target makes canUse() fail, which ends this goal. Contact means a
            // squared distance of at most 5.5, about 2.35 blocks.
            LivingEntity target = mob.getTarget();
            if (!(target instanceof Player p)
                    || p.isCreative() || p.isSpectator() || p.isPassenger() || p.getVehicle() != null) {
                // Target lost — clear and stay searching.
                mob.setTarget(null);
                return;
            }

            // Keep moving toward the target every tick.
            mob.getNavigation().moveTo(p, 1.35);

            // On contact: mount them!
            if (mob.distanceToSqr(p) <= 5.5) {
                // Fire the grab event FIRST so listeners can cancel before any
                // state changes; a cancelled grab keeps the Trader chasing.
                if (p instanceof ServerPlayer sp) {
                    ExtractroomsEvents.TraderGrabEvent grabE =
                            new ExtractroomsEvents.TraderGrabEvent(mob, sp);
                    NeoForge.EVENT_BUS.post(grabE);
                    // A cancelled grab changes nothing. The event is posted again on every tick
                    // the player stays in range.
                    if (grabE.isCanceled()) return; // skip the grab entirely.
                }
                // The force flag mounts the player even where a normal mount would be refused.
                p.startRiding(mob, true);
                // Grant the grab advancement.
                if (p instanceof ServerPlayer sp) {
                    RunManager.award(sp, "i_wanna_run_away");
                }
                // Plays ONCE when the player is grabbed.
                mob.playSound(ModSounds.TRADER_GRAB.get(), 1.0F, mob.getVoicePitch());
                mob.setState(STATE_CARRYING);
                mob.carryingTicks = 0;
                mob.carriedPlayer = p;
                // This position is the origin for the 220-block continuation limit and is cleared
                // again when fleeing starts.
                mob.startPickupPos = mob.blockPosition();
                mob.hitsReceivedWhileCarrying = 0;
                // Immediately pick a long-distance carrying route.
                mob.followPath(mob.calculateCarryingPath(200, 256));
            }
        }
    }

    /**
     * Walks {@link #activePath} while carrying. When the path is finished it
     * picks a continuation while still near the pickup spot and under the time
     * budget; when stuck it breaks furniture or recomputes a few times before
     * letting go and fleeing.
     */
    static class CarryPlayerToDestinationGoal extends Goal {
        private final TraderEntity mob;
        private Vec3 lastMobPos = Vec3.ZERO;
        private int immobileTicks = 0;

        CarryPlayerToDestinationGoal(TraderEntity mob) {
            this.mob = mob;
            // Own MOVE + LOOK so the idle-look goals don't fight us.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The goal needs a route. While activePath is null in CARRYING, tick() keeps trying to
            // supply one.
            return mob.getState() == STATE_CARRYING && mob.activePath != null;
        }

        @Override
        public void start() {
            lastMobPos = mob.position();
            immobileTicks = 0;
            // repathAttempts is reset only here, so the budget of 3 covers the whole run of this
            // goal, not each stuck event.
            repathAttempts = 0;
            mob.getNavigation().moveTo(mob.activePath, 1.65);
        }

        @Override
        public void tick() {
            // Stuck detection: if we haven't moved more than ~0.2m in 2 seconds
            // (or the navigator reports stuck), smash nearby furniture, or else
            // try a fresh path up to 3 times before letting go and fleeing.
            if (mob.activePath == null) return;
            // 0.04 is 0.2 squared; 40 immobile ticks is 2 seconds.
            if (mob.position().distanceToSqr(lastMobPos) < 0.04) {
                immobileTicks++;
            } else {
                immobileTicks = 0;
                lastMobPos = mob.position();
            }
            // The counter is cleared so the next stuck event needs another 40 ticks. Breaking
            // furniture does not use up a repath attempt.
            if (immobileTicks >= 40 || mob.getNavigation().isStuck()) {
                immobileTicks = 0;
                // Try to break through furniture in the way before repathing.
                if (mob.clearBlockingFurniture()) {
                    return;
                }
                repathAttempts++;
                // The fourth stuck event without furniture nearby, or any repath that returns
                // null, makes the Trader let go.
                if (repathAttempts <= 3) {
                    Path newPath = mob.calculateCarryingPath(160, 256);
                    if (newPath != null) {
                        mob.followPath(newPath);
                        return;
                    }
                }
                mob.startFleeing();
                return;
            }
            // 220 squared is 48400. A continuation that returns null also makes it let go.
            if (mob.getNavigation().isDone()) {
                // Keep riding while still within 220 blocks of the pickup spot
                // and under 2000 ticks of carrying; otherwise let go.
                if (mob.startPickupPos != null
                        && mob.blockPosition().distSqr(mob.startPickupPos) < 220.0 * 220.0
                        && mob.carryingTicks < 2000) {
                    Path continuationPath = mob.calculateCarryingPath(160, 256);
                    if (continuationPath != null) {
                        mob.followPath(continuationPath);
                        return;
                    }
                }
                mob.startFleeing();
            } else {
                // Re-issuing the same path every tick puts the navigator back on activePath if
                // another moveTo replaced it.
                mob.getNavigation().moveTo(mob.activePath, 1.65);
            }
        }

        private int repathAttempts = 0;
    }

    /**
     * After an escape: walk toward a hidden spot. Once hidden from every
     * nearby player for 10 ticks, the Trader either re-targets another
     * grabbable player nearby or despawns.
     */
    static class FleeAndDespawnGoal extends Goal {
        private final TraderEntity mob;
        private int hiddenTicks = 0;
        private int repathCooldown = 0;

        FleeAndDespawnGoal(TraderEntity mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // This goal keeps running for as long as the state stays FLEEING.
            return mob.getState() == STATE_FLEEING;
        }

        @Override
        public void start() {
            hiddenTicks = 0;
            repathCooldown = 0;
            // Make sure we have SOMETHING to walk toward.
            if (mob.activePath == null) {
                mob.followPath(mob.calculateFleePathToHiddenSpot());
            }
        }

        @Override
        public void tick() {
            // Walk the active flee path; if it is missing, done or stuck, recompute.
            if (mob.activePath == null || mob.getNavigation().isDone()
                    || mob.getNavigation().isStuck()) {
                // The cooldown starts at 0, so the first recompute is immediate and later ones
                // come at most every 20 ticks.
                if (--repathCooldown <= 0) {
                    repathCooldown = 20;
                    mob.followPath(mob.calculateFleePathToHiddenSpot());
                }
            } else {
                mob.getNavigation().moveTo(mob.activePath, 1.65);
            }

            if (!(mob.level() instanceof ServerLevel serverLevel)) return;

            // When at least one nearby player can see us, we're not "hidden".
            if (isHiddenFromAllPlayers(serverLevel)) {
                hiddenTicks++;
            } else {
                hiddenTicks = 0;
            }

            // The count must be 10 consecutive ticks; one sighting resets it. With no player
            // within 64 blocks, the Trader counts as hidden at once.
            if (hiddenTicks >= 10) {
                // Look for a valid target to grab next; if there is none,
                // despawn.
                Player next = findGrabbablePlayer(serverLevel);
                if (next != null) {
                    // Switch back to searching state; a fresh carrying path is
                    // picked on the next grab.
                    mob.carriedPlayer = null;
                    mob.setState(STATE_SEARCHING);
                    mob.setTarget(next);
                    mob.hitsReceivedWhileCarrying = 0;
                    mob.carryingTicks = 0;
                    mob.activePath = null;
                    return;
                }
                // No other target — despawn with a puff of smoke.
                serverLevel.sendParticles(
                        ParticleTypes.LARGE_SMOKE,
                        mob.getX(), mob.getY() + 1.0, mob.getZ(),
                        25, 0.5, 0.5, 0.5, 0.05);
                // discard() removes the Trader without a death, so there are no death sound or
                // drops.
                mob.discard();
            }
        }

        /**
         * We are "hidden" only when every player within 64 blocks has a
         * blocked line of sight to us.
         */
        private boolean isHiddenFromAllPlayers(ServerLevel serverLevel) {
            Vec3 mobEye = mob.getEyePosition();
            for (Player p : serverLevel.players()) {
                // Only players in this level within 64 blocks are checked.
                if (p.distanceToSqr(mob) > 64.0 * 64.0) continue;
                ClipContext ctx = new ClipContext(
                        p.getEyePosition(), mobEye,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob);
                if (serverLevel.clip(ctx).getType() != HitResult.Type.BLOCK) {
                    return false; // At least one player has clear sight.
                }
            }
            return true;
        }

        private Player findGrabbablePlayer(ServerLevel serverLevel) {
            // Unlike the target selector, this needs no line of sight. It returns the nearest
            // eligible player within 48 blocks, or null.
            return serverLevel.players().stream()
                    .filter(p -> p != mob.carriedPlayer)
                    .filter(p -> p.isAlive() && !p.isCreative() && !p.isSpectator()
                            && !p.isPassenger() && p.getVehicle() == null)
                    .filter(p -> p.distanceToSqr(mob) < 48.0 * 48.0)
                    .min(Comparator.comparingDouble(p -> p.distanceToSqr(mob)))
                    .orElse(null);
        }
    }
}
