/*
 * Drives a hostile mob that lives in darkness and hunts players. A custom navigator refuses any
 * path node that is bright or that NoiseBlock marks as blocking. Each server tick samples the
 * light at the mob's feet, teleports it to a dark chunk when it stands in light, and every fifth
 * tick sets or clears the synced "triggered" flag from the target player's light and distance.
 * Three MOVE goals read the triggered and enraged flags and the cached light: stalk before
 * triggering, then charge, or lurk in deep shadow near a lit player. The synced flags also drive
 * the client's screech animation and the movement speed.
 */
package net.lorbenix.extractrooms.entities.custom;

import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Predicate;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The two synced flags are the main state that the tick logic, the speed choice, the goals and the
 * client animation all read.
 */
public class SmilerEntity extends Monster {

    /**
     * Set true on the server once a targeted player is seen in darkness; a change on the client
     * starts the screech animation.
     */
    private static final EntityDataAccessor<Boolean> DATA_TRIGGERED =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Only changed through setEnraged. While true it raises speed to 1.0, stops light teleports
     * and lets ChargeGoal keep running in light.
     */
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * These animation states are only started on the client, in tick and onSyncedDataUpdated.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState screechAnimationState = new AnimationState();

    /**
     * Raw light thresholds (0 to 15). Level 8 and above counts as "light" for pathing, spawning,
     * teleporting and triggering, while LurkGoal looks for spots below 4. Stalk distances are in
     * blocks around the player.
     */
    static final int COMFORT_LIGHT = 4;
    static final int NAV_LIGHT_LIMIT = 8;
    static final double DEAGGRO_DISTANCE = 20.0;
    static final double STALK_MIN = 3.0;
    static final double STALK_MAX = 7.0;

    /**
     * Remembers whether the target was lit at the previous 5-tick check, so a move from light back
     * into dark screeches again.
     */
    private boolean playerWasInLight = false;

