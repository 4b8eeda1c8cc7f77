// Stand-in for Minecraft 1.21.1's ProfilerFiller: only what Extractrooms calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
