/*
 * A hostile mob that hunts players and non-monster creatures, bites with a custom damage type, and
 * shrieks when it gains a target and again at intervals while hunting. Server code sets two synced
 * flags, shrieking and attacking, and counts them down in tick, and clients read those flags in
 * tick to drive the animation states. setTarget and the hunting logic in tick share shriekTimer
 * and shriekCooldown, so a shriek from either path delays the other. A custom navigation treats
 * noise-block positions as blocked and skips waypoints sooner at higher speed.
 */
package net.lorbenix.extractrooms.entities.custom;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/**
 * The Gaping Entity. A Backrooms monster that shrieks when it acquires a target and
 * while hunting, bites with a custom damage type, and paths around {@link NoiseBlock}s.
 */
public class GapingEntity extends Monster
{
    /**
     * Synced so clients can play the shriek animation; set true by setTarget or the hunting shriek
     * in tick, and cleared when shriekTimer reaches zero.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SHRIEKING =
            SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set true on a successful bite and cleared five server ticks later through attackTimer.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_ATTACKING =
            SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);

    /** Custom damage type used for the bite. */
    private static final ResourceKey<DamageType> GAPING_BITE_KEY = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_bite"));

    /**
     * Client-side animation states updated each client tick from the synced flags; nothing in this
     * class ever stops the idle state once it has started.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState shriekAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();

    /**
     * Server-side tick countdown, 18 while a shriek plays; while it is nonzero, the hunting-shriek
     * logic in tick neither counts down nor fires.
     */
    private int shriekTimer = 0;
    /**
     * Ticks left before DATA_IS_ATTACKING is cleared; set to 5 after each landed bite.
     */
    private int attackTimer = 0;
    /**
     * Ticks until another shriek is allowed, set to 60 to 119 after each shriek; setTarget only
     * shrieks when it is exactly 0.
     */
    private int shriekCooldown = 0;

    public GapingEntity(EntityType<? extends Monster> entityType, Level level)
    {
        super(entityType, level);
    }

    /**
     * Case-insensitive match on the custom name; an unnamed mob is never this variant, whether or
     * not finalizeSpawn rolled it.
     */
    private boolean isFartnibbler()
    {
        Component name = this.getCustomName();
        return name != null && name.getString().equalsIgnoreCase("fartnibbler");
    }

    private SoundEvent shriekSound()
    {
        return this.isFartnibbler() ? ModSounds.GAPING_FART.get() : ModSounds.GAPING_SHRIEK.get();
    }

    /**
     * Both flags need their false defaults defined here before entityData.get or set can use their
     * ids.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SHRIEKING, false);
        builder.define(DATA_IS_ATTACKING, false);
    }

    @Override
    protected PathNavigation createNavigation(Level level)
    {
        // Anonymous navigation that plans with GapingNodeEvaluator and consumes waypoints early;
        // doors can be neither opened nor passed, while floating in water is allowed.
        GroundPathNavigation nav = new GroundPathNavigation(this, level)
        {
            @Override
            protected PathFinder createPathFinder(int maxVisitedNodes)
            {
                // The evaluator must be assigned to the field before the PathFinder is built
                // around it; doors are also excluded here so planned routes avoid them.
                this.nodeEvaluator = new GapingNodeEvaluator();
                this.nodeEvaluator.setCanPassDoors(false);
                return new PathFinder(this.nodeEvaluator, maxVisitedNodes);
            }

            // Advance past a waypoint once within a speed-scaled radius, then follow the path normally.
            @Override
            protected void followThePath()
            {
                // Example: at 0.3 blocks per tick the radius is max(0.6, 0.75) = 0.75, so a
                // waypoint within 0.7 on both x and z and less than one block vertically is
                // skipped; at rest the 0.6 floor applies. At most one node is advanced per tick.
                if (this.path != null && !this.path.isDone()) {
                    Vec3 nextPos = this.path.getNextEntityPos(GapingEntity.this);
                    double dx = Math.abs(GapingEntity.this.getX() - nextPos.x);
                    double dz = Math.abs(GapingEntity.this.getZ() - nextPos.z);
                    double speedRadius = GapingEntity.this.getDeltaMovement().horizontalDistance() * 2.5D;
                    double radius = Math.max(0.6D, speedRadius);
                    if (dx < radius && dz < radius && Math.abs(GapingEntity.this.getY() - nextPos.y) < 1.0D) {
                        this.path.advance();
                    }
                }
                // Advancing can consume the last node, so return here instead of handing a
                // finished path to the base follower.
                if (this.path == null || this.path.isDone()) {
                    return;
                }
                super.followThePath();
            }
        };
        nav.setCanOpenDoors(false);
        nav.setCanPassDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /** Treats positions blocked by {@link NoiseBlock}s as impassable. */
    private class GapingNodeEvaluator extends WalkNodeEvaluator
    {
        @Override
        public PathType getPathType(PathfindingContext context, int x, int y, int z)
        {
            // An already blocked position stays blocked; any other position where
            // NoiseBlock.blocksPathing is true becomes BLOCKED whatever its base type.
            PathType base = super.getPathType(context, x, y, z);
            if (base == PathType.BLOCKED) {
                return base;
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (NoiseBlock.blocksPathing(GapingEntity.this.level(), pos)) {
                return PathType.BLOCKED; // walk around noise blocks instead of through them
            }
            return base;
        }
    }

