// Stand-in for NeoForge 21.1's SoundAction: only what Extractrooms calls.
package net.neoforged.neoforge.common;

/** A named moment at which a fluid type plays a sound (filling a bucket...). */
public record SoundAction(String name) {
}
