package net.lorbenix.extractrooms.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.milkywaylib.math.NoiseUtils;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class ModUtils {
    /**
     * 12x12 grid offsets within a chunk (excluding a 2-block border),
     * sorted by distance from center (7.5, 7.5) ascending.
     * All 144 cells are included; the caller validates each candidate at runtime.
     */
    private static final int[][] CENTER_OUTWARD_SPAWN_OFFSETS;

    static {
        List<int[]> offsets = new ArrayList<>(12 * 12);
        for (int dx = 2; dx < 14; dx++) {
            for (int dz = 2; dz < 14; dz++) {
                offsets.add(new int[]{dx, dz});
            }
        }
        // Sort by squared distance from center (7.5, 7.5)
        offsets.sort(Comparator.comparingDouble(o -> {
            // Centering each cell on x + 0.5 gives cell (2,2) a squared distance of 25 + 25 = 50,
            // while the four middle cells (7..8, 7..8) tie at 0.5.
            double cx = o[0] + 0.5 - 7.5;
            double cz = o[1] + 0.5 - 7.5;
            return cx * cx + cz * cz;
        }));
        // List.sort is stable, so cells at equal distance keep their insertion order (dx first,
        // then dz).
        CENTER_OUTWARD_SPAWN_OFFSETS = offsets.toArray(new int[0][]);
    }

    /**
     * Delegates to {@link NoiseUtils#smoothNoise}.
     *
     * @param x    the x coordinate
     * @param z    the z coordinate
     * @param seed the noise seed
     * @return the noise value
     */
    public static float smoothNoise(float x, float z, long seed) {
        return NoiseUtils.smoothNoise(x, z, seed);
    }

    /**
     * Utility to handle the debug logging configuration.
     */
    public static void debugLog(String message, Object... args) {
        // The config value is read on every call, so toggling it takes effect without a restart.
        if (Config.DEBUG_LOGGING.get()) {
            Extractrooms.LOGGER.info(message, args);
        }
    }

    /**
     * Applies the effects of drinking almond water: food for players, a chance
     * to deal minor damage, a chance to apply nausea, and extra run time for
     * server players when enabled in the config. Does nothing on the client.
     *
     * @param entity     the living entity drinking the water
     * @param food       amount of food points restored (ignored on non-players)
     * @param saturation saturation modifier passed to FoodData.eat()
     */
    public static void applyAlmondWaterEffects(LivingEntity entity, int food, float saturation) {
        // Effects, food and random rolls are applied only on the server, so each drink rolls once.
        if (entity.level().isClientSide()) {
            return;
        }

        // Food values of zero or below skip eat() entirely.
        if (entity instanceof Player player && food > 0) {
            player.getFoodData().eat(food, saturation);
        }

        // The two rolls are independent: 30% for instant damage, 80% for nausea, so both can
        // happen on one drink.
        if (entity.getRandom().nextFloat() < 0.3f) {
            entity.addEffect(new MobEffectInstance(MobEffects.HARM, 1, 0));
        }

        if (entity.getRandom().nextFloat() < 0.8f) {
            // 200 ticks is 10 seconds, and amplifier 1 is level II.
            entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 1));
        }

        // Add extra time from the Config if the player is a ServerPlayer.
        if (entity instanceof ServerPlayer serverPlayer) {
            // The toggle is checked first, and a time of zero or less adds nothing even when the
            // toggle is on.
            if(Config.TOGGLE_ALMOND_WATER_EFFECT.get()){
                int timeToAdd = Config.ALMOND_WATER_TIME_ADDED.get();
                if (timeToAdd > 0) {
                    ExtractroomsAPI.addRunTime(serverPlayer, timeToAdd);
                }
            }
        }
    }

    /**
     * Spawns a small burst of almond-water splash particles just below the
     * entity's eye level.
     */
    public static void splashAtMouth(Level level, LivingEntity entity) {
        // On a client level this spawns nothing.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ModParticles.ALMOND_SPLASH.get(),
                    entity.getX(), entity.getEyeY() - 0.2, entity.getZ(),
                    6, 0.1, 0.05, 0.1, 0.01);
        }
    }

    public static void playJellyCoolingEffects(LevelAccessor level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    8, 0.25, 0.2, 0.25, 0.02);
            serverLevel.sendParticles(ParticleTypes.POOF,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    4, 0.2, 0.15, 0.2, 0.01);
            serverLevel.sendParticles(ModParticles.ALMOND_BUBBLE_POP.get(),
                    pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                    3, 0.2, 0.1, 0.2, 0.0);
        }

        // The sounds depend on this Level check, not on the ServerLevel check above, and the null
        // player sends them to every nearby player.
        if (level instanceof Level lvl) {
            lvl.playSound(null, pos, SoundEvents.HONEY_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 1.3F);
            lvl.playSound(null, pos, SoundEvents.SNOW_PLACE, SoundSource.BLOCKS, 0.8F, 1.5F);
        }
    }

    /**
     * Appends the almond water effect lines and the "gained time" line to the
     * tooltip.
     */
    public static void appendAlmondWaterTooltip(List<Component> tooltip) {
        tooltip.add(Component.translatable("item.extractrooms.almond_water.tooltip.effect.damage")
                .withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("item.extractrooms.almond_water.tooltip.effect.nausea")
                .withStyle(ChatFormatting.RED));
        // Separator.
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("potion.whenDrank")
                .withStyle(ChatFormatting.DARK_PURPLE));

        // Color of "gained time" line
        int timeAdded = Config.ALMOND_WATER_TIME_ADDED.get();
        // This shows the configured time even when TOGGLE_ALMOND_WATER_EFFECT is off.
        tooltip.add(Component.translatable("item.extractrooms.almond_water.tooltip.body", timeAdded)
                .withStyle(ChatFormatting.BLUE));
    }

    /**
     * Finds a safe spawn position within the given chunk, preferring the center area.
     * Falls back to the chunk center if no candidate passes the checks.
     *
     * @param level  the server level
     * @param chunkX chunk X coordinate
     * @param chunkZ chunk Z coordinate
     * @return a safe block position with clearance
     */
    public static BlockPos findSafeBackroomsSpawn(ServerLevel level, int chunkX, int chunkZ) {
        // For negative chunks the base is still the chunk's minimum corner: chunk -1 gives -16, so
        // the offsets land on -14..-3.
        int baseX = chunkX * 16;
        int baseZ = chunkZ * 16;
        // The floor is always tested at y 60 and the body space at 61 to 63, whatever the terrain
        // height.
        int standY = 61;
        // Load the chunk so the block checks see generated terrain.
        level.getChunk(chunkX, chunkZ);
        // Reusable mutable positions avoid allocating new BlockPos objects per check.
        final BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        final BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        // Pass 1: solid non-fluid floor, air from standY to standY + 2, no fluid at standY and standY + 1
        for (int[] off : CENTER_OUTWARD_SPAWN_OFFSETS) {
            int wx = baseX + off[0];
            int wz = baseZ + off[1];
            mp.set(wx, standY, wz);
            // Only check is moved to the floor and the cells above; mp stays at standY and is the
            // position that gets returned.
            BlockState floor = level.getBlockState(check.set(wx, standY - 1, wz));
            if (!floor.isSolid()) continue;
            // Reject noise blocks and fluid floors.
            if (floor.getBlock() instanceof NoiseBlock || !floor.getFluidState().isEmpty()) continue;
            if (!level.getBlockState(mp).isAir()) continue;
            if (!level.getBlockState(check.set(wx, standY + 1, wz)).isAir()) continue;
            if (!level.getBlockState(check.set(wx, standY + 2, wz)).isAir()) continue;
            // Reject spawns inside fluid.
            if (!level.getFluidState(mp).isEmpty()) continue;
            if (!level.getFluidState(check.set(wx, standY + 1, wz)).isEmpty()) continue;
            // immutable() is needed because mp is reused on every iteration and in pass 2.
            return mp.immutable();
        }
        // Pass 2: same as pass 1, but without requiring air at standY + 2.
        for (int[] off : CENTER_OUTWARD_SPAWN_OFFSETS) {
            int wx = baseX + off[0];
            int wz = baseZ + off[1];
            mp.set(wx, standY, wz);
            BlockState floor = level.getBlockState(check.set(wx, standY - 1, wz));
            if (!floor.isSolid()) continue;
            if (floor.getBlock() instanceof NoiseBlock || !floor.getFluidState().isEmpty()) continue;
            if (!level.getBlockState(mp).isAir()) continue;
            if (!level.getBlockState(check.set(wx, standY + 1, wz)).isAir()) continue;
            if (!level.getFluidState(mp).isEmpty()) continue;
            if (!level.getFluidState(check.set(wx, standY + 1, wz)).isEmpty()) continue;
            return mp.immutable();
        }
        // Fallback: chunk center at standY
        return new BlockPos(baseX + 8, standY, baseZ + 8);
    }
}
