package net.lorbenix.milkywaylib.world.spawn;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Moves the world spawn of a server into another dimension; see {@link SpawnDimensionRouter}. */
public interface SpawnDimensionRule {
    /** Whether the rule applies to this server. */
    boolean matches(MinecraftServer server);

    ResourceKey<Level> getSpawnDimension(MinecraftServer server);

    Vec3 getSpawnPosition(ServerLevel level, ServerPlayer player, boolean isRespawn);

    /** Dimensions that play the overworld's part for portals: travel out of them is never rerouted. */
    boolean isPortalDimension(ResourceKey<Level> dimension);
}
