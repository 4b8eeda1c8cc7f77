// Stand-in for Minecraft 1.21.1's Potion: only what Extractrooms calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() { return effects; }

    /** The translation key: the prefix plus the potion's base name ("empty" without a potion). */
    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        return prefix + potion.map(h -> h.value().name).orElse("empty");
    }
}
