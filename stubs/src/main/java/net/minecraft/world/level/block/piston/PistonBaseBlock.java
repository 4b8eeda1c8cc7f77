// Stand-in for Minecraft 1.21.1's PistonBaseBlock: only what Extractrooms calls.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.DirectionalBlock;

public abstract class PistonBaseBlock extends DirectionalBlock {
    protected PistonBaseBlock(Properties properties) { super(properties); }
}
