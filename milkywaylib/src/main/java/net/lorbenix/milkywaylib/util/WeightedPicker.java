package net.lorbenix.milkywaylib.util;

import java.util.List;

import net.minecraft.util.RandomSource;

/** Weighted random choice. */
public final class WeightedPicker {
    private WeightedPicker() {}

    public record Entry<T>(int weight, T value) {}

    /**
     * Draws one value with probability weight / total weight (the total must be positive). The raw
     * element bound also takes lists built from raw {@code new Entry(...)} calls.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T pick(RandomSource rand, List<? extends Entry> entries) {
        int total = 0;
        for (Entry e : entries) total += Math.max(0, e.weight());
        int roll = rand.nextInt(total);
        for (Entry e : entries) {
            roll -= Math.max(0, e.weight());
            if (roll < 0) return (T) e.value();
        }
        throw new IllegalStateException("weighted pick past the end");
    }
}
