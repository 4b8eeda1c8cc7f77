// Stand-in for Minecraft 1.21.1's FallingBlock: only what Extractrooms calls.
package net.minecraft.world.level.block;

public abstract class FallingBlock extends Block {
    public FallingBlock(Properties properties) { super(properties); }
}
