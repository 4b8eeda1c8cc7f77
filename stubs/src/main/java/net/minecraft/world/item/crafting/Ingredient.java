// Stand-in for Minecraft 1.21.1's Ingredient: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Items and item tags a slot accepts; written as {"item": id} / {"tag": id} or a list of those. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<Stream<T>> list = ops.getStream(input);
            List<T> parts = list.isSuccess() ? list.result().orElseThrow().toList() : List.of(input);
            List<Value> values = new ArrayList<>();
            for (T part : parts) {
                DataResult<Map<String, T>> map = ops.getMapValues(part);
                if (map.isError()) return DataResult.error(() -> "Expected an ingredient object: " + part);
                Map<String, T> m = map.result().orElseThrow();
                T item = m.get("item"), tag = m.get("tag");
                // When an object has both "item" and "tag", the item is taken here; Minecraft's
                // xor codec rejects such an object.
                String id = ops.getStringValue(item != null ? item : tag).result().orElse(null);
                if (id == null) return DataResult.error(() -> "Expected item or tag: " + part);
                ResourceLocation loc = ResourceLocation.parse(id);
                values.add(item != null ? new Value(BuiltInRegistries.ITEM.get(loc), null) : new Value(null, TagKey.create(Registries.ITEM, loc)));
            }
            return DataResult.success(new Ingredient(values));
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient value) {
            List<T> out = value.values.stream().map(v -> ops.createMap(v.tag != null
                    ? Map.of("tag", ops.createString(v.tag.location().toString()))
                    : Map.of("item", ops.createString(BuiltInRegistries.ITEM.getKey(v.item).toString())))).toList();
            return DataResult.success(out.size() == 1 ? out.get(0) : ops.createList(out.stream()));
        }
    };
    public static final Codec<Ingredient> CODEC_NONEMPTY =
            CODEC.validate(i -> i.isEmpty() ? DataResult.error(() -> "Item array cannot be empty") : DataResult.success(i));
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ing) -> {
        ItemStack[] items = ing.getItems();
        ByteBufCodecs.VAR_INT.encode(buf, items.length);
        for (ItemStack s : items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
    }, buf -> {
        ItemStack[] items = new ItemStack[ByteBufCodecs.VAR_INT.decode(buf)];
        for (int i = 0; i < items.length; i++) items[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return of(items);
    });

    private final List<Value> values;

    private Ingredient(List<Value> values) { this.values = values; }

    public static Ingredient of(ItemLike... items) {
        // Only null items are dropped, so air stays as a value; Minecraft turns each item into a
        // stack and drops empty ones, air included.
        return new Ingredient(Arrays.stream(items).map(i -> new Value(i.asItem(), null)).filter(v -> v.item != null).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(s -> new Value(s.getItem(), null)).toList());
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(new Value(null, tag))); }

    /** The items this ingredient stands for, tags resolved through the item registry. */
    public ItemStack[] getItems() {
        // Collecting into a set of items lists an item named twice only once; Minecraft keeps one
        // stack per value, repeats included.
        Set<Item> items = new LinkedHashSet<>();
        for (Value v : values) {
            if (v.item != null) items.add(v.item);
            else BuiltInRegistries.ITEM.getTag(v.tag).ifPresent(set -> set.forEach(h -> items.add(h.value())));
        }
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value v : values) if (v.item != null ? stack.is(v.item) : stack.is(v.tag)) return true;
        return false;
    }

    private record Value(@Nullable Item item, @Nullable TagKey<Item> tag) {}
}
