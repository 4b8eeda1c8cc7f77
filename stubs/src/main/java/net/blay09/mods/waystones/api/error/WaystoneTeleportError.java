// Stand-in for Waystones' WaystoneTeleportError: only what Extractrooms calls.
package net.blay09.mods.waystones.api.error;

public class WaystoneTeleportError {
    public static class CancelledByEvent extends WaystoneTeleportError {
    }
}
