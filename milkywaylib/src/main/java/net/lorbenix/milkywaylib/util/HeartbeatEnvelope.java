package net.lorbenix.milkywaylib.util;

/**
 * A "lub-dub" heartbeat over one second: a strong beat peaking at 0.08 s and a weaker one at 0.30 s.
 * Phases are fractions of the second (0..1).
 */
public final class HeartbeatEnvelope {
    private HeartbeatEnvelope() {}

    private static final float LUB_AT = 0.08f, LUB_WIDTH = 0.045f;
    private static final float DUB_AT = 0.30f, DUB_WIDTH = 0.05f, DUB_STRENGTH = 0.6f;

    /** The two beats at a phase, each 0..1. */
    public record Pulse(float lub, float dub) {
        public float combined() {
            return Math.min(1f, lub + dub);
        }
    }

    public static Pulse at(float phase) {
        return new Pulse(bump(phase, LUB_AT, LUB_WIDTH), DUB_STRENGTH * bump(phase, DUB_AT, DUB_WIDTH));
    }

    /** A smooth swell (0..1) peaking between the two beats and lowest half a second later. */
    public static float breathe(float phase) {
        return (float) (0.5 + 0.5 * Math.cos(2 * Math.PI * (phase - (LUB_AT + DUB_AT) / 2)));
    }

    private static float bump(float phase, float at, float width) {
        float d = (phase - at) / width;
        return (float) Math.exp(-d * d);
    }
}
