// Stand-in for Minecraft 1.21.1's MobEffect: only what Extractrooms calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String descriptionId;
    private final boolean instantenous;
    private final int color;

    protected MobEffect(String descriptionId, boolean instantenous, int color) {
        this.descriptionId = descriptionId;
        this.instantenous = instantenous;
        this.color = color;
    }

    public boolean isInstantenous() { return instantenous; }
    public int getColor() { return color; }

    /** What an instant effect does to its target; lasting effects here only sit in the entity's map. */
    public void applyInstantenousEffect(LivingEntity target, int amplifier) {}
}
