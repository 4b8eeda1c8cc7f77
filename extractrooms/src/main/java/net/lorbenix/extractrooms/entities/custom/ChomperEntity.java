package net.lorbenix.extractrooms.entities.custom;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.milkywaylib.entity.mineable.MineableEntityAPI;
import net.lorbenix.milkywaylib.entity.mineable.MineableMobEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Chomper — a small skeletal creature that digs through walls toward light
 * sources and players, then returns to a wall and goes dormant.
 *
 * <h3>Behaviour summary</h3>
 * <ul>
 *   <li>Spawns dormant when placed inside a non-air block. Wakes up through the dormant-wake engine (range 20).</li>
 *   <li>Hunts the nearest block emitting light (lightEmission &gt; 0) within ±20 blocks on X and Z.</li>
 *   <li>If no light source is nearby, steps toward a player standing in a dark zone.</li>
 *   <li>Can chew through any block that is NOT in {@code extractrooms:chomper_immune}, and bites players it steps onto.</li>
 *   <li>Otherwise wanders to a random nearby eatable or burrowable block and goes dormant inside it.</li>
 * </ul>
 */
public class ChomperEntity extends MineableMobEntity {

    /**
     * Ticks one step takes in the step engine. It also sets the base pace of movement.
     */
    private static final int CHOMP_TICKS = 5;
    private static final int WAKE_RANGE = 20;

    /**
     * Bites use the gaping_bite damage type, looked up by key each time a bite lands.
     */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> GAPING_BITE_KEY =
        net.minecraft.resources.ResourceKey.create(
            net.minecraft.core.registries.Registries.DAMAGE_TYPE,
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_bite"));

    /** Blocks the Chomper can NEVER eat or destroy. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> CHOMPER_IMMUNE =
        BlockTags.create(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "chomper_immune"));

    /**
     * Blocks that count as valid retreat targets in addition to eatable ones.
     */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> CHOMPER_BURROWABLE =
        BlockTags.create(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "chomper_burrowable"));

