package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.world.level.block.HoneyBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Almond water set into jelly (almond water meeting water): sticky and
 * slowing like honey.
 */
public class AlmondJellyBlock extends HoneyBlock {
    /**
     * All the sticky, slowing behaviour comes from HoneyBlock; nothing is overridden here.
     */
    public AlmondJellyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
