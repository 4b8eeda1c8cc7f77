/*
 * Defines a hostile mob whose behaviour is steered by a synced personality value. The personality
 * sets base movement speed and follow range, and gates which movement and targeting goals may run.
 * When a player hurts it, a timed aggression window opens: Sprinter attributes swap in, and even
 * non-attacking personalities may melee. On the server, tick() counts down that window, the shriek
 * and attack animation flags, and a shared sound cooldown. Gaining a first target triggers a
 * rate-limited shriek. A Parent keeps a list of egg positions, saved to NBT, which drives its
 * egg-guard targeting, its return-to-eggs movement and a de-aggro check in tick().
 */
package net.lorbenix.extractrooms.entities.custom;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GapingEggBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadItem;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadVariant;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.milkywaylib.entity.ai.PredicatedNodeEvaluator;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.lorbenix.milkywaylib.util.EntityUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredItem;

public class GapingEntity extends Monster {
    /**
     * Synced to clients so tick() can play the shriek animation there. The server sets it in
     * setTarget and clears it when shriekTimer reaches zero.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SHRIEKING =
            SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced attack-animation flag. doHurtTarget sets it on a hit, and tick() clears it five ticks
     * later.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_ATTACKING =
            SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Personality id, synced so getPersonality() works on both sides. It holds the Stalker id
     * until finalizeSpawn or NBT loading sets it.
     */
    private static final EntityDataAccessor<Integer> DATA_PERSONALITY =
            SynchedEntityData.defineId(GapingEntity.class, EntityDataSerializers.INT);