    /** Loot table dropped when the Chomper is mined to death. */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> CHOMPER_LOOT_TABLE =
        net.minecraft.resources.ResourceKey.create(
            net.minecraft.core.registries.Registries.LOOT_TABLE,
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "entities/chomper_entity"));

    /**
     * Client-side only. It is restarted each time DATA_IS_CHOMPING flips to true.
     */
    public final AnimationState chompAnimationState = new AnimationState();

    private static final EntityDataAccessor<Boolean> DATA_IS_CHOMPING =
            SynchedEntityData.defineId(ChomperEntity.class, EntityDataSerializers.BOOLEAN);

    /** Damage state 0–8, derived from the mining progress. */
    private static final EntityDataAccessor<Integer> DATA_DAMAGE_STATE =
            SynchedEntityData.defineId(ChomperEntity.class, EntityDataSerializers.INT);

    /** Movement: 5 ticks per step. */
    private final net.lorbenix.milkywaylib.entity.kinetic.BlockStepEngine stepEngine =
            new net.lorbenix.milkywaylib.entity.kinetic.BlockStepEngine(this, CHOMP_TICKS);

    /** Dormant-wake detection. */
    private final net.lorbenix.milkywaylib.entity.ai.DormantWakeEngine wakeEngine =
            new net.lorbenix.milkywaylib.entity.ai.DormantWakeEngine(this, WAKE_RANGE);

    @Nullable private BlockPos stepOrigin = null;
    @Nullable private BlockPos stepTarget = null;

    /** Set by the AI goals — the direction to step this tick (N/S/E/W). Null = no preference. */
    @Nullable Direction desiredDirection = null;

    /** Target block position worth chomping toward (best nearby block with light > 0). */
    @Nullable BlockPos chompTarget = null;

    // ── Mining state ─────────────────────────────────────────────────────────
    /** Cumulative mining progress 0–100. */
    private float miningProgress = 0f;

    /** Last tick on which a mining hit sound was played (throttles to every 4 ticks). */
    private int lastSoundTick = 0;

    /** Server tick of the last real mine() call — used to ignore spam-click duplicates. */
    private int lastMineTick = -2;
    /**
     * A mine() call less than 2 ticks after the last accepted one is ignored. lastMineTick starts
     * at -2, so a hit at tickCount 0 passes (0 - (-2) = 2).
     */
    private static final int MINE_COOLDOWN_TICKS = 2;

    // ── MineableEntity ────────────────────────────────────────────────────────

    public void mine(Player miner) {
        // Mining state, drops and removal are handled on the server only.
        if (level().isClientSide) return;
        if (!(level() instanceof ServerLevel sl)) return;

        if (tickCount - lastMineTick < MINE_COOLDOWN_TICKS) return;
        lastMineTick = tickCount;

        // Creative players break it instantly without drops
        if (miner.isCreative()) {
            // Level event 2001 plays the break particles and sound of the given block state id.
            sl.levelEvent(2001, blockPosition(), Block.getId(Blocks.BONE_BLOCK.defaultBlockState()));
            discard();
            return;
        }

        // Pickaxes mine faster, scaled by their speed against bone blocks
        ItemStack tool = miner.getMainHandItem();
        // Bare hand adds 3 per hit, so 34 hits are needed. A pickaxe adds 12 + speed × 2.5: speed
        // 8 gives 32, so 4 hits; speed 2 gives 17, so 6 hits.
        float power = 3.0f;
        if (tool.is(ItemTags.PICKAXES)) {
            float speed = tool.getDestroySpeed(Blocks.BONE_BLOCK.defaultBlockState());
            power = 12.0f + speed * 2.5f;
        }
        miningProgress += power;

        // Maps progress 0–100 onto 8 crack stages, e.g. 50 → 4. The clamp keeps overshoot past 100
        // at 8.
        int brokenState = Mth.clamp((int) (miningProgress / 100.0f * 8.0f), 0, 8);
        entityData.set(DATA_DAMAGE_STATE, brokenState);
        if (miner instanceof ServerPlayer sp) {
            NeoForge.EVENT_BUS.post(new ExtractroomsEvents.ChomperMineEvent(this, sp, brokenState));
        }

        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BONE_BLOCK.defaultBlockState()),
                getX(), getY() + 0.3, getZ(), 4, 0.15, 0.15, 0.15, 0.05);
        // The hit sound plays at most once per 4 ticks, while particles spawn on every accepted
        // hit.
        if (tickCount - lastSoundTick >= 4) {
            lastSoundTick = tickCount;
            playSound(SoundEvents.BONE_BLOCK_HIT, 0.5f, 0.9f + getRandom().nextFloat() * 0.2f);
        }

        // Fully mined: break effect, loot drops, removal
        if (miningProgress >= 100.0f) {
            sl.levelEvent(2001, blockPosition(), Block.getId(Blocks.BONE_BLOCK.defaultBlockState()));
            // The loot context carries the player, the player-attack damage source and the tool,
            // so killed-by-player and tool conditions in the table can match.
            LootTable table = sl.getServer().reloadableRegistries().getLootTable(CHOMPER_LOOT_TABLE);
            LootParams params = new LootParams.Builder(sl)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.DAMAGE_SOURCE, sl.damageSources().playerAttack(miner))
                    .withParameter(LootContextParams.ATTACKING_ENTITY, miner)
                    .withParameter(LootContextParams.TOOL, tool)
                    .create(LootContextParamSets.ENTITY);
            for (ItemStack drop : table.getRandomItems(params)) {
                spawnAtLocation(drop);
            }
            // discard() removes the entity without the normal death path, so only the drops rolled
            // above are produced.
            discard();
        }
    }

    // ── Constructor ──────────────────────────────────────────────────────────

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ChomperEntity(EntityType<? extends Monster> type, Level level) {
        // Raw cast so the EntityType<? extends Monster> parameter fits the superclass constructor.
        super((EntityType) type, level);

        // Configure mineable behavior
        MineableEntityAPI.makeMineable(
            this,
            15.0f,
            "minecraft:pickaxes",
            "stone",
            "extractrooms:entities/chomper_entity",
            "bone",
            "minecraft:bone_block"
        );
    }

    // ── Synced data ──────────────────────────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The superclass must define its entries first. Both defaults are read before any step or
        // mine happens.
        super.defineSynchedData(builder);
        builder.define(DATA_IS_CHOMPING, false);
        builder.define(DATA_DAMAGE_STATE, 0);
    }

    public int getDamageState() {
        return entityData.get(DATA_DAMAGE_STATE);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Synced data only fires on a real value change. completeStep resets the flag to false, so
        // every step starts the animation afresh.
        if (level().isClientSide && DATA_IS_CHOMPING.equals(key) && entityData.get(DATA_IS_CHOMPING)) {
            chompAnimationState.start(tickCount);
        }
    }

    // ── AI goals ─────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // FloatGoal uses the JUMP flag and HuntChompableGoal uses MOVE, so both can run together.
        // Lower numbers win the MOVE flag.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(0, new HuntChompableGoal(this));
        goalSelector.addGoal(1, new HuntPlayerGoal(this));
        goalSelector.addGoal(2, new ReturnToWallGoal(this));
        goalSelector.addGoal(3, new StayStillGoal(this));
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void aiStep() {
        // ── Dormant sleep (server only) ──────────────────────────────────────
        if (!level().isClientSide && wakeEngine.isDormant()) {
            // While dormant on the server, super.aiStep and the goals are skipped entirely. The
            // wake engine is woken by a chomper target or a non-creative, non-spectator player.
            wakeEngine.tickDormantWake(ChomperEntity::isChomperTarget,
                    p -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator());
            return;
        }

        super.aiStep();
        // All stepping logic below is server-side.
        if (level().isClientSide()) return;

        // ── Finish in-progress step ──────────────────────────────────────────
        if (stepEngine.tickStepStep(this::completeStep)) return;

        // ── Cooldown between steps ───────────────────────────────────────────
        if (stepEngine.getStepCooldown() > 0) return;

        // ── Player riding on top? Don't step into them ───────────────────────
        if (isPlayerOnTop()) return;

        // ── Execute desired step direction ──────────────────────────────────
        if (desiredDirection == null) return;

        // Only horizontal steps on the same Y level are allowed.
        var pos = blockPosition();
        BlockPos target = pos.relative(desiredDirection);
        // Guards against a vertical direction. Steps must stay on the current Y level.
        if (target.getY() != pos.getY()) {
            desiredDirection = null;
            return;
        }

        // Clearing the direction makes the active goal pick a new one next tick.
        if (!canStepInto(target)) {
            desiredDirection = null; return;
        }

        stepOrigin = pos;
        stepTarget = target;

        var level = (net.minecraft.server.level.ServerLevel) level();

        // Standing in open air in the Backrooms: clear the whole column below the
        // current position down to just above the bottom of the world.
        if (level.getBlockState(pos).isAir() && Extractrooms.isBackroomsDimension(level.dimension())) {
            // Everything from the block below down to one above the world bottom is set to air.
            // With a minimum build height of -64 that is down to -63, leaving -64 intact. Break
            // particles come only from the top block, not one per block.
            int floorY = level.getMinBuildHeight() + 1;
            var cursor = pos.below().mutable();
            // Break particles for the topmost block only
            var firstState = level.getBlockState(cursor);
            if (!firstState.isAir()) level.levelEvent(2001, cursor.immutable(), net.minecraft.world.level.block.Block.getId(firstState));
            while (cursor.getY() >= floorY) {
                level.setBlock(cursor, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                cursor.move(Direction.DOWN);
            }
        }

        var state = level.getBlockState(stepTarget);
        // Cancelling the event clears the direction and no step starts.
        if (!state.isAir() && isEatable(state, level, stepTarget)) {
            // Fire ChomperEatBlockEvent — cancelable so other mods can block specific eat actions.
            var eatEvent = new ExtractroomsEvents.ChomperEatBlockEvent(this, stepTarget, state);
            if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(eatEvent).isCanceled()) {
                desiredDirection = null;
                return;
            }
            // Block-break particles and sound for the eaten block.
            level.levelEvent(2001, stepTarget, net.minecraft.world.level.block.Block.getId(state));
        }

        // Calculate the yaw that makes view-direction match the move direction.
        // Mojang convention: yaw 0 = South (+Z), +90 = West (-X), 180 = North, -90 = East (+X).
        float moveYaw = (float) Math.toDegrees(
                Math.atan2(-desiredDirection.getStepX(), desiredDirection.getStepZ()));

        // Yaw from atan2(-stepX, stepZ). For example, EAST (1, 0) gives -90 and SOUTH (0, 1) gives
        // 0.
        stepEngine.startStep(pos, target, moveYaw);

        // Tells clients to play the chomp animation for this step.
        entityData.set(DATA_IS_CHOMPING, true);
        playSound(SoundEvents.SKELETON_HURT, 0.3f, 0.8f + getRandom().nextFloat() * 0.4f);

        // Speed boost when hunting a chompable block: cooldown / 2.33
        int baseCooldown = Config.CHOMPER_STEP_COOLDOWN != null
                ? Config.CHOMPER_STEP_COOLDOWN.get() : 10;
        // Falls back to 10 when the config is not available. While hunting, base 10 becomes
        // round(4.29) = 4, and base 1 becomes round(0.43) = 0, raised to 1.
        int cooldown = chompTarget != null
                ? Math.max(1, Math.round(baseCooldown / 2.33f))
                : baseCooldown;
        stepEngine.setStepCooldown(cooldown);
    }

    /**
     * Returns the nearest player within range that is neither in creative
     * nor in spectator mode, or null.
     */
    @Nullable
    public Player getValidTargetPlayer(double range) {
        // Creative and spectator players are never targets.
        return level().getNearestPlayer(getX(), getY(), getZ(), range,
                p -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator());
    }

    /**
     * True from step start until completeStep clears it. Goals wait on this before reading the
     * position.
     */
    boolean isStepping() { return stepTarget != null; }

    private void completeStep() {
        entityData.set(DATA_IS_CHOMPING, false);

        if (!(level() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;

        if (stepTarget != null) {
            // Snaps to the centre of the target block.
            setPos(stepTarget.getX() + 0.5, stepTarget.getY(), stepTarget.getZ() + 0.5);

            var state = serverLevel.getBlockState(stepTarget);
            // Light sources and non-full obstacles are destroyed with drops. A full, non-luminous
            // block is left in place with the Chomper inside it, which ReturnToWallGoal then
            // treats as a wall to go dormant in.
            if (isChomperTarget(state) || isSoftObstacle(state, serverLevel, stepTarget)) {
                serverLevel.destroyBlock(stepTarget, true, this);
            }

            // Attack players at the step target — gaping_bite DamageType
            float biteDmg = (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
            var biteSource = serverLevel.damageSources().source(GAPING_BITE_KEY, this);
            serverLevel.getEntitiesOfClass(
                    net.minecraft.world.entity.player.Player.class,
                    new net.minecraft.world.phys.AABB(stepTarget).inflate(0.5)
            ).forEach(p -> {
                if (!p.isCreative() && !p.isSpectator()) p.hurt(biteSource, biteDmg);
            });
        }

        stepOrigin = null;
        stepTarget = null;
    }

    /** Returns true if a non-spectator player stands in the zone just above the Chomper's head. */
    private boolean isPlayerOnTop() {
        // The zone is 1.1 blocks wide and reaches from 0.1 below the top of the box to 1 above it.
        // A player counts only with feet no lower than 0.15 below the top.
        double headY = getBoundingBox().maxY;
        net.minecraft.world.phys.AABB headZone = new net.minecraft.world.phys.AABB(
                getX() - 0.55, headY - 0.1, getZ() - 0.55,
                getX() + 0.55, headY + 1.0, getZ() + 0.55);
        return !level().getEntitiesOfClass(net.minecraft.world.entity.player.Player.class,
                headZone, p -> !p.isSpectator() && p.getY() >= headY - 0.15).isEmpty();
    }

    /**
     * Returns true if stepping into the position is valid: the chunk is loaded,
     * the block has no block entity, it is air, eatable or a soft obstacle, and
     * no other Chomper occupies or is stepping into it.
     */
    private boolean canStepInto(BlockPos target) {
        // Checked first so the probe never reads blocks in unloaded chunks.
        if (!level().hasChunkAt(target)) return false;
        BlockState bs = level().getBlockState(target);
        // Blocks with a block entity are never entered or eaten.
        if (bs.hasBlockEntity()) return false;
        if (!bs.isAir()
                && !isEatable(bs, level(), target)
                && !isSoftObstacle(bs, level(), target)) return false;
        // Prevent walking into another Chomper
        if (!level().getEntitiesOfClass(ChomperEntity.class,
                new net.minecraft.world.phys.AABB(target).inflate(0.1),
                e -> e != this && (e.blockPosition().equals(target)
                        || target.equals(e.stepTarget))).isEmpty()) return false;
        return true;
    }

    static boolean isChomperTarget(BlockState state) {
        // Any light emission above 0 counts, unless the block is in chomper_immune.
        return state.getLightEmission() > 0 && !state.is(CHOMPER_IMMUNE);
    }

    /** True if the Chomper can FULLY eat this block — anything not immune and full-cube. */
    public static boolean isEatable(BlockState state,
                                     net.minecraft.world.level.BlockGetter level,
                                     BlockPos pos) {
        return !state.is(CHOMPER_IMMUNE) && state.isCollisionShapeFullBlock(level, pos);
    }

    /** True if the Chomper can destroy this block as an obstacle but cannot eat it. */
    static boolean isSoftObstacle(BlockState state,
                                   net.minecraft.world.level.BlockGetter level,
                                   BlockPos pos) {
        // Covers non-full shapes such as slabs, and shapes with no collision such as torches.
        // Blocks with a block entity are excluded.
        return !state.isAir()
                && !state.hasBlockEntity()
                && !state.is(CHOMPER_IMMUNE)
                && !state.isCollisionShapeFullBlock(level, pos);
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as false, so older saves load awake.
        wakeEngine.setDormant(tag.getBoolean("Dormant"));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Dormant", wakeEngine.isDormant());
    }

    public boolean isDormant() { return wakeEngine.isDormant(); }
    public void setDormant(boolean dormant) { wakeEngine.setDormant(dormant); }

    // ── Spawning ─────────────────────────────────────────────────────────────

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                         MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);

        // Snap to exact block center.
        double cx = Mth.floor(getX()) + 0.5;
        // Feet are placed at the bottom of the block.
        double cy = Mth.floor(getY());
        double cz = Mth.floor(getZ()) + 0.5;
        setPos(cx, cy, cz);

        // Orient the head toward the nearest player.
        Player nearest = getValidTargetPlayer(64.0);
        net.minecraft.core.Direction face;
        if (nearest != null) {
            double rdx = nearest.getX() - cx;
            double rdz = nearest.getZ() - cz;
            // Picks the horizontal axis with the larger offset to the player.
            face = net.minecraft.core.Direction.getNearest(rdx, 0.0, rdz);
        } else {
            // No player found — random horizontal direction.
            face = net.minecraft.core.Direction.Plane.HORIZONTAL.getRandomDirection(random);
        }
        // Mojang yaw: 0 = South (+Z), +90 = West (-X), 180 = North, -90 = East (+X).
        float yaw = (float) Math.toDegrees(Math.atan2(-face.getStepX(), face.getStepZ()));
        // The previous-tick rotations are set too, so the first rendered frame does not swing in
        // from 0.
        setYRot(yaw); setYHeadRot(yaw); yRotO = yaw; yHeadRotO = yaw;

        // Spawned inside a non-air block — start dormant
        if (!level.getBlockState(blockPosition()).isAir()) {
            wakeEngine.setDormant(true);
        }

        return data;
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes() {
        // Movement speed 0 because all motion comes from the step engine, not from navigation.
        // Knockback resistance 1 keeps it on the block grid.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 5.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    public static boolean checkSpawnRules(EntityType<? extends ChomperEntity> type,
                                           ServerLevelAccessor level, MobSpawnType reason,
                                           BlockPos pos, RandomSource random) {
        // Spawns only in the Backrooms dimension, only at Y = 61, on a non-air floor, into a
        // position that does not render as solid.
        return Extractrooms.isBackroomsDimension(level.getLevel().dimension())
                && Mob.checkMobSpawnRules(type, level, reason, pos, random)
                // Only spawn at Y 61
                && pos.getY() == 61
                // Must have a non-air block below and no solid-rendering block at the spawn position.
                && !level.getBlockState(pos.below()).isAir()
                && !level.getBlockState(pos).isSolidRender(level, pos);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  AI Goals
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Scans ±20 blocks on X and Z at foot level for the nearest block with
     * {@code lightEmission > 0} (bulbs, lamps, glowstone …), rescanning every
     * 20 calls, and steers toward it via {@link #chompTarget}.
     */
    static class HuntChompableGoal extends Goal {
        private final ChomperEntity chomper;

        private int scanCooldown = 0;

        HuntChompableGoal(ChomperEntity chomper) {
            this.chomper = chomper;
            this.setFlags(java.util.EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (chomper.isDormant()) return false;
            // The pre-decrement gives a full scan every 20 calls, and immediately on the first
            // call since the counter starts at 0. In between, the goal keeps running while a
            // target is set.
            if (--scanCooldown > 0) return chomper.chompTarget != null;
            scanCooldown = 20;
            return findNearestChompable();
        }

        private boolean findNearestChompable() {
            BlockPos origin = chomper.blockPosition();
            // Scans a 41 × 41 area (1681 block reads) on the Chomper's own Y level only.
            int range = 20; // ±20 blocks on each axis
            BlockPos best = null;
            double bestDistSq = Double.MAX_VALUE;
            var mutablePos = new BlockPos.MutableBlockPos();

            for (int dx = -range; dx <= range; dx++) {
                for (int dz = -range; dz <= range; dz++) {
                    mutablePos.set(origin.getX() + dx, origin.getY(), origin.getZ() + dz);
                    var state = chomper.level().getBlockState(mutablePos);
                    if (isChomperTarget(state)) {
                        double d = origin.distSqr(mutablePos);
                        // Strict less-than, so on equal distance the first hit in scan order
                        // (lower X, then lower Z) wins.
                        if (d < bestDistSq) {
                            bestDistSq = d;
                            best = mutablePos.immutable();
                        }
                    }
                }
            }

            if (best != null) {
                chomper.chompTarget = best;
                return true;
            }
            chomper.chompTarget = null;
            return false;
        }

        @Override
        public void tick() {
            // Step along the X axis first, then along Z, toward the target block.
            if (chomper.chompTarget == null) return;
            BlockPos pos = chomper.blockPosition();
            int dx = Integer.compare(chomper.chompTarget.getX(), pos.getX());
            int dz = Integer.compare(chomper.chompTarget.getZ(), pos.getZ());
            // Moves along X until aligned, then along Z.
            if (dx != 0) {
                chomper.desiredDirection = dx > 0 ? Direction.EAST : Direction.WEST;
            } else if (dz != 0) {
                chomper.desiredDirection = dz > 0 ? Direction.SOUTH : Direction.NORTH;
            }
        }
    }

    /**
     * While no chompable block is targeted and the nearest valid player within
     * 32 blocks stands in a dark zone, picks the enterable neighbouring block
     * closest to that player. The direction is executed in {@link ChomperEntity#aiStep}.
     */
    static class HuntPlayerGoal extends Goal {
        private final ChomperEntity chomper;

        HuntPlayerGoal(ChomperEntity chomper) {
            this.chomper = chomper;
            this.setFlags(java.util.EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() { return targetInDarkZone(); }

        @Override
        public boolean canContinueToUse() { return targetInDarkZone(); }

        private boolean targetInDarkZone() {
            // Yields to chomp hunting. The dark-zone check needs a server level.
            if (chomper.isDormant() || chomper.chompTarget != null) return false;
            Player p = chomper.getValidTargetPlayer(32.0);
            return p != null
                    && chomper.level() instanceof net.minecraft.server.level.ServerLevel sl
                    && BackroomsChunkGenerator.isDarkZone(sl, p.blockPosition());
        }

        @Override
        public void tick() {
            Player p = chomper.getValidTargetPlayer(32.0);
            if (p == null) return;

            BlockPos target = p.blockPosition();
            BlockPos pos = chomper.blockPosition();
            // Pick the enterable neighbour closest to the player.
            Direction best = null;
            double bestDist = Double.MAX_VALUE;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos candidate = pos.relative(dir);
                // Only neighbours that canStepInto accepts. If none qualify, the direction becomes
                // null and no step is taken.
                if (!chomper.canStepInto(candidate)) continue;
                double d = candidate.distSqr(target);
                if (d < bestDist) { bestDist = d; best = dir; }
            }
            chomper.desiredDirection = best;
        }

        @Override
        public void stop() {
            chomper.desiredDirection = null;
        }
    }

    /**
     * Random-patrol goal: when no player is within range, wanders toward a
     * randomly-selected nearby valid block (burrowable, or non-immune full-cube)
     * and goes dormant once it ends up inside a non-air block.
     */
    static class ReturnToWallGoal extends Goal {
        private final ChomperEntity chomper;
        @Nullable private BlockPos retreatTarget = null;
        /** Consecutive ticks where no valid direction toward the target existed. */
        private int stuckTicks = 0;

        ReturnToWallGoal(ChomperEntity chomper) {
            this.chomper = chomper;
            this.setFlags(java.util.EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Any valid player within 32 blocks blocks this goal. If that player is not in a dark
            // zone, HuntPlayerGoal is idle too and the Chomper does not move.
            return !chomper.isDormant()
                    && chomper.chompTarget == null
                    && chomper.getValidTargetPlayer(32.0) == null;
        }

        @Override
        public boolean canContinueToUse() {
            return !chomper.isDormant()
                    && chomper.chompTarget == null
                    && chomper.getValidTargetPlayer(32.0) == null;
        }

        @Override
        public void start() {
            retreatTarget = null;
            stuckTicks = 0;
        }

        @Override
        public void tick() {
            Level level = chomper.level();
            // Waits for the current step to finish so the block position is final.
            if (chomper.isStepping()) return;

            BlockPos pos = chomper.blockPosition();

            // If Chomper has ended up in a wall position, go dormant.
            if (!level.getBlockState(pos).isAir()) {
                // Re-centres the Chomper before sleeping so it stays in the block grid.
                chomper.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                chomper.setDormant(true);
                chomper.desiredDirection = null;
                retreatTarget = null;
                return;
            }

            // Pick a new random target when we don't have a valid one.
            if (retreatTarget == null || !isValidRetreatTarget(level, retreatTarget)) {
                retreatTarget = findRandomNearbyValidBlock(level, pos);
            }
            if (retreatTarget == null) {
                chomper.desiredDirection = null; // stay put
                return;
            }

            // Move toward the nearest valid cardinal step toward the target.
            Direction best = null;
            double bestDist = Double.MAX_VALUE;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos candidate = pos.relative(dir);
                if (!chomper.canStepInto(candidate)) continue;
                double d = candidate.distSqr(retreatTarget);
                if (d < bestDist) { bestDist = d; best = dir; }
            }

            if (best == null) {
                // After more than 20 consecutive goal ticks with no enterable neighbour, a new
                // target is drawn.
                if (++stuckTicks > 20) { retreatTarget = null; stuckTicks = 0; }
            } else {
                stuckTicks = 0;
            }

            chomper.desiredDirection = best;
        }

        /** A retreat target is valid while it is a loaded, eatable or burrowable
         *  block without a block entity. */
        private boolean isValidRetreatTarget(Level level, BlockPos pos) {
            if (!level.hasChunkAt(pos)) return false;
            var bs = level.getBlockState(pos);
            if (bs.isAir() || bs.hasBlockEntity()) return false;
            return ChomperEntity.isEatable(bs, level, pos) || bs.is(ChomperEntity.CHOMPER_BURROWABLE);
        }

        /**
         * Samples 24 random points in a 33×33 square first, then falls back to
         * 24 in a 49×49 square. Returns the first valid block found or null.
         * The mutable probe avoids a BlockPos allocation per sample.
         */
        @Nullable
        private BlockPos findRandomNearbyValidBlock(Level level, BlockPos origin) {
            var rand = chomper.getRandom();
            var probe = new BlockPos.MutableBlockPos();
            int y = origin.getY();
            // Both loops share the same check.
            java.util.function.Predicate<BlockPos> validate = p ->
                    isValidRetreatTarget(level, p);
            for (int i = 0; i < 24; i++) {
                // Offsets run from -16 to 16 here and from -24 to 24 in the second loop, always at
                // the Chomper's Y.
                int dx = rand.nextInt(33) - 16;
                int dz = rand.nextInt(33) - 16;
                probe.set(origin.getX() + dx, y, origin.getZ() + dz);
                if (validate.test(probe)) return probe.immutable();
            }
            for (int i = 0; i < 24; i++) {
                int dx = rand.nextInt(49) - 24;
                int dz = rand.nextInt(49) - 24;
                probe.set(origin.getX() + dx, y, origin.getZ() + dz);
                if (validate.test(probe)) return probe.immutable();
            }
            return null;
        }

        @Override
        public void stop() {
            chomper.desiredDirection = null;
            retreatTarget = null;
            stuckTicks = 0;
        }
    }

    /** Fallback — resets direction to none if no other goal runs. */
    static class StayStillGoal extends Goal {
        private final ChomperEntity chomper;

        /**
         * Has no control flags, so it never takes the MOVE flag from the other goals.
         */
        StayStillGoal(ChomperEntity chomper) { this.chomper = chomper; }

        @Override public boolean canUse() { return true; }

        @Override public void start() { chomper.desiredDirection = null; }
    }
}
