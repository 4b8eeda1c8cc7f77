/*
 * Defines a GlitchPulseBlock subtype that adds no behaviour of its own; its codec builds instances
 * from block properties alone, and codec() returns it.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.lorbenix.milkywaylib.block.redstone.GlitchPulseBlock;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class NonLinearObserverBlock extends GlitchPulseBlock {
    /**
     * A new instance needs only the Properties, so simpleCodec can rebuild it.
     */
    public static final MapCodec<NonLinearObserverBlock> CODEC = simpleCodec(NonLinearObserverBlock::new);
    public NonLinearObserverBlock(BlockBehaviour.Properties properties) {super(properties);}

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() { return CODEC;}
}
