package net.lorbenix.extractrooms.entities.custom;

import java.util.List;

import net.lorbenix.milkywaylib.util.WeightedPicker;
import net.minecraft.util.RandomSource;

/**
 * <p>Behaviour personality of a {@link GapingEntity}.</p>
 *
 * <p>Each entry stores the personality's base speed, attack speed, follow range
 * and behaviour flags.</p>
 *
 * <p>Weighted draw: {@code STALKER 4 · SPRINTER 10 · SHY 5 · WATCHER 1 · WANDERER 1};
 * {@code PARENT} is not part of the draw.</p>
 */
public enum GapingPersonality {
    /** The default hostile Gaping. */
    STALKER(0, 0.24D, 1.05D, 36.0D, false, false, false),
    /** Fastest, with the longest follow range. */
    SPRINTER(1, 0.38D, 1.5D, 48.0D, false, false, false),
    /** Never attacks - flees on contact. */
    SHY(2, 0.24D, 0.6D, 24.0D, true, false, false),
    /** Never attacks - only stares. */
    WATCHER(3, 0.24D, 0.0D, 24.0D, false, true, false),
    /** Never attacks - only wanders. */
    WANDERER(4, 0.33D, 1.33D, 0.0D, false, false, true),
    /** Hostile; not part of the weighted draw. */
    PARENT(5, 0.28D, 1.1D, 20.0D, false, false, false);

    /**
     * byId indexes values(), so each id must equal its constant's declaration position.
     */
    public final int id;
    public final double baseSpeed;
    public final double attackSpeed;
    public final double followRange;
    public final boolean fleeOnContact;
    public final boolean staresOnly;
    public final boolean wandersOnly;

    /**
     * The weights sum to 21, so SPRINTER is drawn 10/21 (about 48%) and WATCHER or WANDERER 1/21
     * (about 5%) each.
     */
    private static final List<WeightedPicker.Entry<GapingPersonality>> WEIGHTS = List.of(
            new WeightedPicker.Entry<>(4, STALKER),
            new WeightedPicker.Entry<>(10, SPRINTER),
            new WeightedPicker.Entry<>(5, SHY),
            new WeightedPicker.Entry<>(1, WATCHER),
            new WeightedPicker.Entry<>(1, WANDERER));

    GapingPersonality(int id, double base, double attack, double follow,
                      boolean flee, boolean stares, boolean wandersOnly) {
        this.id = id; this.baseSpeed = base; this.attackSpeed = attack; this.followRange = follow;
        this.fleeOnContact = flee; this.staresOnly = stares; this.wandersOnly = wandersOnly;
    }

    /** Whether this personality attacks at all. */
    public boolean canAttack() { return !fleeOnContact && !staresOnly && !wandersOnly; }

    public static GapingPersonality byId(int id) {
        // Any out-of-range id, such as -1 or 6, falls back to STALKER.
        return (id < 0 || id >= values().length) ? STALKER : values()[id];
    }

    /** Weighted draw (see class doc) via the shared {@link WeightedPicker}. */
    public static GapingPersonality random(RandomSource rng) {
        return WeightedPicker.pick(rng, WEIGHTS);
    }
}
