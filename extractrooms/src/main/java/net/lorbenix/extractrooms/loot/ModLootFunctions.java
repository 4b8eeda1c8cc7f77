/*
 * Registers this mod's loot function types through a deferred register, so loot tables can name
 * set_gaping_head_variant.
 */
package net.lorbenix.extractrooms.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModLootFunctions {
    public static final DeferredRegister<LootItemFunctionType<?>> LOOT_FUNCTIONS =
            DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "extractrooms");

    /**
     * get() on this holder only resolves after register has added LOOT_FUNCTIONS to the mod event
     * bus and the registry has been populated.
     */
    public static final DeferredHolder<LootItemFunctionType<?>, LootItemFunctionType<SetGapingHeadVariantFunction>> SET_GAPING_HEAD_VARIANT =
            LOOT_FUNCTIONS.register("set_gaping_head_variant",
                    () -> new LootItemFunctionType<>(SetGapingHeadVariantFunction.CODEC));

    public static void register(IEventBus bus) {
        LOOT_FUNCTIONS.register(bus);
    }
}
