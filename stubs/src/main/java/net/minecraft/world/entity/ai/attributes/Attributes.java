// Stand-in for Minecraft 1.21.1's Attributes: only what Extractrooms calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> FOLLOW_RANGE = of("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> LUCK = of("luck", 0, -1024, 1024);
    public static final Holder<Attribute> ARMOR = of("armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("armor_toughness", 0, 0, 20);

    /**
     * Unlike Minecraft, these holders are direct and not registered in the attribute registry.
     */
    private static Holder<Attribute> of(String name, double def, double min, double max) {
        return Holder.direct(new RangedAttribute("attribute.name.generic." + name, def, min, max));
    }
}
