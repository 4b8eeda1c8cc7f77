// Stand-in for Minecraft 1.21.1's Enchantment: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryFixedCodec;

/** The data-pack form keeps the translated description and the maximum level; costs, slots and effects are not used here. */
public record Enchantment(Component description, int maxLevel) {
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("translate").codec().<Component>xmap(Component::translatable, Component::getString).fieldOf("description")
                    .forGetter(Enchantment::description),
            Codec.INT.fieldOf("max_level").forGetter(Enchantment::maxLevel)
    ).apply(i, Enchantment::new));
    /** An enchantment written as its id. */
    public static final Codec<Holder<Enchantment>> CODEC = RegistryFixedCodec.create(Registries.ENCHANTMENT);
}
