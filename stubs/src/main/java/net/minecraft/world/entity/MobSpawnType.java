// Stand-in for Minecraft 1.21.1's MobSpawnType: only what Extractrooms calls.
package net.minecraft.world.entity;

/**
 * Fewer values than the game's, so ordinals differ.
 */
public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, COMMAND, SPAWN_EGG, TRIGGERED, CONVERSION, EVENT }
