// Stand-in for Minecraft 1.21.1's Abilities: only what Extractrooms calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
}
