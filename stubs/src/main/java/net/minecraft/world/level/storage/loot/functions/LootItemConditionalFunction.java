// Stand-in for Minecraft 1.21.1's LootItemConditionalFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A function that runs only when all its conditions pass. */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final List<LootItemCondition> predicates;

    protected LootItemConditionalFunction(List<LootItemCondition> predicates) { this.predicates = predicates; }

    protected static <T extends LootItemConditionalFunction> Products.P1<RecordCodecBuilder.Mu<T>, List<LootItemCondition>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(f -> f.predicates));
    }

    public abstract LootItemFunctionType<? extends LootItemConditionalFunction> getType();

    protected abstract ItemStack run(ItemStack stack, LootContext context);

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition c : predicates) if (!c.test(context)) return stack;
        return run(stack, context);
    }

    protected static Builder<?> simpleBuilder(Function<List<LootItemCondition>, LootItemFunction> constructor) {
        return new SimpleBuilder(constructor);
    }

    private static final class SimpleBuilder extends Builder<SimpleBuilder> {
        private final Function<List<LootItemCondition>, LootItemFunction> constructor;

        SimpleBuilder(Function<List<LootItemCondition>, LootItemFunction> constructor) { this.constructor = constructor; }

        @Override public LootItemFunction build() { return constructor.apply(getConditions()); }
    }

    /**
     * This builder has no when method, so functions from simpleBuilder always get an empty
     * condition list and always run; Minecraft's builder adds conditions with when.
     */
    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        private final List<LootItemCondition> conditions = new ArrayList<>();


        protected List<LootItemCondition> getConditions() { return List.copyOf(conditions); }
    }
}
