// Stand-in for Minecraft 1.21.1's BlockSetType: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType IRON = new BlockSetType("iron");
}
