// Stand-in for Minecraft 1.21.1's MobEffects: only what Extractrooms calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffects {
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect("effect.minecraft.darkness", false, 0x292721));
    public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect("effect.minecraft.nausea", false, 0x551D4A));
    public static final Holder<MobEffect> HARM = register("instant_damage", new MobEffect("effect.minecraft.instant_damage", true, 0xA9656A) {
        @Override
        public void applyInstantenousEffect(LivingEntity target, int amplifier) {
            // Always hurts in this stub; Minecraft's instant damage heals undead targets instead.
            target.hurt(target.damageSources().magic(), 6 << amplifier);
        }
    });

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect));
    }
}
