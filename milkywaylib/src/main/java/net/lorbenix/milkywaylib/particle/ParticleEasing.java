/*
 * Maps a particle's life fraction to an eased progress value, and interpolate uses that value to
 * blend between two endpoints.
 */
package net.lorbenix.milkywaylib.particle;

/** Easing curves over a particle's life, t from 0 to 1. */
public enum ParticleEasing {
    LINEAR, EASE_IN_QUAD, EASE_OUT_QUAD, EASE_IN_OUT_QUAD, EASE_OUT_CUBIC, EASE_OUT_SINE,
    /** Rises from 0 to 1 at mid-life and back to 0. */
    FADE_IN_OUT;

    public float ease(float t) {
        // Clamping makes out-of-range t act as the nearest end: interpolate(2, 10, 1.5) gives 10.
        t = Math.max(0f, Math.min(1f, t));
        return switch (this) {
            case LINEAR -> t;
            case EASE_IN_QUAD -> t * t;
            case EASE_OUT_QUAD -> 1f - (1f - t) * (1f - t);
            // The two halves meet at t = 0.5, where both give 0.5.
            case EASE_IN_OUT_QUAD -> t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
            case EASE_OUT_CUBIC -> 1f - (1f - t) * (1f - t) * (1f - t);
            case EASE_OUT_SINE -> (float) Math.sin(t * Math.PI / 2);
            case FADE_IN_OUT -> (float) Math.sin(t * Math.PI);
        };
    }

    public float interpolate(float from, float to, float t) {
        return from + (to - from) * ease(t);
    }
}
