// Stand-in for NeoForge 21.1's SoundActions: only what Extractrooms calls.
package net.neoforged.neoforge.common;

public class SoundActions {
    public static final SoundAction BUCKET_FILL = new SoundAction("bucket_fill");
    public static final SoundAction BUCKET_EMPTY = new SoundAction("bucket_empty");
}