    /** Melee attack that re-paths to the target every 15 ticks once navigation is done. */
    static class RelentlessAttackGoal extends MeleeAttackGoal
    {
        /**
         * Speed kept separately so the re-path call in tick can pass it to moveTo.
         */
        private final double speed;
        /**
         * Idle-tick countdown; 0 means re-path on the next tick when navigation is done.
         */
        private int pathReputeDelay;

        public RelentlessAttackGoal(GapingEntity mob, double speedModifier, boolean followingTargetEvenIfNotSeen)
        {
            super(mob, speedModifier, followingTargetEvenIfNotSeen);
            this.speed = speedModifier;
        }

        @Override
        public void tick()
        {
            super.tick();
            // If moveTo finds a path, navigation stops being done and the else branch zeroes the
            // delay, so the next stall re-paths at once. If no path is found, the post-decrement
            // test counts 15 down to 0, so the retry comes 16 idle ticks later.
            if (this.mob.getTarget() != null && this.mob.getNavigation().isDone()) {
                if (this.pathReputeDelay-- <= 0) {
                    this.mob.getNavigation().moveTo(this.mob.getTarget(), this.speed);
                    this.pathReputeDelay = 15;
                }
            } else {
                this.pathReputeDelay = 0;
            }
        }
    }

    @Override
    protected void registerGoals()
    {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chases at 1.33 times base movement speed and keeps pursuing without line of sight.
        this.goalSelector.addGoal(1, new RelentlessAttackGoal(this, 1.33D, true));
        this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Targeting: retaliate against anything that hurts it, then players,
        // then any living entity that isn't a monster.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Random check interval of 10, line of sight required and reachability not; the predicate
        // rejects every Monster, so this goal never picks other monsters, including its own kind.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                entity -> !(entity instanceof Monster)));
    }

