/*
 * A facing block whose LIT flag is flipped each time a player uses it with an empty hand.
 * Placement picks FACING and leaves LIT false. Each use then cycles LIT on the server and plays a
 * click there. The client only reports success, and the server's block update carries the new
 * state back to it.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Office computer; using it switches the screen on or off (LIT).
 */
public class ComputerBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public ComputerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New computers face north and start dark until placement sets the real facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The player's horizontal look direction is reversed so the front of the block faces
        // whoever placed it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The state change and the sound happen only on the server. The client would otherwise
        // predict a toggle that the server update then repeats.
        if (!level.isClientSide) {
            // cycle steps a boolean property to its other value, so false becomes true and true
            // becomes false on every use.
            level.setBlock(pos, state.cycle(LIT), Block.UPDATE_ALL);
            // A null player means every nearby player hears the click, including the user. The
            // pitch of 1.4 raises the button sound.
            level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        // SUCCESS on the client makes the hand swing; the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
