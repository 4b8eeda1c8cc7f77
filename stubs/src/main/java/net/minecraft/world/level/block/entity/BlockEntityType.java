// Stand-in for Minecraft 1.21.1's BlockEntityType: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE,
            net.minecraft.resources.ResourceLocation.withDefaultNamespace("chest"), Builder.of(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.CHEST).build(null));
    private final BlockEntitySupplier<? extends T> factory;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory) { this.factory = factory; }

    @Nullable public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }


    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    /** The valid blocks are not checked here: a block entity is made for whatever block asks for it. */
    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;

        private Builder(BlockEntitySupplier<? extends T> factory) { this.factory = factory; }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) { return new Builder<>(factory); }

        /** The real game takes a data-fixer type here; callers pass null. */
        public BlockEntityType<T> build(@Nullable Object dataType) { return new BlockEntityType<>(factory); }
    }
}
