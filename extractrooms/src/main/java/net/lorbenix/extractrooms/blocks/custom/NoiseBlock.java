/*
 * Handles a block that spreads when another block replaces it, burns living things that stand on
 * it, and makes a zap sound for all its block sounds. On the server, when a non-air, non-noise
 * block replaces it, onRemove rolls the configured clone chance. It then hands the neighbours to
 * the shared SPREAD logic, seeded with either the new block or air. It also records that roll in
 * two static flags that any code can read. stepOn deals configured damage to a living entity on a
 * fixed tick interval, plays the zap, and shakes the camera and grants an advancement for players.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.milkywaylib.block.ContagionSpreadLogic;
import net.lorbenix.milkywaylib.client.fx.CameraShakeAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class NoiseBlock extends Block {

    /**
     * One instance is shared by every noise block; its predicate counts a state as matching
     * whenever its block is any NoiseBlock.
     */
    public static final ContagionSpreadLogic<BlockState> SPREAD =
            new ContagionSpreadLogic<>(s -> s.getBlock() instanceof NoiseBlock);

    /**
     * These flags are static, so they are shared across all noise blocks and levels; each
     * qualifying removal overwrites them, and they hold only the latest trigger.
     */
    public static boolean lastPlacementWasNoise = false;
    public static boolean lastTriggerWasLucky = false;

    /**
     * stepOn turns this key into a DamageSource through the level's damage sources.
     */
    private static final ResourceKey<DamageType>
            NOISE_BURN = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "noise_burn")
    );

    public NoiseBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    // Every block sound of noise is the zap sound, played quieter.
    private static SoundType SOUND_TYPE;
    @Override
    public SoundType getSoundType(BlockState state) {
        // The sound type is built on the first call instead of in a static initializer, so the
        // sound supplier is read only once getSoundType runs; later calls reuse it.
        if (SOUND_TYPE == null) {
            SoundEvent zap = ModSounds.NOISE_ZAP.get();
            SOUND_TYPE = new SoundType(-0.6f, 1.0f, zap, zap, zap, zap, zap);
        }
        return SOUND_TYPE;
    }

    // Any placement may replace noise; onRemove then reacts to the new block.
    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) {
        return true;
    }

    @Override
    public void onRemove(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This runs only on the server with spread enabled, and only when the replacing block is
        // neither air nor noise, so mining to air or noise replacing noise does nothing. With a
        // chance of 0.25, a roll of 0.1 seeds the neighbours with the placed block; a roll of 0.7
        // seeds them with air.
        if (!level.isClientSide && Config.NOISE_SPREAD_ENABLED.get() && !newState.isAir() && !(newState.getBlock() instanceof NoiseBlock)) {
            boolean lucky = level.getRandom().nextFloat() < Config.NOISE_CLONE_CHANCE.get().floatValue();
            lastPlacementWasNoise = true;
            lastTriggerWasLucky = lucky;
            BlockState seed = lucky ? newState : Blocks.AIR.defaultBlockState();
            SPREAD.queueNeighbors(level, pos, seed);
        }
        // super.onRemove runs in every case, after any queueing.
        super.onRemove(oldState, level, pos, newState, movedByPiston);
    }

    // True if the position or the block below it is noise.
    public static boolean blocksPathing(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof NoiseBlock
                || level.getBlockState(pos.below()).getBlock() instanceof NoiseBlock;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The damage uses the entity's own tick age, so with an interval of 20 each entity is hurt
        // on ticks 0, 20, 40 and so on of its life, not every tick it stands here.
        if (!level.isClientSide && entity.tickCount % Config.NOISE_BURN_INTERVAL.get() == 0
                && entity instanceof LivingEntity living) {
            DamageSource src = level.damageSources().source(NOISE_BURN);
            // Clearing the post-hit immunity makes sure this hit lands, even if the entity was
            // hurt a moment ago.
            living.invulnerableTime = 0;
            living.hurt(src, Config.NOISE_BURN_DAMAGE.get().floatValue());
            // The pitch is randomised between 0.8 and 1.2.
            level.playSound(null, pos, ModSounds.NOISE_ZAP.get(),
                    SoundSource.BLOCKS,
                    0.3f, 0.8f + level.getRandom().nextFloat() * 0.4f);
            // Players also get a camera shake and the advancement.
            if (living instanceof ServerPlayer sp) {
                CameraShakeAPI.triggerAt(
                        Vec3.atCenterOf(pos), 250L, 1.5f, 16f);
                RunManager.award(sp, "fork_in_socket");
            }
        }
        // The parent stepOn is still called for every entity.
        super.stepOn(level, pos, state, entity);
    }
}
