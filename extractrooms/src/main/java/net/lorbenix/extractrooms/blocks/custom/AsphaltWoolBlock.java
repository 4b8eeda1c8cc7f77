/*
 * A plain full block with no behaviour of its own; only its properties set it apart.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AsphaltWoolBlock extends Block {
    public AsphaltWoolBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
