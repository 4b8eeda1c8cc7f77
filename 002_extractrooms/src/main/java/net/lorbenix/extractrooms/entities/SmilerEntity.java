/*
 * A light-averse hostile mob that hunts players through darkness and dies when it stands in strong
 * light. Its pathing treats lit blocks as walls, and its travel stops before it steps into light.
 * It ignores every damage except the magic damage it deals itself at brightness 10 or more. Every
 * 5 ticks the server sets a synced triggered flag from the light at its player target. That flag
 * switches the goals from stalking to charging, raises its speed and starts the screech animation
 * on clients. Each server tick also turns head and body toward the nearest player.
 */
package net.lorbenix.extractrooms.entities;

import java.util.EnumSet;

import net.lorbenix.extractrooms.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.goal.Goal;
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

public class SmilerEntity extends Monster {

	/**
	 * Synced to clients so that body rotation and the screech animation see the same value; only
	 * the server tick writes it.
	 */
	private static final EntityDataAccessor<Boolean> DATA_TRIGGERED =
			SynchedEntityData.defineId(SmilerEntity.class, EntityDataSerializers.BOOLEAN);

	public final AnimationState idleAnimationState = new AnimationState();
	public final AnimationState screechAnimationState = new AnimationState();

	/**
	 * Raw brightness at or above this counts as lit for pathing, travel, goal checks, spawning and
	 * the trigger test.
	 */
	static final int NAV_LIGHT_LIMIT = 8;
	/**
	 * Kept above NAV_LIGHT_LIMIT, so brightness 8 or 9 only slows and reroutes the mob, while 10
	 * or more kills it.
	 */
	static final int KILL_THRESHOLD = 10;
	/**
	 * True only around the self-inflicted damage call in tick, which is the only time hurt lets
	 * damage through.
	 */
	private boolean dyingFromLight = false;
	/**
	 * Radius band around the player for stalk positions; beyond STALK_MAX the mob first closes the
	 * gap.
	 */
	static final double STALK_MIN = 3.0;
	static final double STALK_MAX = 7.0;
	/**
	 * Resolved through the registry on each bite; the OrThrow lookups throw if no damage type is
	 * registered under this key.
	 */
	private static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> SMILER_BITE_KEY =
			net.minecraft.resources.ResourceKey.create(
					net.minecraft.core.registries.Registries.DAMAGE_TYPE,
					net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "smiler_bite"));
	/**
	 * Ticks ChargeGoal skips before it navigates again; ChargeGoal resets it to 0 when it starts.
	 */
	int lungeCountdown = 0;

	public SmilerEntity(EntityType<? extends Monster> type, Level level) {
		// The replaced jump control makes every jump request do nothing.
		super(type, level);
		// Suppress all jumping.
		this.jumpControl = new JumpControl(this) {
			@Override
			public void jump() {
				// intentionally empty: smiler never jumps
			}
		};
	}

	/**
	 * While triggered, the default body rotation applies; otherwise the body
	 * snaps to the head rotation every tick.
	 */
	@Override
	protected BodyRotationControl createBodyControl() {
		return new BodyRotationControl(this) {
			@Override
			public void clientTick() {
				// A dead mob keeps whatever body rotation it had.
				if (!SmilerEntity.this.isAlive()) return;
				if (SmilerEntity.this.isTriggered()) {
					// Default body rotation while triggered
					super.clientTick();
				} else {
					// Lock body: force yBodyRot = yHeadRot
					SmilerEntity.this.yBodyRotO = SmilerEntity.this.yBodyRot;
					SmilerEntity.this.yBodyRot = SmilerEntity.this.yHeadRot;
				}
			}
		};
	}

	@Override
	protected PathNavigation createNavigation(Level level) {
		GroundPathNavigation nav = new GroundPathNavigation(this, level) {
			@Override
			protected PathFinder createPathFinder(int maxVisitedNodes) {
				// Each path finder this navigation builds uses the light-aware evaluator, with
				// door passing off.
				this.nodeEvaluator = new SmilerNodeEvaluator();
				nodeEvaluator.setCanPassDoors(false);
				return new PathFinder(nodeEvaluator, maxVisitedNodes);
			}
		};
		// Door flags are cleared on the navigation as well as the evaluator; floating still allows
		// paths through water.
		nav.setCanOpenDoors(false);
		nav.setCanPassDoors(false);
		nav.setCanFloat(true);
		return nav;
	}

	/**
	 * Treats any block with brightness >= NAV_LIGHT_LIMIT as {@link PathType#BLOCKED},
	 * so paths route around lit positions.
	 */
	private class SmilerNodeEvaluator extends WalkNodeEvaluator {
		@Override
		public PathType getPathType(PathfindingContext context, int x, int y, int z) {
			// An already-blocked node is returned as is, so light is checked only on nodes that
			// are otherwise walkable.
			PathType base = super.getPathType(context, x, y, z);
			if (base == PathType.BLOCKED) return base; // already impassable, keep it
			BlockPos pos = new BlockPos(x, y, z);
			// For example, a node at brightness 12 becomes BLOCKED, while one at 7 keeps its base
			// type.
			if (SmilerEntity.this.level().getMaxLocalRawBrightness(pos) >= NAV_LIGHT_LIMIT) {
				return PathType.BLOCKED;
			}
			return base;
		}
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_TRIGGERED, false);
	}

	@Override
	protected void registerGoals() {
		// ChargeGoal needs the flag set and StalkGoal needs it clear, so they never both run;
		// FindDarkGoal runs only when untriggered and in light, and it outranks StalkGoal for the
		// shared MOVE flag.
		this.goalSelector.addGoal(0, new ChargeGoal(this));
		this.goalSelector.addGoal(1, new FindDarkGoal(this));
		this.goalSelector.addGoal(2, new StalkGoal(this));
		// Checks players at random intervals about 1 in 10, requires line of sight, and skips
		// players in creative or spectator mode.
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
				this, Player.class, 10, true, false,
				(p) -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator()));
	}

	/**
	 * Starts the screech animation on the client when DATA_TRIGGERED becomes true.
	 */
	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
		super.onSyncedDataUpdated(key);
		// Only the false-to-true change of the flag starts the screech; clearing it does not stop
		// the animation here.
		if (this.level().isClientSide && DATA_TRIGGERED.equals(key) && this.isTriggered()) {
			this.screechAnimationState.start(this.tickCount);
		}
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level().isClientSide) {
			this.idleAnimationState.startIfStopped(this.tickCount);
			return;
		}
		// Read before the kill check, so the speed below uses the same position sample.
		boolean inNavLight = inLight();
		// Die instantly at brightness KILL_THRESHOLD or more
		if (this.isAlive() && this.level().getMaxLocalRawBrightness(this.blockPosition()) >= KILL_THRESHOLD) {
			// Award the nearest non-spectator player within 32 blocks
			Player killer = this.level().getNearestPlayer(this.getX(), this.getY(), this.getZ(), 32.0D, p -> !p.isSpectator());
			if (killer instanceof net.minecraft.server.level.ServerPlayer sp) {
				net.lorbenix.extractrooms.run.RunManager.award(sp, "smiler_killed_by_light");
			}
			// The flag wraps the hurt call, so the override admits this Float.MAX_VALUE magic
			// damage and blocks every later hit.
			dyingFromLight = true;
			this.hurt(this.damageSources().magic(), Float.MAX_VALUE);
			dyingFromLight = false;
		}
		// Worked cases: inside light 0.28, triggered in darkness 0.64, otherwise 0.12; this
		// replaces the 0.06 base from createAttributes on the first server tick.
		double targetMoveSpeed = inNavLight ? 0.28D : (isTriggered() ? 0.64D : 0.12D);
		if (this.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() != targetMoveSpeed) {
			this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(targetMoveSpeed);
		}
		// Every 5 ticks: trigger/un-trigger screech based on the target's light level
		if (this.tickCount % 5 == 0) {
			LivingEntity target = this.getTarget();
			if (target instanceof Player player) {
				boolean playerInDark = this.level().getMaxLocalRawBrightness(player.blockPosition()) < NAV_LIGHT_LIMIT;
				if (!this.isTriggered() && playerInDark) {
					this.entityData.set(DATA_TRIGGERED, true);
					this.playSound(ModSounds.SMILER_SCREECH.get(), 1.5F, 1.0F);
				}
				if (this.isTriggered() && !playerInDark) {
					this.entityData.set(DATA_TRIGGERED, false);
				}
			} else {
				// Without a player target the mob always drops back to untriggered.
				this.entityData.set(DATA_TRIGGERED, false);
			}
		}
		// Face the nearest non-spectator player within 64 blocks.
		Player rotPlayer = this.level().getNearestPlayer(
				this.getX(), this.getY(), this.getZ(), 64.0D,
				p -> p instanceof Player pl && !pl.isSpectator());
		if (rotPlayer != null) {
			// Yaw is the negated atan2(dx, dz) in degrees; a player due +Z gives 0, and one due +X
			// gives -90.
			float facingYaw = (float)(-Math.atan2(
					rotPlayer.getX() - this.getX(),
					rotPlayer.getZ() - this.getZ()) * (180.0 / Math.PI));
			// Written every server tick, so these rotations win over any look control set by the
			// goals.
			this.yHeadRot = facingYaw;
			this.yBodyRot = facingYaw;
			this.setYRot(facingYaw);
		}
	}

	/**
	 * Outside light, stops all motion when the block 1.5 blocks ahead is lit.
	 */
	@Override
	public void travel(Vec3 travelVector) {
		// The probe runs only outside light, so a mob already in light can still walk through lit
		// blocks to leave them.
		if (!this.level().isClientSide && !inLight()) {
			Vec3 delta = this.getDeltaMovement();
			if (delta.horizontalDistanceSqr() > 1.0E-6) {
				// For example, motion (0.1, 0, 0) normalizes to (1, 0, 0) and scales to 1.5, so
				// the probe is the block 1.5 ahead along X.
				Vec3 horiz = new Vec3(delta.x, 0.0, delta.z).normalize().scale(1.5);
				BlockPos nextPos = BlockPos.containing(this.getX() + horiz.x, this.getY(), this.getZ() + horiz.z);
				if (this.level().getMaxLocalRawBrightness(nextPos) >= NAV_LIGHT_LIMIT) {
					// Vertical motion is zeroed too, not just the horizontal part.
					this.setDeltaMovement(Vec3.ZERO);
				}
			}
		}
		super.travel(travelVector);
	}

	/**
	 * Not pickable, so it cannot be hit or targeted by the crosshair.
	 */
	@Override
	public boolean isPickable() {
		// Not pickable, so the crosshair cannot select it for a hit.
		return false;
	}

	@Override
	public boolean isSprinting() {
		return false;
	}

	@Override
	public boolean doHurtTarget(net.minecraft.world.entity.Entity target) {
		if (target instanceof LivingEntity livingTarget) {
			// The damage amount comes from ATTACK_DAMAGE, which is 18 by default.
			float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
			net.minecraft.world.damagesource.DamageSource bite =
					new net.minecraft.world.damagesource.DamageSource(
							this.level().registryAccess()
									.registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
									.getHolderOrThrow(SMILER_BITE_KEY), this);
			boolean hit = livingTarget.hurt(bite, damage);
			if (hit) {
				// The giggle plays only on a landed hit, with pitch between 0.8 and 1.2.
				this.playSound(ModSounds.SMILER_GIGGLE.get(), 1.0F, 0.8F + this.getRandom().nextFloat() * 0.4F);
			}
			return hit;
		}
		return false;
	}

	/**
	 * True when the brightness at the Smiler's block is at least NAV_LIGHT_LIMIT.
	 */
	boolean inLight() {
		return this.level().getMaxLocalRawBrightness(this.blockPosition()) >= NAV_LIGHT_LIMIT;
	}

	/**
	 * Ignore all incoming damage unless the Smiler is dying from brightness >= KILL_THRESHOLD.
	 */
	@Override
	public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
		if (!dyingFromLight) return false;
		return super.hurt(source, amount);
	}

	public boolean isTriggered() {
		return this.entityData.get(DATA_TRIGGERED);
	}

	/**
	 * Spawn rule: monster spawn rules pass, the position is at world Y=61,
	 * the block below is not air and the brightness is below 8.
	 */
	public static boolean checkSpawnRules(EntityType<? extends SmilerEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		// The Y must be exactly 61, so any other height fails.
		return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
				&& pos.getY() == 61
				&& !level.getBlockState(pos.below()).isAir()
				&& level.getMaxLocalRawBrightness(pos) < NAV_LIGHT_LIMIT;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 40.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.06D)
				.add(Attributes.FOLLOW_RANGE, 256.0D)
				.add(Attributes.ATTACK_DAMAGE, 18.0D)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
	}

	/**
	 * Moves a lit, untriggered mob toward the nearest dark air block it can find on its own Y
	 * level.
	 */
	static class FindDarkGoal extends Goal {
		private final SmilerEntity smiler;
		private int cooldown;

		FindDarkGoal(SmilerEntity smiler) {
			this.smiler = smiler;
			this.setFlags(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			return smiler.inLight() && !smiler.isTriggered();
		}

		@Override
		public boolean canContinueToUse() {
			return smiler.inLight() && !smiler.isTriggered();
		}

		@Override
		public void tick() {
			// The cooldown starts at 0, so the first tick searches at once.
			cooldown--;
			if (cooldown > 0) return;
			cooldown = 10; // recalc every 10 ticks

			Level level = smiler.level();
			BlockPos origin = smiler.blockPosition();

			// search an expanding square ring for any air position with brightness below 8
			for (int r = 1; r <= 64; r++) {
				for (int dx = -r; dx <= r; dx++) {
					for (int dz = -r; dz <= r; dz++) {
						if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
						BlockPos candidate = origin.offset(dx, 0, dz);
						if (level.getMaxLocalRawBrightness(candidate) < NAV_LIGHT_LIMIT && level.getBlockState(candidate).isAir()) {
							// The mob goes to the centre of the found cell at 2.0 times its speed,
							// keeping its current Y.
							smiler.getNavigation().moveTo(candidate.getX() + 0.5, smiler.getY(), candidate.getZ() + 0.5, 2.0);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Charges the cached player while the mob is triggered, biting whenever it is in reach.
	 */
	static class ChargeGoal extends Goal {
		private final SmilerEntity smiler;
		private Player target;

		ChargeGoal(SmilerEntity smiler) {
			this.smiler = smiler;
			this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			if (!smiler.isTriggered()) return false;
			// The target is cached here, so later ticks keep this player even if the mob's target
			// changes.
			target = smiler.getTarget() instanceof Player p ? p : null;
			return target != null && target.isAlive();
		}

		@Override
		public boolean canContinueToUse() {
			if (!smiler.isTriggered() || target == null || !target.isAlive()) return false;
			// keep charging while the target stands in the dark
			return smiler.level().getMaxLocalRawBrightness(target.blockPosition()) < NAV_LIGHT_LIMIT;
		}

		@Override
		public void start() {
			smiler.lungeCountdown = 0;
			smiler.getNavigation().stop();
		}

		@Override
		public void tick() {
			if (smiler.lungeCountdown > 0) {
				smiler.lungeCountdown--;
				return;
			}
			// ground navigation at fixed speed
			smiler.getNavigation().moveTo(target, 1.4D);
			// A bite is tried on any tick the distance is under 1.8 blocks.
			if (smiler.distanceTo(target) < 1.8) {
				smiler.doHurtTarget(target);
			}
		}

		@Override
		public void stop() {
			smiler.getNavigation().stop();
		}
	}

	/**
	 * While untriggered, circles the target at 3 to 7 blocks, picking dark spots.
	 */
	static class StalkGoal extends Goal {
		private final SmilerEntity smiler;
		private Player target;
		private int cooldown;

		StalkGoal(SmilerEntity smiler) {
			this.smiler = smiler;
			this.setFlags(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			if (smiler.isTriggered()) return false;
			target = smiler.getTarget() instanceof Player p ? p : null;
			return target != null && target.isAlive();
		}

		@Override
		public boolean canContinueToUse() {
			return !smiler.isTriggered() && target != null && target.isAlive();
		}

		@Override
		public void tick() {
			cooldown--;
			if (cooldown > 0) return;
			// Next decision comes after 30 to 49 ticks.
			cooldown = 30 + smiler.getRandom().nextInt(20);

			double dist = smiler.distanceTo(target);
			Vec3 playerPos = target.position();

			// too far - close the gap first
			Level level = smiler.level();
			// Beyond 7 blocks the mob walks straight to the player at 0.6.
			if (dist > STALK_MAX) {
				smiler.getNavigation().moveTo(target, 0.6D);
				return;
			}

			// in stalk range - find a random position 3-7 blocks around the player in dark
			for (int i = 0; i < 16; i++) {
				double angle = smiler.getRandom().nextDouble() * Math.PI * 2;
				double r = STALK_MIN + smiler.getRandom().nextDouble() * (STALK_MAX - STALK_MIN);
				BlockPos pos = BlockPos.containing(
						playerPos.x + Math.cos(angle) * r,
						smiler.getY(),
						playerPos.z + Math.sin(angle) * r);
				// If none of the 16 samples is dark air, the mob keeps its path and tries again
				// after the next cooldown.
				if (level.getMaxLocalRawBrightness(pos) < NAV_LIGHT_LIMIT && level.getBlockState(pos).isAir()) {
					smiler.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.8D);
					return;
				}
			}
		}

		@Override
		public void stop() {
			smiler.getNavigation().stop();
		}
	}
}
