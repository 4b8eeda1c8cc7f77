// Stand-in for Minecraft 1.21.1's Mob: only what Extractrooms calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

/** Goals run through the selectors each server tick; navigation and movement are the host's and stay idle. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    protected int xpReward;
    protected boolean jumping;
    private float speed;
    @Nullable private LivingEntity target;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        lookControl = new LookControl(this);
        navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && isAlive()) {
            serverAiStep();
            if (random.nextInt(1000) < ambientSoundTime++) {
                ambientSoundTime = -getAmbientSoundInterval();
                SoundEvent sound = getAmbientSound();
                if (sound != null) playSound(sound, 1.0F, getVoicePitch());
            }
        }
    }

    /**
     * Unlike the game's serverAiStep, this one never calls customServerAiStep and ticks no sensing
     * or jump control.
     */
    protected void serverAiStep() {
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public void setSpeed(float speed) { this.speed = speed; }

    @Nullable protected SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // Returns data untouched; the game's version also rolls a follow-range bonus and
        // left-handedness here.
        return data;
    }


    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        return spawnType == MobSpawnType.SPAWNER || level.getBlockState(below).isValidSpawn(level, below, type);
    }

    public boolean doHurtTarget(Entity target) {
        // Base attack damage only, with no enchantment bonus, knockback or fire, unlike the game's
        // doHurtTarget.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurt(damageSources().mobAttack(this), damage);
        if (hurt && target instanceof LivingEntity living) setLastHurtMob(living);
        return hurt;
    }

    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        // A centre-distance test; the game instead checks the mob's attack box against the
        // target's hitbox.
        double reach = getBbWidth() * 2.0 + entity.getBbWidth();
        return distanceToSqr(entity) <= reach * reach;
    }

    public boolean hasLineOfSight(Entity entity) {
        if (entity.level() != level()) return false;
        var from = getEyePosition();
        var to = entity.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, this)).getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }
}
