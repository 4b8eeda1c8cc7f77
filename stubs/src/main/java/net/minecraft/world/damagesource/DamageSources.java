// Stand-in for Minecraft 1.21.1's DamageSources: only what Extractrooms calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Sources over the DAMAGE_TYPE registry: a type missing there fails as in the game. */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registries) { types = registries.registryOrThrow(Registries.DAMAGE_TYPE); }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(types.getHolderOrThrow(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(types.getHolderOrThrow(key), entity); }


    /**
     * These five build a new source on each call; the game's return one instance made in its
     * constructor.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
}
