// Stand-in for Minecraft 1.21.1's ClientLevel: the client's copy of a level; particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level implements BlockAndTintGetter {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess) {
        super(dimension, dimensionType, true);
        this.registryAccess = registryAccess;
    }

    @Override public ClientChunkCache getChunkSource() { return chunkSource; }
    @Override public GameRules getGameRules() { return gameRules; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public MinecraftServer getServer() { return null; }

    public void setGameTime(long time) { gameTime = time; }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
