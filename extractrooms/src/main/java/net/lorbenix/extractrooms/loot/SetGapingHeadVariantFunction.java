/*
 * Supplies a conditional loot function whose type is the holder registered in ModLootFunctions, so
 * that registration must run before getType is called.
 */
package net.lorbenix.extractrooms.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Loot function that replaces the stack with the head item of the {@link GapingEntity}
 * in the loot context, keeping the stack count. Other stacks are returned unchanged.
 */
public class SetGapingHeadVariantFunction extends LootItemConditionalFunction {

    /**
     * The codec reads and writes only the shared conditions field, so the function has no settings
     * of its own, and its conditions must pass before run is called.
     */
    public static final MapCodec<SetGapingHeadVariantFunction> CODEC = RecordCodecBuilder.mapCodec(inst ->
            commonFields(inst).apply(inst, SetGapingHeadVariantFunction::new));

    protected SetGapingHeadVariantFunction(List<LootItemCondition> predicates) {
        super(predicates);
    }

    @Override
    public LootItemFunctionType<? extends LootItemConditionalFunction> getType() {
        return ModLootFunctions.SET_GAPING_HEAD_VARIANT.get();
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        // getParamOrNull gives null when the context has no THIS_ENTITY, and null fails the
        // instanceof check below, so the stack is kept.
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);
        if (entity instanceof GapingEntity gaping) {
            // The head item goes into a new stack with the incoming count, so components on the
            // old stack are not copied. For example, a stack of 2 becomes 2 heads.
            return new ItemStack(gaping.getHeadItem(), stack.getCount());
        }
        return stack;
    }

    /**
     * Builder for loot tables built in code, to which conditions can be added before build().
     */
    public static LootItemConditionalFunction.Builder<?> builder() {
        return simpleBuilder(SetGapingHeadVariantFunction::new);
    }
}
