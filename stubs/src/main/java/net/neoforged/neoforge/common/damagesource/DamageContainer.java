// Stand-in for NeoForge 21.1's DamageContainer: only what Extractrooms calls.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

/** One incoming hit: its source and the damage it will deal. */
public class DamageContainer {
    private final DamageSource source;
    private final float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }

    public float getNewDamage() { return newDamage; }
}