    /**
     * Needs a matching damage_type entry in the registry, or doHurtTarget throws when it looks it
     * up.
     */
    private static final ResourceKey<DamageType> SMILER_BITE_KEY =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "smiler_bite"));

    public SmilerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /* ─── Navigation Setup ─── */

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Anonymous navigator that swaps in the light-aware node evaluator and uses its own
        // waypoint-advance rule.
        GroundPathNavigation nav = new GroundPathNavigation(this, level) {
            @Override
            protected PathFinder createPathFinder(int maxNodes) {
                // Every path this navigator builds goes through SmilerNodeEvaluator, so a route
                // never crosses a lit or noise-blocked cell.
                this.nodeEvaluator = new SmilerNodeEvaluator();
                this.nodeEvaluator.setCanPassDoors(false);
                return new PathFinder(this.nodeEvaluator, maxNodes);
            }

            @Override
            protected void followThePath() {
                // A waypoint counts as reached within max(0.6, speed × 2.5) blocks on x and z and
                // under 1 block on y. At 0.4 blocks per tick the radius is 1.0, so fast movement
                // does not overshoot and turn back.
                if (this.path != null && !this.path.isDone()) {
                    Vec3 next = this.path.getNextEntityPos(SmilerEntity.this);
                    double dx = Math.abs(getX() - next.x);
                    double dz = Math.abs(getZ() - next.z);
                    double speed = getDeltaMovement().horizontalDistance();
                    double radius = Math.max(0.6, speed * 2.5);
                    if (dx < radius && dz < radius && Math.abs(getY() - next.y) < 1.0) {
                        this.path.advance();
                    }
                }
                // advance() may have just used up the last node, so the path is checked again
                // before the default follow runs on it.
                if (this.path != null && !this.path.isDone()) {
                    super.followThePath();
                }
            }
        };
        // Doors are closed to this mob both for opening and for path planning; floating lets it
        // cross water.
        nav.setCanOpenDoors(false);
        nav.setCanPassDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /**
     * Node classifier that keeps the vanilla walk rules and adds two more block reasons.
     */
    private class SmilerNodeEvaluator extends WalkNodeEvaluator {
        @Override
        public PathType getPathType(PathfindingContext context, int x, int y, int z) {
            PathType base = super.getPathType(context, x, y, z);
            // A node that is already blocked returns early, which skips the extra block-state and
            // light lookups.
            if (base == PathType.BLOCKED) return base;
            BlockPos pos = new BlockPos(x, y, z);
            if (NoiseBlock.blocksPathing(level(), pos)) return PathType.BLOCKED;
            // Any cell at light 8 or above is impassable, so paths only run through darkness.
            if (level().getMaxLocalRawBrightness(pos) >= NAV_LIGHT_LIMIT) return PathType.BLOCKED;
            return base;
        }
    }

    /* ─── Synced Data ─── */

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TRIGGERED, false);
        builder.define(DATA_ENRAGED, false);
    }

    /* ─── Goals ─── */

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new ChargeGoal(this));
        goalSelector.addGoal(1, new LurkGoal(this));
        goalSelector.addGoal(2, new StalkGoal(this));
        // Picks the nearest survival-mode player, with a random check interval of 10 and no sight
        // or reach requirement, so it can lock on through walls.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
                this, Player.class, 10, false, false,
                p -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator()));
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs on the client only when the synced triggered flag turns true, so the screech plays
        // once per trigger and not on untrigger.
        if (level().isClientSide && DATA_TRIGGERED.equals(key) && isTriggered()) {
            screechAnimationState.start(tickCount);
        }
    }

    /* ─── Tick ─── */

    private int teleportCooldown = 0;
    /**
     * Light level at the mob's block for this tick; inLight reads it, so ChargeGoal sees the value
     * sampled here.
     */
    private int cachedBrightness;

    @Override
    public void tick() {
        // Sampled before super.tick because the goals run inside it and call inLight.
        cachedBrightness = level().getMaxLocalRawBrightness(blockPosition());
        super.tick();

        // The client only keeps the idle animation going; all decisions below are made on the
        // server.
        if (level().isClientSide) {
            idleAnimationState.startIfStopped(tickCount);
            return;
        }

        // Teleport away if in light
        if (teleportCooldown > 0) teleportCooldown--;
        // Enraged smilers stay in light. With a 60-tick cooldown a lit smiler can jump at most
        // once every three seconds.
        if (cachedBrightness >= NAV_LIGHT_LIMIT && teleportCooldown == 0 && !isEnraged()) {
            // Centers the search on the current player target, or else on the nearest
            // non-creative, non-spectator player within 256 blocks, or on the mob itself when
            // neither exists.
            Player nearby = getTarget() instanceof Player p ? p
                    : level().getNearestPlayer(getX(), getY(), getZ(), 256,
                    pl -> pl instanceof Player pp && !pp.isSpectator() && !pp.isCreative());
            findTeleportTarget(nearby).ifPresent(dest -> {
                ServerLevel sl = (ServerLevel) level();
                sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5, getZ(), 12, 0.3, 0.4, 0.3, 0.02);
                if (nearby instanceof ServerPlayer sp) {
                    RunManager.award(sp, "smiler_killed_by_light");
                }
                moveTo(dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5, getYRot(), 0);
                // Stops navigation, because the old path began at the spot the mob has just left.
                getNavigation().stop();
                teleportCooldown = 60;
            });
        }

        // Speed modifiers
        double targetMoveSpeed = isEnraged() ? 1.0 : isTriggered() ? 0.68 : 0.18;
        // The attribute is written only when the wanted value differs, so it is not reset every
        // tick. The base default of 0.68 is overridden here on the first server tick.
        if (Math.abs(getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() - targetMoveSpeed) > 1e-9) {
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(targetMoveSpeed);
        }

        // Trigger/deaggro logic (every 5 ticks)
        if (tickCount % 5 != 0) return;
        // Throttled to every fifth tick. A non-player or creative target counts as losing the
        // target and clears the trigger.
        LivingEntity target = getTarget();
        if (target instanceof Player player && !player.isCreative() && !player.isSpectator()) {
            // The player's light, not the mob's, decides triggering: a target standing at light 7
            // or lower triggers an untriggered smiler.
            boolean playerInDark = level().getMaxLocalRawBrightness(player.blockPosition()) < NAV_LIGHT_LIMIT;
            if (!isTriggered() && playerInDark) {
                entityData.set(DATA_TRIGGERED, true);
                playSound(ModSounds.SMILER_SCREECH.get(), 1.5f, 1.0f);
            } else if (isTriggered() && playerInDark && playerWasInLight) {
                playSound(ModSounds.SMILER_SCREECH.get(), 1.5f, 1.0f);
            }
            // To calm down, the player must be both lit and more than 20 blocks away; being lit
            // alone does not untrigger.
            if (isTriggered() && !playerInDark && distanceTo(player) > DEAGGRO_DISTANCE) {
                entityData.set(DATA_TRIGGERED, false);
                playerWasInLight = false;
            }
            playerWasInLight = !playerInDark;
        } else {
            if (isTriggered()) entityData.set(DATA_TRIGGERED, false);
            playerWasInLight = false;
        }
    }

    /**
     * On the server, a grounded mob moving faster than 0.1 blocks per tick (squared above 1e-4) is
     * slowed to a tenth of its horizontal speed when the ground ahead is air, while vertical
     * motion is kept.
     */
    @Override
    public void travel(Vec3 travelVector) {
        if (!level().isClientSide) {
            Vec3 delta = getDeltaMovement();
            if (delta.horizontalDistanceSqr() > 1e-4 && onGround()) {
                Vec3 horiz = new Vec3(delta.x, 0, delta.z).normalize();
                double speed = delta.horizontalDistance();
                if (aboutToWalkOffLedge(horiz, speed)) {
                    setDeltaMovement(delta.x * 0.1, delta.y, delta.z * 0.1);
                }
            }
        }
        super.travel(travelVector);
    }

    /**
     * Looks max(1, speed × 2.5) blocks ahead along the heading, one block below the feet. At 0.6
     * blocks per tick that is 1.5 blocks.
     */
    private boolean aboutToWalkOffLedge(Vec3 horiz, double speed) {
        double ahead = Math.max(1.0, speed * 2.5);
        BlockPos nextGround = BlockPos.containing(getX() + horiz.x * ahead, getY() - 1, getZ() + horiz.z * ahead);
        return level().getBlockState(nextGround).isAir();
    }

    /* ─── Combat ─── */

    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof LivingEntity living) {
            float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Bites use the custom damage type looked up by key, with this mob as the source.
            DamageSource bite = new DamageSource(
                    level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                            .getHolderOrThrow(SMILER_BITE_KEY), this);
            boolean hit = living.hurt(bite, dmg);
            // Shield stripping and the giggle, at a random pitch from 0.8 to 1.2, follow only a
            // bite that hurt().
            if (hit) {
                ModUtils.stripShield(target, level());
                playSound(ModSounds.SMILER_GIGGLE.get(), 1.0f, 0.8f + getRandom().nextFloat() * 0.4f);
            }
            return hit;
        }
        return false;
    }

    /* ─── State helpers ─── */

    boolean inLight() { return cachedBrightness >= NAV_LIGHT_LIMIT; }

    /**
     * Setters and getters write and read the synced entity data, so a server change reaches
     * clients.
     */
    public boolean isTriggered() { return entityData.get(DATA_TRIGGERED); }
    public void setTriggered(boolean v) { entityData.set(DATA_TRIGGERED, v); }
    public boolean isEnraged() { return entityData.get(DATA_ENRAGED); }
    public void setEnraged(boolean v) { entityData.set(DATA_ENRAGED, v); }

    /**
     * True only for a custom name equal to "SNES", ignoring case.
     */
    public boolean isSNES() {
        Component name = getCustomName();
        return name != null && name.getString().equalsIgnoreCase("SNES");
    }

    /* ─── Factory ─── */

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, SpawnGroupData data) {
        // Each natural finalize has a 0.5% chance to set that name before the vanilla setup runs.
        if (getRandom().nextFloat() < 0.005f) {
            setCustomName(net.minecraft.network.chat.Component.literal("SNES"));
        }
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /* ─── Overrides ─── */

    @Override public boolean isPickable() { return false; }
    /**
     * The mob takes no fall damage, the crosshair cannot pick it, and it never reports sprinting.
     */
    @Override public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    @Override public boolean isSprinting() { return false; }

    /* ─── Spawn Rules ─── */

    public static boolean checkSpawnRules(EntityType<? extends SmilerEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Adds three rules to the vanilla monster checks: the spawn block's y must be exactly 61,
        // the block below must be non-air, and light must be under 8.
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
                && pos.getY() == 61
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) < NAV_LIGHT_LIMIT;
    }

    /* ─── Attributes ─── */

    public static AttributeSupplier.Builder createAttributes() {
        // Attack damage 18 against 6 health, and full knockback resistance, so hits never push it.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.68)
                .add(Attributes.FOLLOW_RANGE, 256.0)
                .add(Attributes.ATTACK_DAMAGE, 18.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /* ─── Teleport Target ─── */

    private Optional<BlockPos> findTeleportTarget(@Nullable Player player) {
        ServerLevel sl = (ServerLevel) level();
        // Uses the level's random state under the maze key, so for a given world seed isLitChunk
        // gives the same answer for a chunk each time.
        PositionalRandomFactory posRand = sl.getChunkSource().randomState()
                .getOrCreateRandomFactory(
                        ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        // Search radius in chunks is half the border width in chunks minus one, but never below 4.
        // A 2000-block border gives 62 - 1 = 61.
        int maxChunk = Math.max(4, (int)(sl.getWorldBorder().getSize() / 2.0 / 16.0) - 1);
        int pcx = player != null ? player.blockPosition().getX() >> 4 : blockPosition().getX() >> 4;
        int pcz = player != null ? player.blockPosition().getZ() >> 4 : blockPosition().getZ() >> 4;
        RandomSource rng = getRandom();
        // Up to 16 random directions are tried. Along each, chunk distance grows from 2 outward,
        // and the first chunk that is not lit wins. Its center at y 61 is returned, or empty if
        // every ray finds only lit chunks.
        for (int attempt = 0; attempt < 16; attempt++) {
            float angle = rng.nextFloat() * 6.2831855f;
            for (int r = 2; r <= maxChunk; r++) {
                int tx = pcx + Mth.floor(Mth.cos(angle) * r);
                int tz = pcz + Mth.floor(Mth.sin(angle) * r);
                if (!BackroomsChunkGenerator.isLitChunk(posRand, tx, tz)) {
                    return Optional.of(new BlockPos(tx * 16 + 8, 61, tz * 16 + 8));
                }
            }
        }
        return Optional.empty();
    }

    /* ─── Shared utility ─── */

    private static BlockPos findNearestMatchingBlock(Level level, BlockPos origin, int maxRadius,
                                                     java.util.function.Predicate<BlockPos> matches) {
        // Walks square rings of growing radius at the origin's height only. Cells inside a ring
        // are skipped, so ring r tests its 8r border cells and the first hit is among the nearest
        // in Chebyshev distance. Returns null after radius maxRadius.
        for (int r = 1; r <= maxRadius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    BlockPos candidate = origin.offset(dx, 0, dz);
                    if (matches.test(candidate)) return candidate;
                }
            }
        }
        return null;
    }

    /* ─── Goals ─── */

    static class StalkGoal extends Goal {
        /**
         * Before triggering, the smiler circles the target at 3 to 7 blocks.
         */
        private final SmilerEntity smiler;
        private net.minecraft.world.entity.player.Player target;
        private int repositionTimer;

        StalkGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Runs only while untriggered, so a trigger hands control to ChargeGoal or LurkGoal.
            if (smiler.isTriggered()) return false;
            target = smiler.getTarget() instanceof net.minecraft.world.entity.player.Player p ? p : null;
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return !smiler.isTriggered() && target != null && target.isAlive();
        }

        @Override
        public void start() {
            repositionTimer = 0;
        }

        @Override
        public void tick() {
            if (target == null) return;
            // Re-plans every 40 to 59 ticks, or at once when the last path ends.
            if (--repositionTimer <= 0 || smiler.getNavigation().isDone()) {
                repositionTimer = 40 + smiler.getRandom().nextInt(20);
                double dist = smiler.distanceTo(target);
                // Beyond 7 blocks it closes in directly. Inside that, it picks a random point 3 to
                // 7 blocks from the player on a random bearing.
                if (dist > STALK_MAX) {
                    smiler.getNavigation().moveTo(target, 1.0);
                } else {
                    double angle = smiler.getRandom().nextDouble() * Math.PI * 2;
                    double radius = STALK_MIN + smiler.getRandom().nextDouble() * (STALK_MAX - STALK_MIN);
                    double tx = target.getX() + Math.cos(angle) * radius;
                    double tz = target.getZ() + Math.sin(angle) * radius;
                    BlockPos targetPos = BlockPos.containing(tx, smiler.getY(), tz);
                    // A lit orbit point would get no path from the evaluator, so a lit pick falls
                    // back to approaching the player at reduced speed.
                    if (smiler.level().getMaxLocalRawBrightness(targetPos) < NAV_LIGHT_LIMIT) {
                        smiler.getNavigation().moveTo(tx, smiler.getY(), tz, 1.0);
                    } else {
                        smiler.getNavigation().moveTo(target, 0.8);
                    }
                }
            }
        }

        @Override
        public void stop() {
            smiler.getNavigation().stop();
        }
    }

    /**
     * Highest-priority goal: a triggered smiler chases and bites its player while it stands in
     * darkness, or anywhere when enraged.
     */
    static class ChargeGoal extends Goal {
        private final SmilerEntity smiler;
        private net.minecraft.world.entity.player.Player target;
        private int attackCooldown;

        ChargeGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!smiler.isTriggered()) return false;
            // Uses the light sampled at the start of the tick. A smiler that steps into light
            // drops this goal unless enraged.
            if (smiler.inLight() && !smiler.isEnraged()) return false;
            target = smiler.getTarget() instanceof net.minecraft.world.entity.player.Player p ? p : null;
            return target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return smiler.isTriggered()
                    && (!smiler.inLight() || smiler.isEnraged())
                    && target != null && target.isAlive();
        }

        @Override
        public void start() {
            attackCooldown = 0;
            if (target != null) {
                smiler.getNavigation().moveTo(target, 1.0);
            }
        }

        @Override
        public void tick() {
            if (target == null) return;
            // Re-paths when idle, and every 10 ticks while farther than 2 blocks (squared distance
            // over 4), so it keeps up with a moving player.
            if (smiler.getNavigation().isDone() || (smiler.tickCount % 10 == 0 && smiler.distanceToSqr(target) > 4)) {
                boolean pathed = smiler.getNavigation().moveTo(target, 1.0);
                // When no dark path exists it scans up to 16 blocks straight toward the player and
                // walks to the first dark air block, getting closer through gaps the pathfinder
                // could not use.
                if (!pathed) {
                    Vec3 dir = new Vec3(target.getX() - smiler.getX(), 0, target.getZ() - smiler.getZ()).normalize();
                    Level level = smiler.level();
                    for (int d = 1; d <= 16; d++) {
                        BlockPos wp = BlockPos.containing(smiler.getX() + dir.x * d, smiler.getY(), smiler.getZ() + dir.z * d);
                        if (level.getMaxLocalRawBrightness(wp) < NAV_LIGHT_LIMIT && level.getBlockState(wp).isAir()) {
                            smiler.getNavigation().moveTo(wp.getX() + 0.5, smiler.getY(), wp.getZ() + 0.5, 1.0);
                            break;
                        }
                    }
                }
            }
            // The cooldown counts down every tick. A bite needs the mob's box grown by 1.2 to
            // touch the player's box, then it waits 20 ticks.
            if (--attackCooldown <= 0 && smiler.getBoundingBox().inflate(1.2).intersects(target.getBoundingBox())) {
                smiler.doHurtTarget(target);
                attackCooldown = 20;
            }
        }

        @Override
        public void stop() {
            smiler.getNavigation().stop();
        }
    }

    /**
     * A triggered smiler hides near a player standing in light. It only gets MOVE when ChargeGoal
     * cannot run, that is when the smiler itself is lit and not enraged.
     */
    static class LurkGoal extends Goal {
        private final SmilerEntity smiler;
        private net.minecraft.world.entity.player.Player target;
        private int cooldown;

        LurkGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!smiler.isTriggered()) return false;
            target = smiler.getTarget() instanceof net.minecraft.world.entity.player.Player p ? p : null;
            if (target == null || !target.isAlive()) return false;
            // Starts only while the target stands at light 8 or above; once the player is in
            // darkness this goal stops.
            return smiler.level().getMaxLocalRawBrightness(target.blockPosition()) >= NAV_LIGHT_LIMIT;
        }

        @Override
        public boolean canContinueToUse() {
            return smiler.isTriggered() && target != null && target.isAlive()
                    && smiler.level().getMaxLocalRawBrightness(target.blockPosition()) >= NAV_LIGHT_LIMIT;
        }

        @Override
        public void start() { cooldown = 0; }

        @Override
        public void tick() {
            // Re-targets every 20 ticks, or sooner once the current path is done.
            if (--cooldown > 0 && !smiler.getNavigation().isDone()) return;
            cooldown = 20;
            Level level = smiler.level();
            BlockPos playerPos = target.blockPosition();
            // Searches up to 24 rings around the player, at the player's height, for air below
            // light 4, deeper than the navigation limit. If none is found the smiler keeps its
            // current course.
            BlockPos dark = findNearestMatchingBlock(level, playerPos, 24,
                    pos -> level.getMaxLocalRawBrightness(pos) < COMFORT_LIGHT && level.getBlockState(pos).isAir());
            if (dark != null) {
                smiler.getNavigation().moveTo(dark.getX() + 0.5, smiler.getY(), dark.getZ() + 0.5, 1.0);
            }
        }

        @Override
        public void stop() { smiler.getNavigation().stop(); }
    }
}
