/*
 * A hazard block that yields to any placement, periodically burns living entities standing on it,
 * and passes a placement on to adjacent noise. When a non-noise block replaces it on the server,
 * onRemove queues either the placed state or air in SPREAD_PENDING for each of the six
 * neighbouring noise blocks. It also records the outcome in two static flags. blocksPathing
 * reports whether a position or the block below it is noise.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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

public class NoiseBlock extends Block {
    /**
     * Weak keys let an unloaded level's queue be collected. A later trigger for the same neighbour
     * overwrites its earlier entry.
     */
    public static final Map<Level, Map<BlockPos, BlockState>> SPREAD_PENDING = new WeakHashMap<>();

    // Set by onRemove when a replacement triggers a spread, and whether that trigger was lucky (cloning).
    public static boolean lastPlacementWasNoise = false;
    /**
     * Both flags are static and shared by all levels. They are set on each trigger and never
     * cleared here.
     */
    public static boolean lastTriggerWasLucky = false;

    public NoiseBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    // Every sound of this block is the zap, at a random pitch.
    @Override
    public SoundType getSoundType(BlockState state) {
        // Pitch lies in [0.8, 1.2), so a nextFloat of 0.5 gives 1.0.
        float pitch = 0.8f + ThreadLocalRandom.current().nextFloat() * 0.4f;
        var zap = ModSounds.NOISE_ZAP.get();
        return new SoundType(-0.6f, pitch, zap, zap, zap, zap, zap);
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Letting any placement overwrite this block is what leads to onRemove's spread.
        return true;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Breaking to air, or noise replacing noise, queues nothing.
        if (!level.isClientSide && Config.NOISE_SPREAD_ENABLED.get()
                && !newState.isAir() && !(newState.getBlock() instanceof NoiseBlock)) {
            // With a clone chance of 0.25, a roll of 0.1 is lucky and neighbours get the placed
            // state, while a roll of 0.5 queues air.
            boolean lucky = level.getRandom().nextFloat() < Config.NOISE_CLONE_CHANCE.get().floatValue();
            lastPlacementWasNoise = true;
            lastTriggerWasLucky = lucky;
            BlockState stateToPlace = lucky ? newState : Blocks.AIR.defaultBlockState();
            Map<BlockPos, BlockState> pending = SPREAD_PENDING.computeIfAbsent(level, k -> new HashMap<>());
            for (Direction dir : Direction.values()) {
                BlockPos adj = pos.relative(dir);
                if (level.getBlockState(adj).getBlock() instanceof NoiseBlock) {
                    pending.put(adj, stateToPlace);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    public static boolean blocksPathing(Level level, BlockPos pos) {
        BlockState above = level.getBlockState(pos);
        BlockState below = level.getBlockState(pos.below());
        return above.getBlock() instanceof NoiseBlock || below.getBlock() instanceof NoiseBlock;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // A hit lands only when the entity's own tick count is a multiple of the interval; an
        // interval of 20 gives one hit every 20 of its ticks. A zero interval would make the
        // modulo throw.
        if (!level.isClientSide && entity.tickCount % Config.NOISE_BURN_INTERVAL.get() == 0 && entity instanceof LivingEntity living) {
            DamageSource src = new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(NOISE_BURN));
            // Clearing the invulnerability window keeps each periodic hit from being absorbed by
            // an earlier hit's cooldown.
            living.invulnerableTime = 0;
            living.hurt(src, Config.NOISE_BURN_DAMAGE.get().floatValue());
            level.playSound(null, pos, ModSounds.NOISE_ZAP.get(), SoundSource.BLOCKS, 0.3f, 0.8f + level.getRandom().nextFloat() * 0.4f);
            if (living instanceof ServerPlayer sp) RunManager.award(sp, "fork_in_socket");
        }
        super.stepOn(level, pos, state, entity);
    }

    /**
     * The noise_burn damage type must exist in the damage type registry, or getHolderOrThrow
     * throws.
     */
    private static final ResourceKey<DamageType> NOISE_BURN =
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("extractrooms", "noise_burn"));
}
