/*
 * Declares an asphalt carpet that keeps vanilla carpet behaviour and changes only the properties
 * it is given.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AsphaltCarpetBlock extends CarpetBlock {
    public AsphaltCarpetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
