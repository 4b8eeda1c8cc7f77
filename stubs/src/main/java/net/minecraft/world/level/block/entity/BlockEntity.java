// Stand-in for Minecraft 1.21.1's BlockEntity (with NeoForge's block entity hooks): only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public static BlockPos getPosFromTag(CompoundTag tag) { return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")); }

    /** Makes the block entity named by the tag's "id" and loads the tag into it; null when the id or block does not fit. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        if (be != null) be.loadWithComponents(tag, registries);
        return be;
    }

    @Nullable public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public BlockEntityType<?> getType() { return type; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    /**
     * Does nothing in this stub; Minecraft marks the chunk as needing a save and updates
     * neighbouring comparators when the entity has a level.
     */
    public void setChanged() {}
    public void onChunkUnloaded() {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    /**
     * Only loadAdditional runs here; Minecraft also reads the entity's data components from the
     * tag and NeoForge its data attachments.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }

    /**
     * Holds only what saveAdditional writes, with no data components or attachments, unlike
     * Minecraft and NeoForge.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /** A placed item's components go into its block entity (a container's loot table). */
    public final void applyComponentsFromItemStack(net.minecraft.world.item.ItemStack stack) { applyImplicitComponents(stack::get); }
    protected void applyImplicitComponents(DataComponentInput input) {}

    public interface DataComponentInput {
        @Nullable <T> T get(net.minecraft.core.component.DataComponentType<T> type);
    }

    /** The real game copies the block entity's data into the item's components; item components are not kept here. */
    public void saveToItem(net.minecraft.world.item.ItemStack stack, HolderLookup.Provider registries) {}

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    @Nullable public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { loadWithComponents(tag, registries); }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        CompoundTag tag = pkt.getTag();
        if (!tag.isEmpty()) loadWithComponents(tag, registries);
    }
}