    @Override
    public boolean killedEntity(ServerLevel level, LivingEntity killedEntity)
    {
        // Shriek on a kill; the fartnibbler variant uses a random pitch.
        this.playSound(this.shriekSound(), 8.0F,
                this.isFartnibbler() ? 0.7F + this.getRandom().nextFloat() * 0.6F : 1.0F);
        return super.killedEntity(level, killedEntity);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData)
    {
        // Rare chance to spawn as the named fartnibbler variant.
        if (this.getRandom().nextFloat() < 0.005F) {
            // A roll under 0.005 gives about one spawn in 200; the name then switches sounds
            // through isFartnibbler.
            this.setCustomName(Component.literal("fartnibbler"));
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    /** Spawns only in the Backrooms, above a non-air block, at a raw brightness of at least 7. */
    public static boolean checkSpawnRules(EntityType<? extends GapingEntity> entityType, ServerLevelAccessor level,
                                   MobSpawnType spawnType, BlockPos pos, RandomSource random)
    {
        // The dimension test runs first; the spawn also fails over an air block, and it needs a
        // raw brightness of 7 or more.
        return level.getLevel().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY
                && Mob.checkMobSpawnRules(entityType, level, spawnType, pos, random)
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) >= 7;
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        // The 48-block follow range bounds how far the target goals search.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.33D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5D);
    }

    /** Shriek when it acquires a target, unless the shriek is on cooldown. */
    @Override
    public void setTarget(@Nullable LivingEntity target)
    {
        // Read before super.setTarget overwrites it, so only a change from no target to a target
        // can shriek; switching or clearing targets never does.
        boolean hadTarget = this.getTarget() != null;
        super.setTarget(target);
        // Server only; the flag then syncs to clients. Example: after a shriek sets the cooldown
        // to 90, losing and regaining a target stays silent until tick has counted the cooldown to
        // 0, which it only does while a target is held.
        if (!this.level().isClientSide() && !hadTarget && target != null && this.shriekCooldown == 0) {
            this.entityData.set(DATA_IS_SHRIEKING, true);
            this.shriekTimer = 18;
            this.playSound(this.shriekSound(), 8.0F,
                    this.isFartnibbler() ? 0.7F + this.getRandom().nextFloat() * 0.6F : 1.0F);
            this.shriekCooldown = 60 + this.getRandom().nextInt(60);
        }
    }

    /** The bite: deals the custom bite damage, strips the target's shield and knocks it back. */
    @Override
    public boolean doHurtTarget(Entity entity)
    {
        boolean hurt = false;
        if (entity instanceof LivingEntity living) {
            // Damage is the ATTACK_DAMAGE attribute, 5 by default; the damage type is looked up on
            // every bite, and the OrThrow lookups throw if the gaping_bite type is missing from
            // the registry.
            float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
            DamageSource bite = new DamageSource(this.level().registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(GAPING_BITE_KEY), this);
            hurt = living.hurt(bite, damage);
            // Shield stripping, knockback and the slowdown only happen when the hit landed.
            if (hurt) {
                ModUtils.stripShield(entity, this.level());
                // The yaw in degrees is converted to radians, so the knockback of strength 0.5
                // pushes the target along the direction this mob faces.
                living.knockback(0.5D, Mth.sin(this.getYRot() * ((float) Math.PI / 180F)),
                        -Mth.cos(this.getYRot() * ((float) Math.PI / 180F)));
                // Cuts its own horizontal velocity to 60% after a hit and keeps the vertical part.
                this.setDeltaMovement(this.getDeltaMovement().multiply(0.6D, 1.0D, 0.6D));
            }
        }
        // On the client the call only reports the hit result; the flag, the timer and the toot
        // stay server-side.
        if (!this.level().isClientSide() && hurt) {
            this.entityData.set(DATA_IS_ATTACKING, true);
            this.attackTimer = 5;
            if (this.isFartnibbler()) {
                // The fartnibbler variant toots on every hit at a random pitch.
                this.playSound(ModSounds.GAPING_TOOT.get(), 1.0F,
                        0.5F + this.getRandom().nextFloat() * 1.0F);
            }
        }
        return hurt;
    }

    @Override
    public void tick()
    {
        super.tick();

        if (this.level().isClientSide()) {
            // Each state follows its synced flag: animateWhen starts it when the flag is true and
            // stops it when the flag is false.
            this.idleAnimationState.startIfStopped(this.tickCount);
            this.shriekAnimationState.animateWhen(this.isShrieking(), this.tickCount);
            this.attackAnimationState.animateWhen(this.isAttacking(), this.tickCount);
        } else {
            // The pre-decrement clears the flag on the 18th server tick after a shriek sets the
            // timer.
            if (this.shriekTimer > 0 && --this.shriekTimer == 0) {
                this.entityData.set(DATA_IS_SHRIEKING, false);
            }
            if (this.attackTimer > 0 && --this.attackTimer == 0) {
                this.entityData.set(DATA_IS_ATTACKING, false);
            }
            // Hunting shriek: while it has a target and isn't mid-shriek, shriek again
            // each time the cooldown runs out.
            if (this.getTarget() != null && this.shriekTimer == 0) {
                // The cooldown only counts once shriekTimer is 0, so while a target is held,
                // hunting shrieks start about 78 to 137 ticks apart (18 plus 60 to 119).
                if (this.shriekCooldown > 0) {
                    this.shriekCooldown--;
                } else {
                    this.entityData.set(DATA_IS_SHRIEKING, true);
                    this.shriekTimer = 18;
                    // Unlike setTarget and killedEntity, this shriek keeps pitch 1.0 even for the
                    // named variant.
                    this.playSound(this.shriekSound(), 8.0F, 1.0F);
                    this.shriekCooldown = 60 + this.getRandom().nextInt(60);
                }
            }
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source)
    {
        // Unnamed mobs fall back to the inherited hurt sound.
        return this.isFartnibbler() ? ModSounds.GAPING_TOOT.get() : super.getHurtSound(source);
    }

    @Override
    protected SoundEvent getDeathSound()
    {
        return this.isFartnibbler() ? ModSounds.GAPING_FART.get() : ModSounds.GAPING_SHRIEK.get();
    }

    /**
     * Reads the synced flag, so the client sees the value the server set.
     */
    public boolean isShrieking()
    {
        return this.entityData.get(DATA_IS_SHRIEKING);
    }

    public boolean isAttacking()
    {
        return this.entityData.get(DATA_IS_ATTACKING);
    }
}
