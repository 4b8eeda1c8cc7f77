// Stand-in for Minecraft 1.21.1's HoneyBlock: only what Extractrooms calls.
package net.minecraft.world.level.block;

public class HoneyBlock extends Block {
    public HoneyBlock(Properties properties) { super(properties); }
}
