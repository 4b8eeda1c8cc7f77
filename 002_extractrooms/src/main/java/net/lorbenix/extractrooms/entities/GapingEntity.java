/*
 * A hostile melee mob that chases players, shrieks when it first gains a target and again at
 * intervals while hunting, and bites with a custom damage type that also puts a blocking player's
 * shield on cooldown. The server keeps three tick counters, counts them down in tick, and mirrors
 * the shriek and attack states into two synced boolean flags. Clients read those flags through
 * isShrieking and isAttacking to drive the animation states. A mob whose custom name equals
 * "fartnibbler" (ignoring case) swaps its shriek, hurt and hit sounds, and finalizeSpawn gives
 * that name with probability 0.005. checkSpawnRules limits natural spawns to one dimension, a
 * solid block below, and light of at least 7.
 */
package net.lorbenix.extractrooms.entities;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class GapingEntity extends Monster {

	/**
	 * Both flags start false in defineSynchedData and are written only by server code in
	 * setTarget, doHurtTarget and tick; clients only read them.
	 */
	private static final EntityDataAccessor<Boolean> DATA_IS_SHRIEKING =
			SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> DATA_IS_ATTACKING =
			SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * These are driven on the client only, from the synced flags, in tick; the idle state is
	 * started once and never stopped.
	 */
	public final AnimationState idleAnimationState = new AnimationState();
	public final AnimationState shriekAnimationState = new AnimationState();
	public final AnimationState attackAnimationState = new AnimationState();

	// Server-side timers: ticks remaining for each state
	private int shriekTimer = 0;
	/**
	 * Set to 5 after a successful bite, so the attacking flag stays true for 5 server ticks.
	 */
	private int attackTimer = 0;
	// Cooldown between periodic shrieks
	private int shriekCooldown = 0;

	/**
	 * Compares the displayed name string case-insensitively, so "FartNibbler" also matches; with
	 * no custom name it returns false.
	 */
	private boolean isFartnibbler() {
		Component name = getCustomName();
		return name != null && name.getString().equalsIgnoreCase("fartnibbler");
	}

	/**
	 * The named variant plays a different sound; every caller also randomises its pitch between
	 * 0.7 and 1.3, while other mobs use pitch 1.0.
	 */
	private net.minecraft.sounds.SoundEvent shriekSound() {
		return isFartnibbler()
				? net.lorbenix.extractrooms.ModSounds.GAPING_FART.get()
				: net.lorbenix.extractrooms.ModSounds.GAPING_SHRIEK.get();
	}

	public GapingEntity(EntityType<? extends Monster> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_IS_SHRIEKING, false);
		builder.define(DATA_IS_ATTACKING, false);
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(0, new FloatGoal(this));
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.33D, true));
		this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	/**
	 * Called on the server when this mob kills an entity; plays the shriek.
	 */
	@Override
	public boolean killedEntity(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity killed) {
		// Volume 8.0 lets the kill shriek be heard far beyond the normal range.
		this.playSound(this.shriekSound(), 8.0F, isFartnibbler() ? 0.7F + this.getRandom().nextFloat() * 0.6F : 1.0F);
		return super.killedEntity(level, killed);
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) {
		// A value below 0.005 means on average one spawn in 200 gets the special name, before the
		// superclass finishes spawn setup.
		if (this.getRandom().nextFloat() < 0.005f) {
			this.setCustomName(Component.literal("fartnibbler"));
		}
		return super.finalizeSpawn(level, difficulty, reason, data);
	}

	public static boolean checkSpawnRules(EntityType<? extends GapingEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// Any other dimension is rejected before the costlier block and light checks run.
		if (level.getLevel().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return false;
		// Besides the standard mob checks, the block below must not be air and the raw light must
		// be at least 7, so a spot at light 6 is refused.
		return Mob.checkMobSpawnRules(type, level, reason, pos, random)
				&& !level.getBlockState(pos.below()).isAir()
				&& level.getMaxLocalRawBrightness(pos) >= 7;
	}

	/**
	 * A follow range of 48 lets targeting and pathing reach players up to 48 blocks away.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Monster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 80.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.3D)
				.add(Attributes.ATTACK_DAMAGE, 5.0D)
				.add(Attributes.FOLLOW_RANGE, 48.0F);
	}

	/**
	 * Re-issues the chase path whenever navigation is done.
	 */
	@Override
	protected void customServerAiStep() {
		super.customServerAiStep();
		LivingEntity target = this.getTarget();
		// This runs every server AI step, after the goals. When a target remains but the current
		// path has finished, it starts a new path to the target at the same 1.33 speed as the
		// melee goal.
		if (target != null && this.getNavigation().isDone()) {
			this.getNavigation().moveTo(target, 1.33D);
		}
	}

	/**
	 * Shrieks when this entity acquires a target after having none.
	 */
	@Override
	public void setTarget(@Nullable LivingEntity target) {
		// The old target must be read before super.setTarget replaces it. Only a change from no
		// target to a target, on the server, starts a shriek, so switching from one target to
		// another is silent.
		boolean wasTargeting = this.getTarget() != null;
		super.setTarget(target);
		if (!this.level().isClientSide() && !wasTargeting && target != null) {
			this.entityData.set(DATA_IS_SHRIEKING, true);
			this.shriekTimer = 18;
			// Loud initial shriek
			this.playSound(this.shriekSound(), 8.0F, isFartnibbler() ? 0.7F + this.getRandom().nextFloat() * 0.6F : 1.0F);
			// The next periodic shriek waits 60 to 119 ticks. tick counts this down only once the
			// 18-tick shriek has ended, so the real gap is about 18 ticks longer.
			this.shriekCooldown = 60 + this.getRandom().nextInt(60);
		}
	}

	/**
	 * Own motion is dampened to 0.6x horizontally after a hit.
	 * Triggers the chomp animation on the server and syncs to clients via entity data.
	 * If the player is blocking when hit, disable their shield for 5 seconds.
	 */
	@Override
	public boolean doHurtTarget(Entity target) {
		boolean hit = false;
		if (target instanceof LivingEntity livingTarget) {
			// Disable shield: 100 ticks = 5 seconds
			if (target instanceof Player player && player.isBlocking()) {
				// Shield-block sound plays at player location for all players to hear
				this.level().playSound(null, player.getX(), player.getY(), player.getZ(),
					net.minecraft.sounds.SoundEvents.SHIELD_BLOCK, player.getSoundSource(),
					0.8F, 0.8F + this.level().getRandom().nextFloat() * 0.4F);
				// The cooldown lands on the item being used, the raised shield, for 100 ticks.
				// Because this runs before hurt, the player is no longer blocking when the bite
				// lands.
				player.getCooldowns().addCooldown(player.getUseItem().getItem(), 100);
				player.stopUsingItem();
			}
			float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
			// The damage type is looked up on every bite. The OrThrow calls throw if
			// "extractrooms:gaping_bite" is missing from the registry.
			net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> biteKey =
					net.minecraft.resources.ResourceKey.create(
							net.minecraft.core.registries.Registries.DAMAGE_TYPE,
							net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_bite"));
			net.minecraft.world.damagesource.DamageSource bite =
					new net.minecraft.world.damagesource.DamageSource(
							this.level().registryAccess()
									.registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
									.getHolderOrThrow(biteKey), this);
			// hurt returns false when no damage was applied, for example during invulnerability
			// ticks; then there is no knockback, no slowdown and no chomp animation.
			hit = livingTarget.hurt(bite, damage);
			if (hit) {
				// The x and z values come from the mob's yaw, so the target is pushed with
				// strength 0.5 in the direction the mob faces.
				livingTarget.knockback(
						0.5,
						Math.sin(Math.toRadians(this.getYRot())),
						-Math.cos(Math.toRadians(this.getYRot())));
				// Dampen post-hit motion
				this.setDeltaMovement(this.getDeltaMovement().multiply(0.6, 1.0, 0.6));
			}
		}
		// Sync attack state so all clients play the chomp animation
		if (!this.level().isClientSide() && hit) {
			this.entityData.set(DATA_IS_ATTACKING, true);
			this.attackTimer = 5;
			// Fartnibbler toots on hit
			if (isFartnibbler()) {
				this.playSound(ModSounds.GAPING_TOOT.get(), 1.0F, 0.5F + this.getRandom().nextFloat() * 1.0F);
			}
		}
		return hit;
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level().isClientSide()) {
			// tickCount is passed as the start time; animateWhen starts a state when its flag
			// turns true and stops it when the flag turns false.
			this.idleAnimationState.startIfStopped(this.tickCount);
			this.shriekAnimationState.animateWhen(this.isShrieking(), this.tickCount);
			this.attackAnimationState.animateWhen(this.isAttacking(), this.tickCount);
		} else {
			// Server: countdown shriek and attack states
			if (this.shriekTimer > 0 && --this.shriekTimer == 0) {
				this.entityData.set(DATA_IS_SHRIEKING, false);
			}
			if (this.attackTimer > 0 && --this.attackTimer == 0) {
				this.entityData.set(DATA_IS_ATTACKING, false);
			}
			// Shriek periodically while hunting
			if (this.getTarget() != null && this.shriekTimer == 0) {
				if (this.shriekCooldown > 0) {
					this.shriekCooldown--;
				} else {
					this.entityData.set(DATA_IS_SHRIEKING, true);
					this.shriekTimer = 18;
					this.playSound(this.shriekSound(), 8.0F, isFartnibbler() ? 0.7F + this.getRandom().nextFloat() * 0.6F : 1.0F);
					this.shriekCooldown = 60 + this.getRandom().nextInt(60);
				}
			}
		}
	}

	/** Fartnibbler toots instead of taking the normal hurt sound */
	@Override
	protected net.minecraft.sounds.SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource source) {
		// Only the named variant replaces the hurt sound; other mobs use the inherited one.
		return isFartnibbler() ? ModSounds.GAPING_TOOT.get() : super.getHurtSound(source);
	}

	/**
	 * On clients this returns the value last synced from the server.
	 */
	public boolean isShrieking() {
		return this.entityData.get(DATA_IS_SHRIEKING);
	}

	public boolean isAttacking() {
		return this.entityData.get(DATA_IS_ATTACKING);
	}
}
