/*
 * A tameable baby mob that, while untamed, targets players and counts growTicks down on the server
 * until it replaces itself with a GapingEntity at the same spot. Feeding items from the
 * gaping_hatchling_food tag tames it after a randomly drawn 4 to 8 feedings. Once tamed it follows
 * its owner, sits on command, heals from the same food and stops growing. setTarget,
 * handleEntityEvent and tick share screechTimer: entity event 4 carries a 10-tick screech to
 * clients, whose tick also drives the idle and sit animations and blood drips. Remaining grow
 * ticks and taming attempts persist in save data.
 */
package net.lorbenix.extractrooms.entities.custom;

import java.util.List;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.milkywaylib.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * <p>Baby gaping, the "Gaping Hatchling".
 * Tameable mob; left untamed it grows into a {@link GapingEntity} over time, taming stops that.</p>
 * <p>Three animations: idle, screech and sit.</p>
 */
public class GapingHatchlingEntity extends TamableAnimal {

    /**
     * Items in this tag tame the hatchling, heal it once tamed, and count as its food through
     * isFood.
     */
    private static final TagKey<Item> FOOD_TAG = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_hatchling_food"));

    /**
     * Inclusive bounds on how many feedings taming takes; the count is drawn once per hatchling,
     * at its first feeding.
     */
    private static final int MIN_TAME_ATTEMPTS = 4;
    private static final int MAX_TAME_ATTEMPTS = 8;

    // Local bleed origins on the hatchling model, rotated with its yaw.
    private static final net.minecraft.world.phys.Vec3[] EDGE_POINTS = {
            new Vec3(-0.1875, 0.50, -0.3125), new Vec3(0.1875, 0.50, -0.3125),
            new Vec3(-0.1875, 0.6875, -0.3125), new Vec3(0.1875, 0.6875, -0.3125),
            new Vec3(-0.1875, 0.50, 0.50), new Vec3(0.1875, 0.50, 0.50),
            new Vec3(-0.1875, 0.6875, 0.50), new Vec3(0.1875, 0.6875, 0.50),

            new Vec3(-0.3125, 0.6875, -0.50), new Vec3(0.3125, 0.6875, -0.50),
            new Vec3(-0.3125, 1.00, -0.50), new Vec3(0.3125, 1.00, -0.50),
            new Vec3(-0.3125, 0.6875, 0.0625), new Vec3(0.3125, 0.6875, 0.0625),
            new Vec3(-0.3125, 1.00, 0.0625), new Vec3(0.3125, 1.00, 0.0625)
    };

    // Animation states, driven on the client.
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState screechAnimationState = new AnimationState();
    public final AnimationState sitAnimationState = new AnimationState();
    /**
     * Set to 10 by setTarget on the server and by event 4 on the client, then counted down each
     * tick on both sides; the screech animation runs while it is above 0.
     */
    private int screechTimer = 0;

    /**
     * Starts from the config value and is overwritten from save data. An untamed hatchling grows
     * up when this reaches 0; a value of 0 or below never triggers growth, because tick requires
     * it to be above 0.
     */
    private int growTicks;
    /**
     * -1 means not drawn yet. Drawing lazily on the first feeding and saving the result keeps the
     * required count fixed across reloads.
     */
    private int tameAttemptsLeft = -1;

    /** Ticks until this hatchling grows into a {@link GapingEntity}.
     *  Returns 0 once tamed - growth is suspended while it's someone's pet. */
    public int getGrowTicks() {
        return isTame() ? 0 : growTicks;
    }

