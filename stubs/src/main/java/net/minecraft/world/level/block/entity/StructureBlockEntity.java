// Stand-in for Minecraft 1.21.1's StructureBlockEntity (its settings only; saving a template is the player's action): only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StructureMode;

public class StructureBlockEntity extends BlockEntity {
    public static final BlockEntityType<StructureBlockEntity> TYPE = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace("structure_block"),
            BlockEntityType.Builder.of(StructureBlockEntity::new, net.minecraft.world.level.block.Blocks.STRUCTURE_BLOCK).build(null));
    /**
     * Starts in LOAD mode whatever the block state; in Minecraft the mode is taken from the block
     * state's mode.
     */
    private StructureMode mode = StructureMode.LOAD;
    private ResourceLocation structureName;
    private BlockPos structurePos = new BlockPos(0, 1, 0);
    private Vec3i structureSize = Vec3i.ZERO;
    private boolean showBoundingBox;

    public StructureBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    public void setMode(StructureMode mode) { this.mode = mode; }
    public void setStructureName(ResourceLocation name) { structureName = name; }
    public void setStructurePos(BlockPos pos) { structurePos = pos; }
    public void setStructureSize(Vec3i size) { structureSize = size; }
    public void setShowBoundingBox(boolean show) { showBoundingBox = show; }

    /**
     * Writes only these keys, and the name only when set; Minecraft also writes author, rotation,
     * mirror, integrity, seed and more, and reads them back.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("mode", mode.name());
        if (structureName != null) tag.putString("name", structureName.toString());
        tag.putInt("posX", structurePos.getX()); tag.putInt("posY", structurePos.getY()); tag.putInt("posZ", structurePos.getZ());
        tag.putInt("sizeX", structureSize.getX()); tag.putInt("sizeY", structureSize.getY()); tag.putInt("sizeZ", structureSize.getZ());
        tag.putBoolean("showboundingbox", showBoundingBox);
    }
}
