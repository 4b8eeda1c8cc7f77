package net.lorbenix.extractrooms.entities.custom;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * The Smiler — a hovering monster that stalks players in the dark, charges
 * once it notices them, and dies in light unless it is enraged.
 */
public class SmilerEntity extends Monster {
    public static final EntityDataAccessor<Boolean> DATA_TRIGGERED =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);
    public static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<Boolean> DATA_IS_ATTACKING =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SCREECHING =
            SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Client-side animation states, started in tick() and onSyncedDataUpdated.
     */
    public final AnimationState glitchAnimationState = new AnimationState();
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState screechAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    private int attackTimer;
    private int screechAnimTimer;

    int hoverTarget = 1; // preferred hover height above the floor, 1 or 2
    private int hoverRetargetTimer = 100; // counts down to the next hover height pick
    /**
     * Fallback brightness at or above which blocks count as lit, used when no
     * config value is present. See {@link #getNavLightLimit()}.
     */
    static final int NAV_LIGHT_LIMIT = 8;

    /**
     * Move speeds: slow while stalking, fast once triggered.
     */
    private static final double STALK_SPEED = 0.18;
    private static final double CHARGE_SPEED = 0.68;
    private static final double BITE_DAMAGE = 10.0; // 5 hearts
    /**
     * Move speed while enraged.
     */
    private static final double ENRAGED_SPEED = 1.0;

    /** Radius range for circling the target while stalking. */
    static final double STALK_MIN = 3.0;
    static final double STALK_MAX = 7.0;

    /**
     * Brightness at or above which the Smiler treats a block as lit
     * (Config.SMILER_LIGHT_THRESHOLD, else {@link #NAV_LIGHT_LIMIT}).
     */
    public static int getNavLightLimit() {
        // A null config holder falls back to NAV_LIGHT_LIMIT (8).
        return net.lorbenix.extractrooms.Config.SMILER_LIGHT_THRESHOLD != null
                ? net.lorbenix.extractrooms.Config.SMILER_LIGHT_THRESHOLD.get() : NAV_LIGHT_LIMIT;
    }

    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> SMILER_BITE_KEY =
            net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "smiler_bite"));

    /** True if the target stood in light on the last 5-tick check. Used to screech again when they return to the dark. */
    private boolean playerWasInLight = false;
    /**
     * Brightness at the Smiler's block, refreshed every 4 ticks in tick(). Read by the move
     * control and the light-death check.
     */
    private int cachedBrightness;

    public SmilerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // With gravity off, ySpring is the only thing that moves it vertically.
        this.setNoGravity(true); // hovers, never falls
        this.moveControl = new SmilerMoveControl(this);
    }

    /**
     * Ground navigation that refuses nodes blocked by noise blocks and, unless
     * enraged, nodes lit at or above {@link #getNavLightLimit()}. Doors stay
     * closed ({@code setCanOpenDoors/PassDoors = false}).
     */
    @Override
    protected net.minecraft.world.entity.ai.navigation.PathNavigation createNavigation(Level level) {
        var nav = new net.minecraft.world.entity.ai.navigation.GroundPathNavigation(this, level) {
            @Override
            protected net.minecraft.world.level.pathfinder.PathFinder createPathFinder(int maxVisitedNodes) {
                // level() and isEnraged() here are the Smiler's. The predicate runs during path
                // evaluation and reads rage each time, so a change applies to the next path
                // computed. Unlike the move control, it reads live brightness.
                this.nodeEvaluator = new net.lorbenix.milkywaylib.entity.ai.PredicatedNodeEvaluator(
                        level(),
                        pos -> net.lorbenix.extractrooms.blocks.custom.NoiseBlock.blocksPathing(level(), pos)
                                || (!isEnraged() && level().getMaxLocalRawBrightness(pos) >= getNavLightLimit()));
                this.nodeEvaluator.setCanPassDoors(false);
                return new net.minecraft.world.level.pathfinder.PathFinder(nodeEvaluator, maxVisitedNodes);
            }
        };
        nav.setCanOpenDoors(false);
        nav.setCanPassDoors(false);
        // Lets paths cross water.
        nav.setCanFloat(true);
        return nav;
    }

    private static class SmilerMoveControl extends MoveControl {
        SmilerMoveControl(SmilerEntity mob) { super(mob); }

        @Override
        public void tick() {
            SmilerEntity smiler = (SmilerEntity) mob;

            if (!smiler.isEnraged()) {
                BlockPos here = smiler.blockPosition();

                // Uses the brightness cached in tick(), not a fresh read. An unloaded chunk counts
                // as dark.
                boolean illuminated = smiler.level().hasChunkAt(here)
                        && smiler.cachedBrightness >= getNavLightLimit();

                if (illuminated) {
                    smiler.setDeltaMovement(0.0, 0.0, 0.0);
                    smiler.setSpeed(0.0F);
                    // Nudges into the first horizontal neighbour below the limit at 0.4 × move
                    // speed, e.g. 0.18 × 0.4 = 0.072 per tick while stalking. The return skips the
                    // hover spring, so vertical speed stays 0.
                    double esc = smiler.getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.4;
                    for (Direction dir : Direction.Plane.HORIZONTAL) {
                        BlockPos nb = here.relative(dir);
                        if (smiler.level().hasChunkAt(nb)
                                && smiler.level().getMaxLocalRawBrightness(nb) < getNavLightLimit()) {
                            smiler.setDeltaMovement(dir.getStepX() * esc, 0.0, dir.getStepZ() * esc);
                            break;
                        }
                    }
                    return;
                }
            }

            // Hover above the floor below, at a height that stays out of lit blocks.
            int floorY = findFloor(smiler);
            // Enraged Smilers follow the Y set by the goals. Otherwise the goals' Y is ignored and
            // safeHoverY picks the height.
            double targetY = smiler.isEnraged() ? this.wantedY : safeHoverY(smiler, floorY, smiler.getX(), smiler.getZ());

            if (this.operation == Operation.MOVE_TO) {
                double dx = this.wantedX - smiler.getX();
                double dz = this.wantedZ - smiler.getZ();
                double hDist = Math.sqrt(dx * dx + dz * dz);
                if (!smiler.isEnraged()) {
                    // The hover height is taken at the destination column, so it climbs or sinks
                    // on the way instead of on arrival.
                    targetY = safeHoverY(smiler, floorY, this.wantedX, this.wantedZ);
                }

                // Stop horizontal movement when already at the target, when a drop lies
                // ahead, or when the next block ahead is lit; keep springing toward targetY.
                if (hDist < 1e-7 || holeAhead(smiler, dx, dz, hDist) || litAhead(smiler, dx, dz, hDist, targetY)) {
                    smiler.setSpeed(0.0F);
                    Vec3 cur = smiler.getDeltaMovement();
                    // Keeps 70% of horizontal speed per tick, e.g. 0.5 → 0.35 → 0.245, so it
                    // glides to a stop.
                    smiler.setDeltaMovement(cur.x * 0.7, ySpring(smiler, targetY), cur.z * 0.7);
                    return;
                }

                // speedModifier comes from the goals: 1.0 normally, 0.8 for StalkGoal's fallback.
                double speed = this.speedModifier * smiler.getAttributeValue(Attributes.MOVEMENT_SPEED);
                smiler.setSpeed((float) speed);

                // Triggered Smilers turn their horizontal velocity toward the target faster;
                // untriggered stalking keeps the slow smooth lerp.
                double lerpH = smiler.isTriggered() ? 0.4 : 0.125;
                Vec3 cur = smiler.getDeltaMovement();
                smiler.setDeltaMovement(
                        Mth.lerp(lerpH, cur.x, dx / hDist * speed),
                        ySpring(smiler, targetY),
                        Mth.lerp(lerpH, cur.z, dz / hDist * speed)
                );
                // atan2 measures from +X. Subtracting 90 converts to Minecraft yaw, where 0 faces
                // +Z. rotlerp turns at most 20 degrees per tick.
                float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                smiler.setYRot(rotlerp(smiler.getYRot(), targetYaw, 20.0f));
            } else {
                smiler.setSpeed(0.0F);
                Vec3 cur = smiler.getDeltaMovement();
                smiler.setDeltaMovement(cur.x * 0.7, ySpring(smiler, targetY), cur.z * 0.7);
            }
        }

        /** Smooth Y spring toward {@code targetY}. 0.08 coefficient = graceful glide, no snapping. */
        private static double ySpring(SmilerEntity smiler, double targetY) {
            // Proportional pull: 1 block below targetY gives 0.08 upward per tick, 0.25 below
            // gives 0.02, so it eases in.
            return (targetY - smiler.getY()) * 0.08;
        }

        /** Safe hover Y for a given horizontal position: the highest height up to hoverTarget whose brightness is below the light limit, else the floor. */
        private static int safeHoverY(SmilerEntity smiler, int floorY, double checkX, double checkZ) {
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            // Tries the preferred height first, then lower ones: with hoverTarget 2 it checks
            // floorY+2, +1, then +0. Unloaded blocks are skipped. If every height is lit it
            // settles on the floor anyway.
            for (int h = smiler.hoverTarget; h >= 0; h--) {
                p.set(Mth.floor(checkX), floorY + h, Mth.floor(checkZ));
                if (smiler.level().hasChunkAt(p)
                        && smiler.level().getMaxLocalRawBrightness(p) < getNavLightLimit()) {
                    return floorY + h;
                }
            }
            return floorY;
        }

        /**
         * Preemptive light-avoidance: look one block ahead at the hover Y. If it's
         * lit, veto the move. Enraged Smilers skip this.
         */
        private static boolean litAhead(SmilerEntity smiler, double dx, double dz, double hDist, double targetY) {
            if (smiler.isEnraged()) return false;
            // Probes one block ahead at the hover height rather than the feet. An unloaded block
            // counts as dark.
            Vec3 look = smiler.position().add(dx / hDist, 0.0, dz / hDist);
            BlockPos p = BlockPos.containing(look.x, targetY, look.z);
            return smiler.level().hasChunkAt(p) && smiler.level().getMaxLocalRawBrightness(p) >= getNavLightLimit();
        }

        /** True if the column 3 blocks ahead is air for 5 blocks down — no floor there. */
        private static boolean holeAhead(SmilerEntity smiler, double dx, double dz, double hDist) {
            // Probes 3 blocks ahead at the Smiler's own Y and scans the 5 blocks under that. An
            // unloaded column never counts as a hole, and any non-air block, liquid included,
            // counts as floor.
            Vec3 look = smiler.position().add(dx / hDist * 3.0, 0.0, dz / hDist * 3.0);
            BlockPos check = BlockPos.containing(look.x, smiler.getY(), look.z);
            if (!smiler.level().hasChunkAt(check)) return false;
            BlockPos.MutableBlockPos p = check.below().mutable();
            for (int i = 0; i < 5; i++) {
                if (!smiler.level().getBlockState(p).isAir()) return false;
                p.move(0, -1, 0);
            }
            return true;
        }

        /** Y above the first non-air block within 5 blocks below the Smiler, else its truncated Y. */
        private static int findFloor(SmilerEntity smiler) {
            // Starts one block below the Smiler's block and scans 5 blocks down.
            BlockPos.MutableBlockPos p = smiler.blockPosition().below().mutable();
            for (int i = 0; i < 5; i++) {
                if (!smiler.level().getBlockState(p).isAir()) {
                    return p.getY() + 1;
                }
                p.move(0, -1, 0);
            }
            return (int) smiler.getY();
        }
    }

    /**
     * Posts a SmilerAggroEvent before targeting a player; listeners may cancel it.
     */
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Only server-player targets post the event; null and other targets go straight through. A
        // cancelled event returns before super.setTarget, so the previous target stays.
        if (target instanceof net.minecraft.server.level.ServerPlayer) {
            net.lorbenix.extractrooms.api.ExtractroomsEvents.SmilerAggroEvent event =
                    new net.lorbenix.extractrooms.api.ExtractroomsEvents.SmilerAggroEvent(
                            this, (net.minecraft.server.level.ServerPlayer) target);
            if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) {
                return; // canceled by the API
            }
        }
        super.setTarget(target);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TRIGGERED, false);          // has noticed the player
        builder.define(DATA_ENRAGED, false);
        builder.define(DATA_IS_ATTACKING, false);
        builder.define(DATA_SCREECHING, false);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this)); // never drown in liquid
        // ChargeGoal and StalkGoal both take the MOVE flag and split on isTriggered, so at most
        // one runs at a time.
        this.goalSelector.addGoal(0, new ChargeGoal(this)); // chase and bite once triggered
        this.goalSelector.addGoal(1, new StalkGoal(this));   // only fires untriggered
        this.goalSelector.addGoal(2, new RetreatGoal(this));
        // Target non-creative, non-spectator players it may hunt (see canHuntAt).
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false,
            p -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator() && canHuntAt(this, pl)));
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (this.level().isClientSide) {
            // Animations start only when a flag changes to true. Setting a flag that is already
            // true sends nothing, so the server timers reset them to false. A bite within 5 ticks
            // of the last would not restart the animation; ChargeGoal's 10-tick cooldown stays
            // clear of that.
            if (DATA_SCREECHING.equals(key) && this.entityData.get(DATA_SCREECHING)) {
                screechAnimationState.start(this.tickCount);
            }
            if (DATA_IS_ATTACKING.equals(key) && this.entityData.get(DATA_IS_ATTACKING)) {
                attackAnimationState.start(this.tickCount);
            }
        }
    }

    @Override
    public void tick() {
        // Refreshed every 4 ticks and before super.tick(), so the move control (run inside
        // super.tick()) and the light-death check below read a value at most 3 ticks old. Until
        // the first sample it is 0, the darkest value.
        if (this.tickCount % 4 == 0) {
            this.cachedBrightness = this.level().getMaxLocalRawBrightness(this.blockPosition());
        }
        super.tick();
        // Everything after this return runs on the server only.
        if (this.level().isClientSide) {
            glitchAnimationState.startIfStopped(this.tickCount);
            idleAnimationState.startIfStopped(this.tickCount);
            return;
        }
        // Clears DATA_IS_ATTACKING 5 ticks after a bite and DATA_SCREECHING 10 ticks after a
        // screech, so the next set(true) reaches the client as a change.
        if (attackTimer > 0 && --attackTimer == 0) this.entityData.set(DATA_IS_ATTACKING, false);
        if (screechAnimTimer > 0 && --screechAnimTimer == 0) this.entityData.set(DATA_SCREECHING, false);

        // Periodically re-pick the hover height (72% one block, 28% two).
        hoverRetargetTimer--;
        if (hoverRetargetTimer <= 0) {
            // Next pick in 80 to 199 ticks.
            hoverRetargetTimer = 80 + random.nextInt(120);
            hoverTarget = random.nextFloat() < 0.72f ? 1 : 2;
        }
        // Standing in light at or above the limit kills it instantly unless enraged.
        if (this.cachedBrightness >= getNavLightLimit() && !isEnraged()) {
            // Passing null leaves the killer to dieFromLight's resolution order. The held-light
            // check below runs only on ticks where this branch does not.
            dieFromLight(null);
        } else if (!isEnraged() && this.tickCount % 4 == 0
                && net.lorbenix.extractrooms.Config.SMILER_HELD_LIGHT_KILLS.get()
                && this.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            // Players holding a light source close by kill it too.
            checkHeldLightKill(sl);
        }

        // Base movement speed follows the current state: stalking, charging or enraged.
        double targetMoveSpeed = isEnraged()
                ? ENRAGED_SPEED
                : (isTriggered()
                        ? CHARGE_SPEED
                        : STALK_SPEED);
        // Only rewrite the base value when it differs.
        if (Math.abs(this.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() - targetMoveSpeed) > 1.0E-9) {
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(targetMoveSpeed);
        }

        // Every 5 ticks: drop a target standing in light, trigger on one in the dark.
        if (this.tickCount % 5 == 0) {
            LivingEntity target = this.getTarget();
            // Non-player, creative or spectator targets fall to the else branch, which clears the
            // trigger.
            if (target instanceof Player p && !p.isCreative() && !p.isSpectator()) {
                boolean huntable = canHuntAt(this, p);
                if (!huntable) {
                    // Untriggering ends ChargeGoal through its canContinueToUse. setTarget(null)
                    // posts no aggro event.
                    if (isTriggered()) this.entityData.set(DATA_TRIGGERED, false);
                    this.setTarget(null);
                    playerWasInLight = true;
                } else {
                    if (!isTriggered()) {
                        // First noticing the player in the dark: screech and charge.
                        this.entityData.set(DATA_TRIGGERED, true);
                        triggerScreech();
                    } else if (playerWasInLight) {
                        // They stepped back into the dark: screech again.
                        triggerScreech();
                    }
                    playerWasInLight = false;
                }
            } else {
                if (isTriggered()) this.entityData.set(DATA_TRIGGERED, false);
                playerWasInLight = false;
            }
        }
    }

    /**
     * Instant death from light. Poofs, credits a killer, posts the event and
     * removes the entity. Does nothing while enraged.
     *
     * <p><b>Killer resolution:</b> the given killer; else the last player who hurt the
     * Smiler; else the current target; else a player within 32 blocks holding a light
     * source, or failing that the nearest player there; else the nearest player within
     * 64 blocks.</p>
     */
    public void dieFromLight(@Nullable net.minecraft.server.level.ServerPlayer killer) {
        if (isEnraged()) return; // enrage lifts the light weakness
        // Stops a second award and event if this is called again after death.
        if (isRemoved() || isDeadOrDying()) return;
        if (!(this.level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        for (int i = 0; i < 20; i++) {
            double vx = this.random.nextGaussian() * 0.02;
            double vy = this.random.nextGaussian() * 0.02;
            double vz = this.random.nextGaussian() * 0.02;
            // With a count of 0, sendParticles emits one particle per call and uses the offsets as
            // its velocity times the speed (1.0). Each puff drifts with a Gaussian velocity of
            // standard deviation 0.02.
            sl.sendParticles(net.minecraft.core.particles.ParticleTypes.POOF,
                    this.getRandomX(1.0), this.getRandomY(), this.getRandomZ(1.0), 0, vx, vy, vz, 1.0);
        }
        // Steps 1 and 2 accept only alive, non-spectator, non-creative players.
        if (killer == null) {
            // Killer resolution, in priority order:
            // 1. Last player who hurt it.
            if (getLastHurtByMob() instanceof net.minecraft.server.level.ServerPlayer p
                    && p.isAlive() && !p.isSpectator() && !p.isCreative()) {
                killer = p;
            } else if (getTarget() instanceof net.minecraft.server.level.ServerPlayer p
                    && p.isAlive() && !p.isSpectator() && !p.isCreative()) {
                // 2. Current target.
                killer = p;
            }
        }
        // Step 3 runs only when no killer was passed in and steps 1-2 found none.
        if (killer == null) {
            // 3. A player within 32 blocks holding a light source, else the nearest one there.
            java.util.List<net.minecraft.server.level.ServerPlayer> nearby = sl.getEntitiesOfClass(
                    net.minecraft.server.level.ServerPlayer.class,
                    getBoundingBox().inflate(32.0),
                    pl -> pl.isAlive() && !pl.isSpectator() && !pl.isCreative());
            double bestDistSq = Double.MAX_VALUE;
            // A light holder ends the search at once, even if a non-holder stood nearer. Among
            // several holders the first in list order wins, not the nearest. The 32 here inflates
            // a box, so the reach is per axis, unlike the spherical 64 below.
            for (net.minecraft.server.level.ServerPlayer p : nearby) {
                int emission = Math.max(heldLightEmission(p.getMainHandItem()),
                                        heldLightEmission(p.getOffhandItem()));
                if (emission <= 0) {
                    // Not holding a light source: remember the nearest as a fallback.
                    double dSq = p.distanceToSqr(this);
                    if (dSq < bestDistSq) {
                        bestDistSq = dSq;
                        killer = p;
                    }
                    continue;
                }
                killer = p; // a light holder takes precedence
                break;
            }
        }
        if (killer == null) {
            // 4. Nearest player within 64 blocks.
            net.minecraft.world.entity.player.Player nearest = this.level().getNearestPlayer(
                    getX(), getY(), getZ(), 64.0,
                    pl -> pl instanceof net.minecraft.server.level.ServerPlayer sp
                            && !sp.isSpectator() && !sp.isCreative());
            if (nearest instanceof net.minecraft.server.level.ServerPlayer sp) {
                killer = sp;
            }
        }
        // The light-death event below is posted even when no killer was found, with a null killer,
        // so listeners must accept null.
        if (killer != null) {
            // Credit the resolved killer.
            net.lorbenix.extractrooms.run.RunManager.award(killer, "smiler_killed_by_light");
            // Set before die() so the death is handled as a player kill. The award runs only when
            // some player was resolved.
            this.setLastHurtByPlayer(killer); // counts as a player kill for vanilla
        }
        // Notify listeners of the light death.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SmilerKilledByLightEvent(this, killer));


        // die() has to come before remove(): vanilla die() does nothing for an entity that is
        // already removed, so reversing the order would skip death handling and drops.
        this.die(this.damageSources().generic());
        this.setHealth(0.0f);
        this.remove(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Non-living targets take nothing and count as a miss.
        if (!(target instanceof LivingEntity living)) return false;
        // Damage comes from ATTACK_DAMAGE, 10 (5 hearts) by default. extractrooms:smiler_bite must
        // exist in the damage type registry for the source below to resolve.
        float dmg = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Dedicated bite damage type (extractrooms:smiler_bite).
        var bite = this.level().damageSources().source(SMILER_BITE_KEY, this);
        // Zeroing the hurt cooldown lets each 10-tick bite land in full instead of being weighed
        // against the previous hit's leftover invulnerability.
        living.invulnerableTime = 0; // always bypass the hurt cooldown
        boolean hit = living.hurt(bite, dmg);
        // Shield stripping, sounds and the attack flag follow only a landed hit.
        if (hit) {
            // Smiler is a fast, shield-stripping melee mob.
            net.lorbenix.milkywaylib.util.EntityUtils.stripShield(target, this.level(), 100);
            playSound(ModSounds.SMILER_GIGGLE.get(), 1.0f, 0.8f + this.getRandom().nextFloat() * 0.4f);
            living.playSound(net.minecraft.sounds.SoundEvents.PLAYER_HURT, 1.0f, living.getVoicePitch());
            this.entityData.set(DATA_IS_ATTACKING, true);
            this.attackTimer = 5;
        }
        return hit;
    }

    private final net.minecraft.core.BlockPos.MutableBlockPos mutableTravelPos = new net.minecraft.core.BlockPos.MutableBlockPos();

    /** Hunt gate: unless enraged, the Smiler only hunts players standing at
     *  brightness below this. */
    private static final int HUNT_LIGHT_LIMIT = 2;

    @Override
    public void travel(Vec3 travelVector) {
        if (!this.level().isClientSide && !isEnraged()) {
            // Check the block one step ahead and stop horizontal motion before entering light.
            net.minecraft.world.phys.Vec3 delta = this.getDeltaMovement();
            double hspd = delta.horizontalDistance();
            // The 0.0001 floor keeps a near-zero vector from being normalised.
            if (hspd > 0.0001) {
                net.minecraft.world.phys.Vec3 ahead = this.getPosition(0.0F)
                        .add(delta.x / hspd, 0.0, delta.z / hspd);
                // Checks the block one step along the motion at feet height. Vertical speed is
                // kept so hovering continues, and an unloaded block counts as dark.
                mutableTravelPos.set(
                        (int) Math.floor(ahead.x),
                        (int) Math.floor(this.getY()),
                        (int) Math.floor(ahead.z));
                boolean aheadLit = this.level().hasChunkAt(mutableTravelPos)
                        && this.level().getMaxLocalRawBrightness(mutableTravelPos) >= getNavLightLimit();
                if (aheadLit) {
                    // Brake before the light.
                    this.setDeltaMovement(0, this.getDeltaMovement().y, 0);
                }
            }
        }
        super.travel(travelVector);
    }

    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {}

    /**
     * The shared hunt predicate used by target acquisition, the goals and the
     * tick check.
     *
     * <ul>
     *   <li>Enraged: hunts regardless of light.</li>
     *   <li>Otherwise it hunts only while the player's position is darker than
     *       {@link #HUNT_LIGHT_LIMIT}.</li>
     * </ul>
     */
    private static boolean canHuntAt(SmilerEntity smiler, Player player) {
        if (smiler.isEnraged()) return true;
        // A player is hunted only at brightness 0 or 1, while the Smiler itself avoids only blocks
        // at the nav limit (8 by default). At 2 to 7 a player is left alone, yet the Smiler can
        // still move there.
        return smiler.level().getMaxLocalRawBrightness(player.blockPosition()) < HUNT_LIGHT_LIMIT;
    }

    /**
     * Held-light kill: dies to the first nearby player (within 16 blocks) holding a
     * light source whose distance is at most the held emission + 1.
     */
    private void checkHeldLightKill(net.minecraft.server.level.ServerLevel sl) {
        java.util.List<net.minecraft.server.level.ServerPlayer> nearby = sl.getEntitiesOfClass(
                net.minecraft.server.level.ServerPlayer.class,
                getBoundingBox().inflate(16.0),
                p -> p.isAlive() && !p.isSpectator() && !p.isCreative());
        for (net.minecraft.server.level.ServerPlayer p : nearby) {
            int emission = Math.max(heldLightEmission(p.getMainHandItem()),
                                    heldLightEmission(p.getOffhandItem()));
            if (emission <= 0) continue;

            // Emission 14 (tagged items) gives a reach of 15, compared squared against 225. The
            // first player in list order within reach triggers the kill, not the nearest.
            double reach = emission + 1;
            if (distanceToSqr(p) <= reach * reach) {
                dieFromLight(p);
                return;
            }
        }
    }

    /** Light emission of a held stack: blocks via their default state, and
     *  the c:light_emitting_items tag for non-block items. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> LIGHT_EMITTING_ITEMS =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "light_emitting_items"));

    private static int heldLightEmission(net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.getItem() instanceof net.minecraft.world.item.BlockItem bi) {
            // Only the block's default state is read, so blocks whose light depends on state count
            // as their default.
            return bi.getBlock().defaultBlockState().getLightEmission();
        }
        // Every tagged non-block item counts as 14.
        if (stack.is(LIGHT_EMITTING_ITEMS)) return 14;
        return 0;
    }

    private void triggerScreech() {
        // A volume above 1 widens the hearing range, to about 24 blocks at 1.5.
        playSound(ModSounds.SMILER_SCREECH.get(), 1.5f, 1.0f); // louder than the giggle
        entityData.set(DATA_SCREECHING, true);
        screechAnimTimer = 10;
    }

    // ── Getters / Setters ──────────────────────────────────────────────────
    public boolean isTriggered() {
        return this.entityData.get(DATA_TRIGGERED);
    }

    public void setTriggered(boolean v) {
        this.entityData.set(DATA_TRIGGERED, v);
    }

    public boolean isEnraged() {
        return this.entityData.get(DATA_ENRAGED);
    }

    public void setEnraged(boolean v) {
        this.entityData.set(DATA_ENRAGED, v);
    }

    /**
     * The rare "SNES" variant, marked by that custom name (case-insensitive).
     */
    public boolean isSNES() {
        Component name = this.getCustomName();
        // Any custom name "SNES" counts, including one given with a name tag.
        return name != null && name.getString().equalsIgnoreCase("SNES");
    }

    // ── Spawn-time roll for the SNES 0.5% rare variant ─────────────────────
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) {
        // 0.005 is a 1-in-200 roll, taken for every spawn reason before vanilla finalization.
        if (this.getRandom().nextFloat() < 0.005f) {
            this.setCustomName(Component.literal("SNES"));
        }
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /**
     * Not pickable, so a player's crosshair can't select it for a melee hit.
     */
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isSprinting() {
        return false;
    }

    // ── Spawning ───────────────────────────────────────────────────────────
    /**
     * Spawns only in the backrooms dimension, when vanilla's mob spawn rules
     * pass, at Y 61 on a non-air block, and at brightness 1 or less.
     */
    public static boolean checkSpawnRules(
            EntityType<? extends SmilerEntity> type,
            ServerLevelAccessor level,
            MobSpawnType reason,
            BlockPos pos,
            net.minecraft.util.RandomSource random) {
        // The dimension test runs first, so other dimensions skip the vanilla checks.
        if (!net.lorbenix.extractrooms.Extractrooms.isBackroomsDimension(level.getLevel().dimension())) {
            return false;
        }
        // Needs Y exactly 61 with a non-air block below. Brightness 1 or less matches the hunt
        // gate's "below 2".
        return Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && pos.getY() == 61
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) <= 1;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 6 is 3 hearts. FOLLOW_RANGE 256 lets targeting reach far players. MOVEMENT_SPEED
        // here is overwritten by tick() whenever it differs from the state's speed.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, CHARGE_SPEED)
                .add(Attributes.FOLLOW_RANGE, 256.0)
                .add(Attributes.ATTACK_DAMAGE, BITE_DAMAGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0); // can't be knocked back
    }

    // =====================================================================
    //  GOALS
    // =====================================================================

    /**
     * CHARGE: only fires once triggered. Heads for the target (or, if the target
     * stands in light, the nearest dark point beside it) and bites the instant
     * it's in reach.
     */
    static class ChargeGoal extends Goal {
        private final SmilerEntity smiler;
        private Player target;
        private int attackCooldown;
        private int pathCooldown;

        ChargeGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (!smiler.isTriggered()) return false; // untriggered belongs to StalkGoal
            // Caches the target for tick(); a non-player target makes this false.
            this.target = smiler.getTarget() instanceof Player p ? p : null;
            if (target == null || !target.isAlive()) return false;
            return canHuntAt(smiler, target); // the hunt gate: stop the moment the target is exposed
        }

        @Override
        public boolean canContinueToUse() {
            return smiler.isTriggered() && target != null && target.isAlive()
                    && canHuntAt(smiler, target);
        }

        @Override
        public void start() {
            attackCooldown = 0;
            pathCooldown = 0;
        }

        @Override
        public void tick() {
            if (target == null) return;

            // Every 10 ticks: if the target's block is lit (and not enraged), sample 8
            // directions on rings of radius 1-5 around the target and aim for the dark
            // point nearest the Smiler on the first ring that has one.
            if (--pathCooldown <= 0) {
                // Re-aims every 10 ticks. pathCooldown starts at 0, so the first tick aims at
                // once.
                pathCooldown = 10;
                double tx = target.getX();
                double ty = target.getY();
                double tz = target.getZ();
                double bestX = tx, bestZ = tz;
                net.minecraft.core.BlockPos direct = net.minecraft.core.BlockPos.containing(tx, ty, tz);
                if (!smiler.isEnraged() && smiler.level().hasChunkAt(direct)
                        && smiler.level().getMaxLocalRawBrightness(direct) >= getNavLightLimit()) {
                    double bestDist = Double.MAX_VALUE;
                    // Rings go outward from radius 1 to 5, 8 points 45 degrees apart (r=1, a=1
                    // gives offset 0.707, 0.707). The first ring with a dark point wins, choosing
                    // the point nearest the Smiler. If none is dark, the target's own position
                    // stays the aim.
                    for (int r = 1; r <= 5; r++) {
                        for (int a = 0; a < 8; a++) {
                            double rad = Math.toRadians(a * 45);
                            double cx = tx + Math.cos(rad) * r;
                            double cz = tz + Math.sin(rad) * r;
                            net.minecraft.core.BlockPos cp = net.minecraft.core.BlockPos.containing(cx, ty, cz);
                            if (!smiler.level().hasChunkAt(cp)) continue;
                            if (smiler.level().getMaxLocalRawBrightness(cp) < getNavLightLimit()) {
                                double dist = smiler.distanceToSqr(cx, ty, cz);
                                if (dist < bestDist) {
                                    bestDist = dist;
                                    bestX = cx;
                                    bestZ = cz;
                                }
                            }
                        }
                        if (bestDist < Double.MAX_VALUE) break; // found a dark point at this radius
                    }
                }
                // This Y matters only while enraged; otherwise the move control picks the hover
                // height.
                smiler.getMoveControl().setWantedPosition(bestX, ty, bestZ, 1.0);
            }

            // In reach means the Smiler's box, grown by 1.2 on every side, touches the target's
            // box. attackCooldown starts at 0, so the first bite lands on contact.
            if (--attackCooldown <= 0 && smiler.getBoundingBox().inflate(1.2).intersects(target.getBoundingBox())) {
                smiler.doHurtTarget(target);
                attackCooldown = 10; // bite every half-second while in reach
            }
        }

        @Override
        public void stop() {
        }
    }

    /**
     * STALK: only fires untriggered. Every 40-59 ticks, heads straight for a
     * target farther than {@link #STALK_MAX}, otherwise picks a random point at
     * radius [{@link #STALK_MIN}, {@link #STALK_MAX}] around it.
     */
    static class StalkGoal extends Goal {
        private final SmilerEntity smiler;
        private Player target;
        private int repositionTimer;

        StalkGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (smiler.isTriggered()) return false; // triggered belongs to ChargeGoal
            this.target = smiler.getTarget() instanceof Player p ? p : null;
            if (target == null || !target.isAlive()) return false;
            return canHuntAt(smiler, target); // exposed in light → lose interest
        }

        @Override
        public boolean canContinueToUse() {
            return !smiler.isTriggered() && target != null && target.isAlive()
                    && canHuntAt(smiler, target);
        }

        @Override
        public void start() {
            repositionTimer = 0;
        }

        @Override
        public void tick() {
            if (target == null) return;

            if (--repositionTimer <= 0) {
                // Repositions every 40-59 ticks, and at once on start since the timer is 0.
                repositionTimer = 40 + smiler.getRandom().nextInt(20);

                double dist = smiler.distanceTo(target);
                double huntY = target.getY() + 1.0; // hover ~1 block above foot level

                // distanceTo is 3D, so a height difference counts toward STALK_MAX.
                if (dist > STALK_MAX) {
                    // Far away: head straight for the player
                    smiler.getMoveControl().setWantedPosition(target.getX(), huntY, target.getZ(), 1.0);
                } else {
                    // Irregular micro-wander around the player: random angle + radius [STALK_MIN, STALK_MAX].
                    double angle = smiler.getRandom().nextDouble() * Math.PI * 2;
                    // Radius falls in [3, 7).
                    double radius = STALK_MIN + smiler.getRandom().nextDouble() * (STALK_MAX - STALK_MIN);
                    double tx = target.getX() + Math.cos(angle) * radius;
                    double tz = target.getZ() + Math.sin(angle) * radius;
                    // A lit or unloaded point falls back to the player's position at reduced speed.
                    net.minecraft.core.BlockPos targetPos = net.minecraft.core.BlockPos.containing(tx, huntY, tz);
                    if (smiler.level().hasChunkAt(targetPos) && (smiler.isEnraged()
                            || smiler.level().getMaxLocalRawBrightness(targetPos) < getNavLightLimit())) {
                        smiler.getMoveControl().setWantedPosition(tx, huntY, tz, 1.0);
                    } else {
                        // Stalking at 0.8 gives 0.18 × 0.8 = 0.144.
                        smiler.getMoveControl().setWantedPosition(target.getX(), huntY, target.getZ(), 0.8);
                    }
                }
            }
        }

        @Override
        public void stop() {
        }
    }

    /**
     * RETREAT: while not enraged, untriggered, without a target and standing at
     * brightness {@link #HUNT_LIGHT_LIMIT} or more, heads every 60-99 ticks for a
     * random point in the nearest dark chunk found by the chunk generator.
     */
    static class RetreatGoal extends Goal {
        private final SmilerEntity smiler;
        private int repathTimer;

        RetreatGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        private boolean inLitRoom() {
            // Live brightness of 2 or more counts as lit here, well under the nav limit.
            return smiler.level().getMaxLocalRawBrightness(smiler.blockPosition()) >= HUNT_LIGHT_LIMIT;
        }

        @Override
        public boolean canUse() {
            return !smiler.isEnraged() && !smiler.isTriggered()
                    && smiler.getTarget() == null && inLitRoom();
        }

        @Override
        public boolean canContinueToUse() {
            // Stops once it reaches the dark, gains a target or is triggered.
            return canUse();
        }

        @Override
        public void start() {
            repathTimer = 0;
        }

        @Override
        public void tick() {
            if (--repathTimer > 0) return;
            // Next path in 60-99 ticks; the first runs at once.
            repathTimer = 60 + smiler.getRandom().nextInt(40);

            if (smiler.level() instanceof net.minecraft.server.level.ServerLevel sl) {
                java.util.Optional<net.minecraft.core.BlockPos> dark = net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                        .findNearestDarkChunk(sl, smiler.blockPosition(), 8);
                // When no dark chunk is found, the previous wanted position stays.
                dark.ifPresent(origin -> {
                    // Random point 2-13 blocks into the dark chunk on each axis.
                    int lx = 2 + smiler.getRandom().nextInt(12);
                    int lz = 2 + smiler.getRandom().nextInt(12);
                    smiler.getMoveControl().setWantedPosition(origin.getX() + lx + 0.5, origin.getY(), origin.getZ() + lz + 0.5, 1.0);
                });
            }
        }

        @Override
        public void stop() {
        }
    }
}
