// Stand-in for Minecraft 1.21.1's PotionContents: only what Extractrooms calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion) {
    /** Written as the potion's registry id. */
    public static final Codec<PotionContents> CODEC = BuiltInRegistries.POTION.byNameCodec()
            .xmap(p -> new PotionContents(BuiltInRegistries.POTION.wrapAsHolder(p)), c -> c.potion().orElseThrow().value());

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().value() == other.value(); }

    /** The effects' colours mixed by strength, or the water colour without effects. */
    public int getColor() {
        int r = 0, g = 0, b = 0, n = 0;
        for (MobEffectInstance e : potion.map(h -> h.value().getEffects()).orElse(List.of())) {
            int c = e.getEffect().value().getColor(), w = e.getAmplifier() + 1;
            r += w * (c >> 16 & 255);
            g += w * (c >> 8 & 255);
            b += w * (c & 255);
            n += w;
        }
        return n == 0 ? 0xFF385DC6 : 0xFF000000 | r / n << 16 | g / n << 8 | b / n;
    }
}