    /**
     * Fallback texture handed to MobVariantAPI when choosing which head item to drop.
     */
    public static final ResourceLocation DEFAULT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/gaping.png");
    /**
     * Damage type for bites. doHurtTarget looks it up in the level's damage sources on every hit.
     */
    private static final ResourceKey<DamageType> GAPING_BITE_KEY = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_bite")
    );

    /**
     * Client-side animation states, driven in tick() from the synced shriek and attack flags.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState shriekAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();

    /**
     * Server-only countdowns of the remaining animation ticks. When one reaches zero, tick()
     * clears the matching synced flag.
     */
    private int shriekTimer = 0;
    private int attackTimer = 0;
    /** Ticks until we may shriek again. Counts down while active. */
    private int shriekCooldown = 0;
    /** False until a personality is explicitly set (read from NBT). */
    private boolean personalityExplicit = false;
    /** Ticks remaining during which the gaping is aggressed toward the player. */
    private int aggressionTicks = 0;
    /** Egg block positions guarded by this parent entity. */
    private final List<BlockPos> guardedEggs = new ArrayList<>();

    /**
     * Returns the backing list itself rather than a copy, so callers that modify it change which
     * eggs are guarded.
     */
    public List<BlockPos> getGuardedEggs() { return guardedEggs; }

    /**
     * Replaces the contents in place, so the final field keeps the same list instance.
     */
    public void setGuardedEggs(List<BlockPos> eggs) {
        guardedEggs.clear();
        guardedEggs.addAll(eggs);
    }

    /** True if the egg block at {@code pos} still exists and is unopened. */
    public boolean isEggIntact(BlockPos pos) {
        // Any other block at the position, for example after the egg was mined, counts as not
        // intact, just like an opened egg.
        BlockState state = level().getBlockState(pos);
        return state.is(ModBlocks.GAPING_EGG.get()) && !state.getValue(GapingEggBlock.OPEN);
    }

    /** True if at least one guarded egg has been broken (opened). */
    public boolean hasAnyGuardedEggBroken() {
        if (guardedEggs.isEmpty()) return false;
        for (BlockPos egg : guardedEggs) {
            // Stops at the first egg that is missing or open.
            if (!isEggIntact(egg)) return true;
        }
        return false;
    }

    /** True if {@code entity} is within {@code radius} blocks of any guarded egg. */
    public boolean isWithinEggVicinity(Entity entity, double radius) {
        if (guardedEggs.isEmpty()) return false;
        // Compares squared distances to avoid a square root; a radius of 16 gives a threshold of
        // 256.
        double radiusSqr = radius * radius;
        for (BlockPos egg : guardedEggs) {
            // The 0.5 offsets measure from the egg block's centre. Example: an entity at (10, 64,
            // 10) and an egg at (10, 64, 13) give offsets -0.5, -0.5 and -3.5. The squared sum is
            // 12.75, inside a radius of 4 (threshold 16).
            double dx = entity.getX() - (egg.getX() + 0.5);
            double dy = entity.getY() - (egg.getY() + 0.5);
            double dz = entity.getZ() - (egg.getZ() + 0.5);
            if (dx * dx + dy * dy + dz * dz <= radiusSqr) return true;
        }
        return false;
    }

    public GapingEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    // ── Personality ───────────────────────────────────────────────────────────

    public GapingPersonality getPersonality() {
        // Maps the synced id back to an enum constant through GapingPersonality.byId.
        return GapingPersonality.byId(entityData.get(DATA_PERSONALITY));
    }

    /**
     * Writes the id and then pushes the personality's speed and follow range into the attributes,
     * so callers need no separate attribute update.
     */
    public void setPersonality(GapingPersonality p) {
        entityData.set(DATA_PERSONALITY, p.id);
        applyPersonalityAttributes(p);
    }

    /**
     * Only base values are replaced, so attribute modifiers stay in effect. An attribute this
     * entity lacks is skipped.
     */
    private void applyPersonalityAttributes(GapingPersonality p) {
        AttributeInstance ms = getAttribute(Attributes.MOVEMENT_SPEED);
        if (ms != null) ms.setBaseValue(p.baseSpeed);
        AttributeInstance fr = getAttribute(Attributes.FOLLOW_RANGE);
        if (fr != null) fr.setBaseValue(p.followRange);
    }

    /** True while the gaping is actively chasing the player after being attacked. */
    public boolean isAggressed() {
        // aggressionTicks is not a synced field, so this answer is meaningful only on the server.
        return aggressionTicks > 0;
    }

    private boolean isFartnibbler() {
        Component name = getCustomName();
        // Compares case-insensitively, so either a name tag or the rare roll in finalizeSpawn
        // switches the entity to its alternate sounds.
        return name != null && "fartnibbler".equalsIgnoreCase(name.getString());
    }

    private SoundEvent shriekSound() {
        return isFartnibbler() ? ModSounds.GAPING_FART.get() : ModSounds.GAPING_SHRIEK.get();
    }

    // ── SynchedEntityData ─────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Every accessor needs a default here before any entityData get or set call is made.
        super.defineSynchedData(builder);
        builder.define(DATA_IS_SHRIEKING, false);
        builder.define(DATA_IS_ATTACKING, false);
        builder.define(DATA_PERSONALITY, GapingPersonality.STALKER.id);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Anonymous navigation that replaces both the path finder and the rule for advancing past
        // path nodes.
        GroundPathNavigation nav = new GroundPathNavigation(this, level) {
            @Override
            protected PathFinder createPathFinder(int maxVisitedNodes) {
                // The evaluator treats nodes where NoiseBlock.blocksPathing reports true for the
                // current level as impassable.
                nodeEvaluator = new PredicatedNodeEvaluator(GapingEntity.this.level(), pos -> NoiseBlock.blocksPathing(GapingEntity.this.level(), pos));
                // The evaluator is rebuilt whenever the path finder is created, so the door flag
                // is set here as well as on the navigation below.
                nodeEvaluator.setCanPassDoors(false);
                return new PathFinder(nodeEvaluator, maxVisitedNodes);
            }

            /**
             * Advances past the next path node once the entity is horizontally within a
             * speed-scaled radius of it (at least 0.6) and within one block vertically,
             * then follows the remaining path as usual.
             */
            @Override
            protected void followThePath() {
                if (this.path != null && !this.path.isDone()) {
                    Vec3 target = this.path.getNextEntityPos(GapingEntity.this);
                    double dx = Math.abs(GapingEntity.this.getX() - target.x);
                    double dz = Math.abs(GapingEntity.this.getZ() - target.z);
                    // Faster movement widens the acceptance box. At a horizontal speed of 0.4
                    // blocks per tick the radius is 1.0. At or below 0.24 it stays at the 0.6
                    // floor.
                    double radius = Math.max(0.6, GapingEntity.this.getDeltaMovement().horizontalDistance() * 2.5);
                    if (dx < radius && dz < radius && Math.abs(GapingEntity.this.getY() - target.y) < 1.0) {
                        this.path.advance();
                    }
                }
                // Checked again because advance() may have completed the path; a finished path
                // skips the default follow logic.
                if (this.path != null && !this.path.isDone()) {
                    super.followThePath();
                }
            }
        };
        // With these flags the gaping can neither open doors nor walk through them.
        nav.setCanOpenDoors(false);
        nav.setCanPassDoors(false);
        // Allows paths through water, where FloatGoal keeps the entity at the surface.
        nav.setCanFloat(true);
        return nav;
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // Goals with overlapping flags compete, and the lower number wins. Goals at the same
        // priority do not displace each other once running.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new PersonalityAttackGoal(this));
        // Shy: flees a player who is staring directly at it
        goalSelector.addGoal(1, new ShyFleeGoal(this, GapingPersonality.SPRINTER.attackSpeed));
        // Parent: returns to guarded eggs when no active target and not aggroed
        goalSelector.addGoal(2, new ReturnToEggsGoal(this, 1.0));
        // Flee-on-contact types slowly approach their current target
        goalSelector.addGoal(2, new StalkyApproachGoal(this, 0.6));
        // Wander-only types roam at sprint speed instead of the normal RandomStrollGoal
        goalSelector.addGoal(2, new WanderSprintGoal(this));
        // The normal stroll is disabled for stare-only and wander-only personalities and during
        // aggression, leaving movement to the other goals.
        goalSelector.addGoal(3, new RandomStrollGoal(this, 1.0) {
            @Override
            public boolean canUse() {
                GapingPersonality p = getPersonality();
                return !p.staresOnly && !p.wandersOnly && !isAggressed() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                GapingPersonality p = getPersonality();
                return !p.staresOnly && !p.wandersOnly && !isAggressed() && super.canContinueToUse();
            }
        });
        // Wander-only personalities never stop to face players.
        goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 8.0f) {
            @Override
            public boolean canUse() {
                return !getPersonality().wandersOnly && super.canUse();
            }
        });
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));

        // Parent targeting: a player near a broken egg or standing beside an intact one
        targetSelector.addGoal(0, new EggGuardTargetGoal(this));
        // Hurts from hatchlings are ignored both when starting and while continuing, so a
        // hatchling's hit never turns the gaping against it.
        targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            public boolean canUse() {
                GapingPersonality p = getPersonality();
                return !p.staresOnly && !p.wandersOnly
                        && !(getLastHurtByMob() instanceof GapingHatchlingEntity)
                        && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !(getLastHurtByMob() instanceof GapingHatchlingEntity)
                        && super.canContinueToUse();
            }
        });
        // Players are auto-targeted, with line of sight required, by every personality except
        // stare-only, wander-only and Parent. A Parent picks players only through
        // EggGuardTargetGoal or revenge.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean canUse() {
                GapingPersonality p = getPersonality();
                return !p.staresOnly && !p.wandersOnly && p != GapingPersonality.PARENT && super.canUse();
            }
        });
        // Passive targeting: targets any non-monster living entity except hatchlings
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false,
                e -> !(e instanceof Monster) && !(e instanceof GapingHatchlingEntity)
        ) {
            // Targets non-monster creatures with a random check interval of 10 and sight required,
            // using the same personality filter as the player goal.
            @Override
            public boolean canUse() {
                GapingPersonality p = getPersonality();
                return !p.staresOnly && !p.wandersOnly && p != GapingPersonality.PARENT && super.canUse();
            }
        });
    }

    @Override
    public boolean killedEntity(ServerLevel level, LivingEntity killed) {
        // A kill plays a louder shriek than a target shriek (volume 8.0 against 2.5). It shares
        // the same cooldown, so a kill right after a target shriek stays silent.
        if (shriekCooldown == 0) {
            playSound(shriekSound(), 8.0f,
                isFartnibbler() ? 0.7f + getRandom().nextFloat() * 0.6f : 1.0f);
            // The cooldown lands between 160 and 299 ticks, because nextInt(140) yields 0 to 139.
            shriekCooldown = 160 + getRandom().nextInt(140);
        }
        return super.killedEntity(level, killed);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        // A 0.5% roll names the entity, which switches its shriek, hurt and death sounds.
        if (getRandom().nextFloat() < 0.005f) {
            setCustomName(Component.literal("fartnibbler"));
        }
        // Skipped when readAdditionalSaveData already loaded a personality, so a loaded entity
        // keeps its saved one.
        if (!personalityExplicit) {
            GapingPersonality p = GapingPersonality.random(getRandom());
            ExtractroomsEvents.GapingPersonalitySelectEvent event =
                    new ExtractroomsEvents.GapingPersonalitySelectEvent(this, p);
            // Listeners on the NeoForge event bus may replace the randomly chosen personality
            // before it is applied.
            NeoForge.EVENT_BUS.post(event);
            p = event.getPersonality();
            setPersonality(p);
        }
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stored as the numeric id, which readAdditionalSaveData maps back through byId.
        tag.putInt("Personality", getPersonality().id);
        tag.putInt("AggressionTicks", aggressionTicks);
        if (!guardedEggs.isEmpty()) {
            // Positions are packed into longs with BlockPos.asLong and restored with BlockPos.of.
            // The key is omitted when no eggs are guarded.
            tag.putLongArray("GuardedEggs",
                guardedEggs.stream().mapToLong(BlockPos::asLong).toArray());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Personality")) {
            setPersonality(GapingPersonality.byId(tag.getInt("Personality")));
            // Marks the personality as fixed so a later finalizeSpawn does not reroll it.
            personalityExplicit = true;
        }
        aggressionTicks = tag.getInt("AggressionTicks");
        // Attributes are reapplied once the aggression counter is known. A save taken
        // mid-aggression resumes with Sprinter stats; otherwise the personality's own stats apply.
        applyPersonalityAttributes(aggressionTicks > 0 ? GapingPersonality.SPRINTER : getPersonality());
        // A missing key leaves the current list as it is rather than clearing it.
        if (tag.contains("GuardedEggs")) {
            guardedEggs.clear();
            for (long packed : tag.getLongArray("GuardedEggs")) {
                guardedEggs.add(BlockPos.of(packed));
            }
        }
    }

    // ── Spawn ─────────────────────────────────────────────────────────────────

    public static boolean checkSpawnRules(EntityType<? extends GapingEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Spawning requires a backrooms dimension, the standard mob checks, a non-air block
        // underneath and a raw brightness of at least 7.
        return Extractrooms.isBackroomsDimension(level.getLevel().dimension())
                && Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && !level.getBlockState(pos.below()).isAir()
                && level.getMaxLocalRawBrightness(pos) >= 7;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The config follow range is read only when the spec exists and is loaded; otherwise 36 is
        // used.
        boolean loaded = Config.SPEC != null && Config.SPEC.isLoaded();
        double range = loaded ? Config.GAPING_FOLLOW_RANGE.get() : 36.0;
        // These are defaults only. setPersonality and the aggression logic later overwrite the
        // base values for movement speed and follow range.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, range)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    // ── Aggression ────────────────────────────────────────────────────────────

    /**
     * Any Player that hurts the gaping becomes its target for the configured aggro
     * duration (200 ticks when no config is present). The gaping takes on Sprinter
     * attributes and may melee for the duration of that window.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean damaged = super.hurt(source, amount);
        // Only damage attributed to a player on the server opens the window. A hit that super.hurt
        // rejects returns false and changes nothing.
        if (damaged && !level().isClientSide() && source.getEntity() instanceof Player attacker) {
            // Attributes switch only on the first hit of a window; later hits just restart the
            // countdown.
            if (aggressionTicks == 0) {
                applyPersonalityAttributes(GapingPersonality.SPRINTER);
            }
            int aggroDuration = Config.GAPING_AGGRO_DURATION_TICKS != null
                    ? Config.GAPING_AGGRO_DURATION_TICKS.get() : 200;
            aggressionTicks = aggroDuration;
            // Called after aggressionTicks is set, so setTarget already sees isAggressed() as true
            // and lets silent personalities shriek.
            setTarget(attacker);
        }
        return damaged;
    }

    // ── Shriek trigger ────────────────────────────────────────────────────────

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // Records whether a target existed before the change, so only a change from no target to a
        // target can shriek.
        boolean wasTargeting = getTarget() != null;
        super.setTarget(target);
        boolean silentPersonality = getPersonality().fleeOnContact || getPersonality().staresOnly || getPersonality().wandersOnly;
        if (!level().isClientSide() && !wasTargeting && target != null
                && shriekCooldown == 0 && (!silentPersonality || isAggressed())) {
            entityData.set(DATA_IS_SHRIEKING, true);
            // Eighteen ticks of shriek animation, counted down in tick().
            shriekTimer = 18;
            // The fartnibbler pitch is randomised between 0.7 and 1.3; all others use 1.0.
            playSound(shriekSound(), 2.5f,
                isFartnibbler() ? 0.7f + getRandom().nextFloat() * 0.6f : 1.0f);
            shriekCooldown = 160 + getRandom().nextInt(140);
        }
    }

    // ── Melee attack ──────────────────────────────────────────────────────────

    /**
     * Bites a single living target, unless the personality can't attack and the
     * gaping isn't aggressed. A successful bite strips the target's shield and
     * knocks it back.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        // Refuses the bite for personalities that cannot attack unless they are aggressed,
        // whatever goal calls this method.
        if (!getPersonality().canAttack() && !isAggressed()) return false;
        boolean hit = false;
        if (target instanceof LivingEntity living) {
            float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
            // The damage source names this entity as the attacker.
            DamageSource bite = level().damageSources().source(GAPING_BITE_KEY, this);
            hit = living.hurt(bite, dmg);
            if (hit) {
                // The shield is stripped and knockback applied only when the damage actually
                // landed.
                EntityUtils.stripShield(target, level(), 100);
                // Pushes the target along the direction this entity faces, using the same sin and
                // negative-cos yaw convention as vanilla melee knockback.
                living.knockback(0.5, Mth.sin(getYRot() * Mth.DEG_TO_RAD),
                        -Mth.cos(getYRot() * Mth.DEG_TO_RAD));
                // Cuts the gaping's own horizontal velocity to 60% after a hit, leaving vertical
                // velocity unchanged.
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
        }
        // The synced flag is written only on the server, whose value is sent to clients.
        if (!level().isClientSide() && hit) {
            entityData.set(DATA_IS_ATTACKING, true);
            // Five ticks of attack animation.
            attackTimer = 5;
            // Fartnibblers toot on a hit when the shriek cooldown allows.
            if (isFartnibbler() && shriekCooldown == 0) {
                playSound(ModSounds.GAPING_TOOT.get(), 1.0f, 0.5f + getRandom().nextFloat() * 1.0f);
                shriekCooldown = 160 + getRandom().nextInt(140);
            }
        }
        return hit;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            // Clients only derive animations from the synced flags; the server owns all timers.
            idleAnimationState.startIfStopped(tickCount);
            shriekAnimationState.animateWhen(isShrieking(), tickCount);
            attackAnimationState.animateWhen(isAttacking(), tickCount);
        } else {
            // Pre-decrementing clears each flag on exactly the tick its counter reaches zero, and
            // leaves counters that are already zero untouched.
            if (shriekTimer > 0 && --shriekTimer == 0) entityData.set(DATA_IS_SHRIEKING, false);
            if (attackTimer > 0 && --attackTimer == 0) entityData.set(DATA_IS_ATTACKING, false);
            // Count down aggression; restore passive personality attributes on expiry
            if (aggressionTicks > 0 && --aggressionTicks == 0) {
                // Restores the personality's stats, and drops the target for non-attacking
                // personalities so they stop chasing once the window closes.
                applyPersonalityAttributes(getPersonality());
                if (!getPersonality().canAttack()) setTarget(null);
            }
            // Parent: if target has left egg vicinity and no egg is broken, reset to passive
            if (getPersonality() == GapingPersonality.PARENT && !guardedEggs.isEmpty()
                    && getTarget() != null) {
                // Falls back to 16 blocks when the config entry is absent.
                double deaggroRange = Config.GAPING_PARENT_DEAGGRO_RANGE != null
                        ? Config.GAPING_PARENT_DEAGGRO_RANGE.get() : 16.0;
                // Runs regardless of which goal set the target, so a target gained through revenge
                // is also dropped once it leaves the egg area.
                if (!hasAnyGuardedEggBroken()
                        && !isWithinEggVicinity(getTarget(), deaggroRange)) {
                    setTarget(null);
                    aggressionTicks = 0;
                    applyPersonalityAttributes(GapingPersonality.PARENT);
                    getNavigation().stop();
                }
            }
            // At zero, killedEntity, setTarget and doHurtTarget may play their sounds again.
            if (shriekCooldown > 0) shriekCooldown--;
        }
    }

    // ── Sounds ────────────────────────────────────────────────────────────────

    @Override protected SoundEvent getAmbientSound()               { return ModSounds.GAPING_AMBIENT.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource s)    {
        // A fartnibbler toots when hurt and farts on death instead of the normal sounds.
        return isFartnibbler() ? ModSounds.GAPING_TOOT.get() : ModSounds.GAPING_HURT.get();
    }
    @Override protected SoundEvent getDeathSound()                 {
        return isFartnibbler() ? ModSounds.GAPING_FART.get() : ModSounds.GAPING_DEATH.get();
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public boolean isShrieking() { return entityData.get(DATA_IS_SHRIEKING); }
    /**
     * Both flags are read from synced data, so they are valid on the client for animation.
     */
    public boolean isAttacking() { return entityData.get(DATA_IS_ATTACKING); }

    // ── Goal inner classes ────────────────────────────────────────────────────

    /**
     * Personality-aware melee goal.
     * While {@code gaping.isAggressed()} all types sprint at Sprinter speed for the aggro window.
     */
    static class PersonalityAttackGoal extends MeleeAttackGoal {
        private final GapingEntity gaping;
        /**
         * Ticks left before the path is re-requested while navigation is idle. start() zeroes it
         * so the first idle tick repaths at once.
         */
        private int pathReputeDelay;

        PersonalityAttackGoal(GapingEntity mob) {
            // The base speed of 1.0 is replaced every tick by speed(). The true argument keeps
            // following a target that is out of sight.
            super(mob, 1.0, true);
            this.gaping = mob;
        }

        /**
         * While aggressed, every personality uses the Sprinter attack speed; otherwise it uses its
         * own.
         */
        private double speed() {
            return gaping.isAggressed()
                ? GapingPersonality.SPRINTER.attackSpeed
                : gaping.getPersonality().attackSpeed;
        }

        @Override
        public boolean canUse() {
            return (gaping.getPersonality().canAttack() || gaping.isAggressed()) && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return (gaping.getPersonality().canAttack() || gaping.isAggressed()) && super.canContinueToUse();
        }

        @Override
        public void start() {
            super.start();
            // Path immediately at the updated speed so the first segment is fast
            if (gaping.getTarget() != null) {
                gaping.getNavigation().moveTo(gaping.getTarget(), speed());
            }
            this.pathReputeDelay = 0;
        }

        @Override
        public void tick() {
            super.tick();
            double s = speed();
            // Overwrites the speed used by MeleeAttackGoal's own repathing, so the change at the
            // start or end of aggression applies mid-chase.
            this.mob.getNavigation().setSpeedModifier(s);
            // If navigation goes idle while a target exists, a new path is requested at most every
            // 16 ticks. The counter is set to 15 and is checked before each decrement, so checks
            // at 15 down to 1 fail and the check at 0 succeeds.
            if (this.mob.getTarget() != null && this.mob.getNavigation().isDone()) {
                if (pathReputeDelay-- <= 0) {
                    this.mob.getNavigation().moveTo(this.mob.getTarget(), s);
                    pathReputeDelay = 15;
                }
            } else {
                // Any tick with active navigation or no target resets the delay, so the next idle
                // tick repaths immediately.
                pathReputeDelay = 0;
            }
        }
    }

    /** Shy personality: flees when a player directly stares at it. */
    class ShyFleeGoal extends Goal {
        private final GapingEntity gaping;
        private final double fleeSpeed;
        /**
         * The player currently staring at the gaping, reused between rescans.
         */
        private Player watcher;
        private int fleeCooldown = 0;
        /**
         * Starts at zero, so the first call to rescan() scans immediately.
         */
        private int scanCooldown = 0;

        ShyFleeGoal(GapingEntity gaping, double fleeSpeed) {
            this.gaping = gaping;
            this.fleeSpeed = fleeSpeed;
            // The MOVE flag lets this priority-1 goal displace the priority 2 and 3 movement goals
            // while it runs.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Aggression disables fleeing, so an attacked gaping chases instead of running.
            if (!gaping.getPersonality().fleeOnContact || gaping.isAggressed()) return false;
            rescan();
            return watcher != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Continuing skips the personality check; the goal ends only on aggression or when no
            // watcher is found.
            if (gaping.isAggressed()) return false;
            rescan();
            return watcher != null;
        }

        private void rescan() {
            // Scans on every fifth call. After a scan sets 5, the next calls bring it to 4, 3, 2
            // and 1 and return; the call that reaches 0 scans again. Between scans the previous
            // watcher is kept.
            if (--scanCooldown > 0) return;
            scanCooldown = 5;
            watcher = findWatcher();
        }

        @Override
        public void tick() {
            if (watcher == null) return;
            // Repaths every 15 ticks, or as soon as the previous flee path ends.
            if (--fleeCooldown <= 0 || gaping.getNavigation().isDone()) {
                fleeCooldown = 15;
                // The destination lies 16 units along the away vector's horizontal part, at the
                // current Y. Any vertical part of the normalised vector therefore shortens the
                // horizontal flee distance.
                Vec3 away = gaping.position().subtract(watcher.position()).normalize();
                gaping.getNavigation().moveTo(
                    gaping.getX() + away.x * 16.0,
                    gaping.getY(),
                    gaping.getZ() + away.z * 16.0,
                    fleeSpeed
                );
            }
        }

        private Player findWatcher() {
            // Searches players within a box 24 blocks beyond the bounding box on every side and
            // returns the first one, in list order, that is staring.
            List<Player> nearby = gaping.level().getEntitiesOfClass(
                Player.class, gaping.getBoundingBox().inflate(24.0));
            for (Player p : nearby) {
                if (isLookingAt(p)) return p;
            }
            return null;
        }

        /** True only if the player's crosshair is within ~14° of the gaping's eye position. */
        private boolean isLookingAt(Player player) {
            // Line of sight is required, so a player looking through a wall does not count.
            if (!gaping.hasLineOfSight(player)) return false;
            Vec3 look = player.getLookAngle();
            Vec3 toEye = gaping.getEyePosition().subtract(player.getEyePosition()).normalize();
            // Both vectors have unit length, so the dot product is the cosine of the angle between
            // the look direction and the direction to the gaping's eyes.
            return look.dot(toEye) > 0.97;
        }
    }

    /** Flee-on-contact personalities approach their current target slowly while not aggressed. */
    class StalkyApproachGoal extends Goal {
        private final GapingEntity gaping;
        private final double speed;
        /**
         * Starts at zero, so the first tick paths immediately; afterwards the path is refreshed
         * every 20 ticks.
         */
        private int pathDelay;

        StalkyApproachGoal(GapingEntity gaping, double speed) {
            this.gaping = gaping;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Only moves. The target itself must already have been chosen by the target selector
            // goals.
            return gaping.getPersonality().fleeOnContact && !gaping.isAggressed() && gaping.getTarget() != null;
        }

        @Override
        public boolean canContinueToUse() {
            return gaping.getPersonality().fleeOnContact && !gaping.isAggressed() && gaping.getTarget() != null;
        }

        @Override
        public void tick() {
            LivingEntity target = gaping.getTarget();
            if (target == null) return;
            if (--pathDelay <= 0) {
                // The speed modifier is the value passed from registerGoals, which is 0.6 there.
                gaping.getNavigation().moveTo(target, speed);
                pathDelay = 20;
            }
        }
    }

    // ── Parent helper goals ───────────────────────────────────────────────────

    /**
     * Parent targeting goal: targets the nearest player around a broken guarded egg,
     * or a player standing right beside an intact one.
     */
    static class EggGuardTargetGoal extends TargetGoal {
        private final GapingEntity gaping;
        /**
         * The player chosen by canUse; start() hands it to setTarget.
         */
        private Player culprit;

        EggGuardTargetGoal(GapingEntity gaping) {
            // The false argument means line of sight is not required near eggs.
            super(gaping, false); // mustSee=false; LOS not required near eggs
            this.gaping = gaping;
        }

        @Override
        public boolean canUse() {
            if (gaping.getPersonality() != GapingPersonality.PARENT
                    || gaping.guardedEggs.isEmpty()) return false;
            // Eggs are checked in list order, and the first egg that yields a player decides the
            // culprit.
            culprit = null;
            for (BlockPos egg : gaping.guardedEggs) {
                if (!gaping.isEggIntact(egg)) {
                    // Egg is broken — find any nearby player
                    culprit = gaping.level().getNearestPlayer(
                            egg.getX() + 0.5, egg.getY() + 0.5, egg.getZ() + 0.5, 24.0, false);
                } else {
                    // Egg still intact — check for a player standing right beside it
                    List<Player> intruders = gaping.level().getEntitiesOfClass(
                            Player.class, new AABB(egg).inflate(1.0));
                    // Any player inside the egg's block box inflated by one block counts; the
                    // first one returned is taken.
                    if (!intruders.isEmpty()) culprit = intruders.get(0);
                }
                // A broken egg with nobody in range does not end the search; later eggs are still
                // checked.
                if (culprit != null) return true;
            }
            return false;
        }

        /**
         * Keep aggroing while at least one egg is broken, or while
         * the current target is within the configured de-aggro range of any egg.
         */
        @Override
        public boolean canContinueToUse() {
            // The inherited target-validity checks run first.
            if (!super.canContinueToUse()) return false;
            if (gaping.getPersonality() != GapingPersonality.PARENT) return false;
            if (!gaping.hasAnyGuardedEggBroken()) {
                LivingEntity target = gaping.getTarget();
                double deaggroRange = Config.GAPING_PARENT_DEAGGRO_RANGE != null
                        ? Config.GAPING_PARENT_DEAGGRO_RANGE.get() : 16.0;
                // With all eggs intact, the chase continues only while the target stays within the
                // de-aggro range of some egg. For example, with the default 16, a player 20 blocks
                // from every egg ends it.
                return target != null && gaping.isWithinEggVicinity(target, deaggroRange);
            }
            // Any broken egg keeps the chase going regardless of distance, limited only by the
            // inherited checks.
            return true;
        }

        @Override
        public void start() {
            // Goes through the overridden setTarget, so a parent that had no target and has a zero
            // cooldown may shriek here.
            gaping.setTarget(culprit);
            super.start();
        }

        @Override
        public void stop() {
            // The inherited stop clears the gaping's target.
            super.stop();
            culprit = null;
            // When de-aggroing (no more broken eggs), restore passive Parent stats
            if (gaping.getPersonality() == GapingPersonality.PARENT && !gaping.hasAnyGuardedEggBroken()) {
                // Clearing the counter also ends a player-hurt aggression window early, so a
                // parent near intact eggs calms down as soon as this goal stops.
                gaping.aggressionTicks = 0;
                gaping.applyPersonalityAttributes(GapingPersonality.PARENT);
                gaping.getNavigation().stop();
            }
        }
    }

    /** Parent idle goal: returns the gaping parent to its eggs when not actively engaged. */
    static class ReturnToEggsGoal extends Goal {
        private final GapingEntity gaping;
        private final double speed;

        ReturnToEggsGoal(GapingEntity gaping, double speed) {
            this.gaping = gaping;
            this.speed = speed;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Any target or active aggression blocks the return, leaving movement to the chase
            // goals.
            if (gaping.getPersonality() != GapingPersonality.PARENT
                    || gaping.guardedEggs.isEmpty()
                    || gaping.getTarget() != null
                    || gaping.isAggressed()) return false;
            // Only pathfind if meaningfully far from all eggs
            return !gaping.isWithinEggVicinity(gaping, 6.0);
        }

        @Override
        public boolean canContinueToUse() {
            if (gaping.getPersonality() != GapingPersonality.PARENT
                    || gaping.guardedEggs.isEmpty()
                    || gaping.getTarget() != null
                    || gaping.isAggressed()) return false;
            // Stops on arrival within 3 blocks or when navigation ends. Starting requires being
            // more than 6 blocks from every egg, so the goal does not restart right after
            // arriving.
            return !gaping.getNavigation().isDone()
                    && !gaping.isWithinEggVicinity(gaping, 3.0);
        }

        @Override
        public void start() {
            // Picks the egg whose block centre is nearest by squared distance; on a tie the
            // earlier egg in the list is kept.
            BlockPos closest = null;
            double minDist = Double.MAX_VALUE;
            for (BlockPos egg : gaping.guardedEggs) {
                double dist = gaping.distanceToSqr(
                        egg.getX() + 0.5, egg.getY() + 0.5, egg.getZ() + 0.5);
                if (dist < minDist) { minDist = dist; closest = egg; }
            }
            if (closest != null) {
                // Paths to the egg's horizontal centre at its block Y.
                gaping.getNavigation().moveTo(
                        closest.getX() + 0.5, closest.getY(), closest.getZ() + 0.5, speed);
            }
        }
    }

    /** Wander-only personalities: random movement at Sprinter speed while not aggressed. */
    class WanderSprintGoal extends Goal {
        private final GapingEntity gaping;

        WanderSprintGoal(GapingEntity gaping) {
            this.gaping = gaping;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Wander-only personalities are excluded from RandomStrollGoal, so this goal is their
            // only roaming.
            return gaping.getPersonality().wandersOnly && !gaping.isAggressed();
        }

        @Override
        public boolean canContinueToUse() {
            return gaping.getPersonality().wandersOnly && !gaping.isAggressed();
        }

        @Override
        public void start() {
            pickNewDest();
        }

        @Override
        public void tick() {
            // A new destination is chosen whenever the current path ends. If none is found,
            // navigation stays idle and the next tick tries again.
            if (gaping.getNavigation().isDone()) pickNewDest();
        }

        private void pickNewDest() {
            // A random position up to 12 blocks away horizontally and 4 vertically; it may be
            // null.
            Vec3 pos = DefaultRandomPos.getPos(gaping, 12, 4);
            if (pos != null) {
                // Uses the Sprinter attack speed as the speed modifier instead of a stroll speed.
                gaping.getNavigation().moveTo(pos.x, pos.y, pos.z, GapingPersonality.SPRINTER.attackSpeed);
            }
        }
    }

    // ── Drops ────────────────────────────────────────────────────────────────

    public Item getHeadItem() {
        // The entity's current texture, or the default texture, selects a head variant. A variant
        // without a registered item falls back to the generic head item.
        ResourceLocation texture = MobVariantAPI.getTexture(this, DEFAULT_TEXTURE);
        GapingHeadVariant variant = GapingHeadVariant.byTexture(texture);
        DeferredItem<GapingHeadItem> holder = ModItems.GAPING_HEAD_ITEMS.get(variant);
        return holder != null ? holder.get() : ModItems.GAPING_HEAD_ITEM.get();
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean hitByPlayer) {
        super.dropCustomDeathLoot(level, damageSource, hitByPlayer);

        Entity entity = damageSource.getEntity();
        // Only a creeper that can still drop skulls triggers the head drop. Its dropped-skull
        // count is then raised, following the vanilla creeper skull rule.
        if (entity instanceof Creeper creeper && creeper.canDropMobsSkull()) {
            creeper.increaseDroppedSkulls();
            spawnAtLocation(getHeadItem());
        }
    }
}
