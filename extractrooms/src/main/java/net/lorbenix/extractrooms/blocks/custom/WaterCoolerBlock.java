/*
 * Defines a two-block water cooler whose lower half owns the tank block entity. setPlacedBy adds
 * the upper half, which disappears once the block below stops being a lower half, while a lower
 * half may stand alone. Item use on either half goes to the lower half's tank: fluid-handler items
 * through FluidUtil first, then a glass bottle draws one bottle's worth, and last a held bottle is
 * poured in. bottleOf and pouredFrom map between fluids and bottle items.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.lorbenix.extractrooms.compat.create.CreatePotionFluid;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Two-block office water cooler. The tank (a WaterCoolerBlockEntity) sits in
 * the lower half; buckets and bottles fill it and draw from its top band.
 * Generated coolers may consist of the lower half alone.
 */
public class WaterCoolerBlock extends BaseEntityBlock {
    /**
     * Required by BaseEntityBlock through codec(); rebuilds the block from its properties alone.
     */
    public static final MapCodec<WaterCoolerBlock> CODEC = simpleCodec(WaterCoolerBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * Ranges 0..WaterCoolerBlockEntity.MAX_LEVEL and starts at 0; the upper half copies the
     * lower's value when placed.
     */
    public static final IntegerProperty FILL_LEVEL = IntegerProperty.create("fill_level", 0, WaterCoolerBlockEntity.MAX_LEVEL);
    /**
     * The lower half is 12 by 16 by 12 pixels; the upper, at 10 by 14 by 10, is narrower and
     * shorter.
     */
    private static final VoxelShape LOWER_SHAPE = Block.box(2.0, 0.0, 2.0, 14.0, 16.0, 14.0);
    private static final VoxelShape UPPER_SHAPE = Block.box(3.0, 0.0, 3.0, 13.0, 14.0, 13.0);

    public WaterCoolerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER).setValue(FILL_LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default, so the block model is requested here.
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, FILL_LEVEL);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? LOWER_SHAPE : UPPER_SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        // Needs room for the upper half. At the top build layer (y 319 when the max build height
        // is 320) or under a block that can't be replaced, null refuses the placement.
        if (pos.getY() >= context.getLevel().getMaxBuildHeight() - 1
                || !context.getLevel().getBlockState(pos.above()).canBeReplaced(context)) return null;
        // The front faces the placer.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The upper half repeats every property of the placed state except HALF.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The bottle needs its base; a base without a bottle is fine (generated coolers)
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER && direction == Direction.DOWN
                && !(neighborState.is(this) && neighborState.getValue(HALF) == DoubleBlockHalf.LOWER)) {
            // Air removes the bottle. Updates from other sides, and any update to a lower half,
            // keep the state.
            return Blocks.AIR.defaultBlockState();
        }
        return state;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking the bottle breaks the base, which holds the tank and drops the item
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER && level.getBlockState(pos.below()).is(this)) {
            // Drops happen only outside creative mode.
            level.destroyBlock(pos.below(), !player.isCreative(), player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The upper half has no block entity, so its tank is always reached through pos.below().
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new WaterCoolerBlockEntity(pos, state) : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Either half resolves to the lower position.
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
        // Without a tank entity there, the default interaction runs.
        if (!(level.getBlockEntity(lower) instanceof WaterCoolerBlockEntity cooler)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Buckets and other fluid-handler items are tried first, so the bottle branches below only
        // see items FluidUtil rejects.
        if (FluidUtil.interactWithFluidHandler(player, hand, cooler)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.is(Items.GLASS_BOTTLE)) {
            ItemStack bottle = bottleOf(cooler.getFluid());
            // A simulated drain must give a full MB_PER_BOTTLE. A partly filled tank or a fluid
            // that can't be bottled leaves the bottle alone.
            if (bottle.isEmpty() || cooler.drain(WaterCoolerBlockEntity.MB_PER_BOTTLE, IFluidHandler.FluidAction.SIMULATE)
                    .getAmount() < WaterCoolerBlockEntity.MB_PER_BOTTLE) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // Only the server changes the tank and inventory; the client still returns success so
            // the hand swings.
            if (!level.isClientSide) {
                cooler.drain(WaterCoolerBlockEntity.MB_PER_BOTTLE, IFluidHandler.FluidAction.EXECUTE);
                // Uses up one held empty bottle and hands over the filled one.
                player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, bottle));
                level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        FluidStack poured = pouredFrom(stack);
        // The tank must take the whole bottle in the simulation, or nothing is poured.
        if (poured.isEmpty() || cooler.fill(poured, IFluidHandler.FluidAction.SIMULATE) < poured.getAmount()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            cooler.fill(poured, IFluidHandler.FluidAction.EXECUTE);
            // The held bottle is swapped for an empty glass bottle the same way.
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE)));
            level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** A bottle of the given fluid: almond water, water or a potion band; empty if it can't be bottled. */
    private static ItemStack bottleOf(FluidStack fluid) {
        // Almond water is matched before the potion check, so it always yields its own bottle
        // item.
        if (fluid.is(ModFluids.ALMOND_WATER.source().get())) return new ItemStack(ModItems.ALMOND_WATER_BOTTLE.get());
        PotionContents potion = fluid.get(DataComponents.POTION_CONTENTS);
        // Plain water with no potion contents becomes a water bottle.
        if (potion == null && fluid.is(Fluids.WATER)) potion = new PotionContents(Potions.WATER);
        // Any other fluid without potion contents can't be bottled.
        if (potion == null) return ItemStack.EMPTY;
        ItemStack bottle = new ItemStack(Items.POTION);
        bottle.set(DataComponents.POTION_CONTENTS, potion);
        return bottle;
    }

    /** One bottle's worth of fluid poured from a held bottle; potions need Create's potion fluid. */
    private static FluidStack pouredFrom(ItemStack stack) {
        int mb = WaterCoolerBlockEntity.MB_PER_BOTTLE;
        if (stack.is(ModItems.ALMOND_WATER_BOTTLE.get())) return new FluidStack(ModFluids.ALMOND_WATER.source().get(), mb);
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        // Only Items.POTION carrying potion contents can pour; other items give EMPTY and the use
        // passes on.
        if (!stack.is(Items.POTION) || potion == null) return FluidStack.EMPTY;
        if (potion.is(Potions.WATER)) return new FluidStack(Fluids.WATER, mb);
        // Other potions need the create mod loaded, or they give EMPTY.
        return ModList.get().isLoaded("create") ? CreatePotionFluid.of(potion, mb) : FluidStack.EMPTY;
    }
}
