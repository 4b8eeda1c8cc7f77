// Stand-in for Minecraft 1.21.1's Control: only what Extractrooms calls.
package net.minecraft.world.entity.ai.control;

public interface Control {}
