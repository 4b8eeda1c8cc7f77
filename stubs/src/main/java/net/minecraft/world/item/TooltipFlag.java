// Stand-in for Minecraft 1.21.1's TooltipFlag: only what Extractrooms calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