    public GapingHatchlingEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
        // readAdditionalSaveData runs after construction and replaces this default when the saved
        // tag has the key.
        this.growTicks = Config.GAPING_HATCHLING_GROW_TICKS.get();
        this.xpReward = 3;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        var nav = new GroundPathNavigation(this, level);
        // Allows paths through water, which works together with the FloatGoal at priority 0.
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        // A lower number means a higher priority, so an ordered sit (1) outranks attacking,
        // following and strolling.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // The true argument keeps chasing the target even when it is out of sight.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, true));
        // Following starts when the owner is more than 10 blocks away and stops within 2.
        this.goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.0D, 10.0F, 2.0F));
        this.goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(3, new OwnerHurtTargetGoal(this));
        // Untamed hatchlings hunt players they can see; the override turns this goal off for tamed
        // ones.
        this.targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean canUse() {
                return !GapingHatchlingEntity.this.isTame() && super.canUse();
            }
        });
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Attributes may be built before the config is loaded, so the follow range falls back to
        // 24 until then.
        boolean ready = Config.SPEC != null && Config.SPEC.isLoaded();
        double followRange = ready ? Config.GAPING_HATCHLING_FOLLOW_RANGE.get() : 24.0D;
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, followRange);
    }

    public static boolean checkSpawnRules(EntityType<? extends GapingHatchlingEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // All four conditions must hold: a backrooms dimension, vanilla mob rules, a non-air block
        // below, and light level 7 or more. Light level 6 rejects the spawn.
        return Extractrooms.isBackroomsDimension(level.getLevel().dimension())
                && Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) >= 7;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!this.isTame() && stack.is(FOOD_TAG)) {
            // The item is used up on both sides; only the server rolls the taming.
            stack.consume(1, player);
            if (!this.level().isClientSide()) {
                if (this.tameAttemptsLeft < 0) {
                    // 4 + nextInt(5) gives 4..8. Example: nextInt returns 2, so 6 feedings are
                    // needed.
                    this.tameAttemptsLeft = MIN_TAME_ATTEMPTS + this.random.nextInt(MAX_TAME_ATTEMPTS - MIN_TAME_ATTEMPTS + 1);
                }
                // Decrement before the check. With 6 drawn, the fifth feeding leaves 1 (smoke,
                // event 6) and the sixth leaves 0 (tamed). If the event hook cancels, the counter
                // stays at or below 0, so every later feeding retries the tame.
                this.tameAttemptsLeft--;
                if (this.tameAttemptsLeft <= 0
                        && !EventHooks.onAnimalTame(this, player)) {
                    this.tame(player);
                    if (player instanceof ServerPlayer sp) {
                        RunManager.award(sp, "mans_best_flesh_mound");
                    }
                    // Stopping, clearing the target and sitting keep the new pet from continuing
                    // an attack on its owner; event 7 plays the taming hearts.
                    this.navigation.stop();
                    this.setTarget(null);
                    this.setOrderedToSit(true);
                    this.level().broadcastEntityEvent(this, (byte) 7);
                } else {
                    this.level().broadcastEntityEvent(this, (byte) 6);
                }
            }
            return InteractionResult.SUCCESS;
        }
        if (this.isTame() && this.isOwnedBy(player)) {
            if (stack.is(FOOD_TAG)) {
                // At full health the food is not eaten, and control falls through to the sit
                // toggle below.
                if (this.getHealth() < this.getMaxHealth()) {
                    if (!this.level().isClientSide()) {
                        FoodProperties food = stack.getFoodProperties(this);
                        // Heals twice the food's nutrition, or 4 when the item has no food
                        // properties. Example: nutrition 3 heals 6 HP.
                        this.heal(2.0F * (food != null ? food.nutrition() : 2.0F));
                        stack.consume(1, player);
                        this.gameEvent(GameEvent.EAT);
                    }
                    return InteractionResult.SUCCESS;
                }
            }
            // Only the main hand toggles sitting; off-hand clicks go to super.
            if (hand == InteractionHand.MAIN_HAND) {
                if (!this.level().isClientSide()) {
                    this.setOrderedToSit(!this.isOrderedToSit());
                    this.jumping = false;
                    this.navigation.stop();
                    this.setTarget(null);
                }
                return InteractionResult.SUCCESS;
            }
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // No offspring is ever produced.
        return null;
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.GAPING_AMBIENT.get(); }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) { return ModSounds.GAPING_HURT.get(); }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.GAPING_DEATH.get(); }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(FOOD_TAG);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerable sources return here, before the hatchling is made to stand up.
        if (this.isInvulnerableTo(source)) return false;
        // Any hit attempt that gets past the invulnerability check stands it up, even if
        // super.hurt then applies no damage.
        if (!this.level().isClientSide()) this.setOrderedToSit(false);
        boolean damaged = super.hurt(source, amount);
        if (damaged && !this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            // Small hit tells, not a constant bleed.
            int count = 2 + random.nextInt(3);
            serverLevel.sendParticles(ModParticles.BLOOD.get(), this.getX(), this.getY(0.4), this.getZ(),
                    count, 0.2, 0.15, 0.2, 0.12);
        }
        return damaged;
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Read before super.setTarget, so only a change from no target to a target screeches;
        // switching between targets does not.
        boolean hadTarget = this.getTarget() != null;
        super.setTarget(target);
        if (!this.level().isClientSide() && !hadTarget && target != null) {
            screechTimer = 10;
            // Event 4 reaches clients, where handleEntityEvent starts the same 10-tick timer.
            this.level().broadcastEntityEvent(this, (byte) 4);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Event 4 is handled here; other ids, such as the taming events 6 and 7, go to super.
        if (id == 4) {
            screechTimer = 10;
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            idleAnimationState.startIfStopped(this.tickCount);
            screechAnimationState.animateWhen(screechTimer > 0, this.tickCount);
            if (screechTimer > 0) screechTimer--;
            sitAnimationState.animateWhen(isInSittingPose(), this.tickCount);

            // Counts as moving when the walk animation runs or the squared horizontal speed is
            // above 1e-4 (about 0.01 blocks per tick).
            boolean moving = !isInSittingPose()
                    && (walkAnimation.isMoving() || getDeltaMovement().horizontalDistanceSqr() > 1.0E-4);
            // The per-tick drip chance is 25% while moving and 8.25% while still or sitting.
            float dripChance = moving ? 0.25f : 0.0825f;
            if (random.nextFloat() < dripChance) {
                var edge = EDGE_POINTS[random.nextInt(EDGE_POINTS.length)];
                // Each coordinate is jittered by up to ±0.025 around the chosen model point.
                double x = edge.x + (random.nextDouble() - 0.5D) * 0.05D;
                double y = edge.y + (random.nextDouble() - 0.5D) * 0.05D;
                double z = edge.z + (random.nextDouble() - 0.5D) * 0.05D;
                double yaw = Math.toRadians(getYRot());
                double s = Math.sin(yaw), c = Math.cos(yaw);
                // Rotates the local offset about the Y axis by the body yaw. Example: at yaw 90°,
                // s=1 and c=0, so the point (0.1875, 0.5, 0.5) moves to rx=-0.5, rz=0.1875.
                double rx = x * c - z * s, rz = x * s + z * c;
                double px = getX() + rx, py = getY() + y, pz = getZ() + rz;
                this.level().addParticle(ModParticles.BLOOD.get(), px, py, pz, 0.0, -0.01, 0.0);
            }
            // The client returns here, so growth runs only on the server.
            return;
        }
        if (screechTimer > 0) screechTimer--;
        // Pre-decrement: an untamed hatchling with growTicks 1 grows on this tick. Tamed
        // hatchlings keep their counter frozen rather than reset.
        if (!this.isTame() && this.growTicks > 0 && --this.growTicks == 0) {
            growUp((ServerLevel) this.level());
        }
    }

    private void growUp(ServerLevel level) {
        GapingEntity adult = ModEntities.GAPING.get().create(level);
        // If create returns null, the hatchling stays, and because growTicks is now 0 it never
        // tries to grow again.
        if (adult == null) return;
        adult.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), this.getXRot());
        // Spawned as a conversion with no spawn group data, at the hatchling's position and
        // rotation.
        adult.finalizeSpawn(level, level.getCurrentDifficultyAt(this.blockPosition()), MobSpawnType.CONVERSION, null);
        level.addFreshEntity(adult);
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY(1.0), this.getZ(), 12,
                0.3, 0.3, 0.3, 0.02);
        // Discarded last, after its position has been used for the adult and the particles.
        this.discard();
    }

    /** Moves every tamed hatchling of {@code owner} within 16 blocks of it into {@code targetLevel},
     *  at a safe standing spot near {@code targetPos}. */
    public static void bringOwnedPetsAlong(ServerPlayer owner, ServerLevel targetLevel, BlockPos targetPos) {
        // Nothing to do if the owner is not in a server level or is already in the target level.
        if (!(owner.level() instanceof ServerLevel source) || source == targetLevel) return;
        List<GapingHatchlingEntity> strays = source.getEntitiesOfClass(GapingHatchlingEntity.class,
                owner.getBoundingBox().inflate(16.0),
                pet -> pet.isTame() && pet.isOwnedBy(owner));
        for (GapingHatchlingEntity pet : strays) {
            // Each pet gets its own standing-spot lookup around targetPos.
            BlockPos dest = WorldUtils.findSafeStandingPos(targetLevel, targetPos, 8);
            // The pet arrives with zero velocity and keeps its rotation; DO_NOTHING runs no
            // post-transition action.
            pet.changeDimension(new DimensionTransition(targetLevel, Vec3.atBottomCenterOf(dest),
                    Vec3.ZERO, pet.getYRot(), pet.getXRot(), DimensionTransition.DO_NOTHING));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Saving both fields keeps growth progress and the drawn taming count across reloads.
        compound.putInt("GrowTicks", this.growTicks);
        compound.putInt("TameAttemptsLeft", this.tameAttemptsLeft);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Missing keys leave the constructor values in place: the config grow ticks, and -1 for an
        // undrawn taming count.
        if (compound.contains("GrowTicks")) this.growTicks = compound.getInt("GrowTicks");
        if (compound.contains("TameAttemptsLeft")) this.tameAttemptsLeft = compound.getInt("TameAttemptsLeft");
    }
}
