// Stand-in for Minecraft 1.21.1's StructureTemplate: blocks and entities read from structure NBT and placed with rotation and mirror: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}
    private record EntityInfo(Vec3 pos, CompoundTag nbt) {}

    private final List<BlockInfo> blocks = new ArrayList<>();
    private final List<EntityInfo> entities = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() { return size; }

    public Vec3i getSize(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? new Vec3i(size.getZ(), size.getY(), size.getX()) : size;
    }

    public static BlockPos getZeroPositionWithTransform(BlockPos pos, Mirror mirror, Rotation rotation, int sizeX, int sizeZ) {
        sizeX--;
        sizeZ--;
        int i = mirror == Mirror.FRONT_BACK ? sizeX : 0;
        int j = mirror == Mirror.LEFT_RIGHT ? sizeZ : 0;
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> pos.offset(j, 0, sizeX - i);
            case CLOCKWISE_90 -> pos.offset(sizeZ - j, 0, i);
            case CLOCKWISE_180 -> pos.offset(sizeX - i, 0, sizeZ - j);
            case NONE -> pos.offset(i, 0, j);
        };
    }

    /** The real game's position transform about the origin: mirror first, then rotation. */
    private static double[] transform(double x, double z, Mirror mirror, Rotation rotation) {
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new double[]{z, -x};
            case CLOCKWISE_90 -> new double[]{-z, x};
            case CLOCKWISE_180 -> new double[]{-x, -z};
            case NONE -> new double[]{x, z};
        };
    }

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pos, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        outer:
        for (BlockInfo info : blocks) {
            for (StructureProcessor p : settings.getProcessors()) if (!p.keeps(info.state())) continue outer;
            // Rotates about the origin, while the real game rotates about the settings' rotation
            // pivot.
            double[] xz = transform(info.pos().getX(), info.pos().getZ(), settings.getMirror(), settings.getRotation());
            BlockPos at = offset.offset((int) xz[0], info.pos().getY(), (int) xz[1]);
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            // The real method also clears any existing container, skips positions outside the
            // settings' bounding box and updates neighbour shapes once all blocks are set, and
            // none of that happens here.
            level.setBlock(at, state, flags);
            if (info.nbt() != null) {
                BlockEntity be = level.getBlockEntity(at);
                if (be != null) {
                    CompoundTag tag = info.nbt().copy();
                    if (be instanceof RandomizableContainer) tag.putLong("LootTableSeed", random.nextLong());
                    be.loadWithComponents(tag, level.registryAccess());
                }
            }
        }
        if (!settings.isIgnoreEntities())
            for (EntityInfo info : entities) {
                // The real game maps entity positions with 1 minus the coordinate when mirrored
                // and adds 1 on rotation, while here entities share the block transform.
                double[] xz = transform(info.pos().x, info.pos().z, settings.getMirror(), settings.getRotation());
                EntityType.create(info.nbt(), level.getLevel()).ifPresent(e -> {
                    // The saved yaw is kept as it is, while the real game turns it by the rotation
                    // and mirror.
                    e.moveTo(offset.getX() + xz[0], offset.getY() + info.pos().y, offset.getZ() + xz[1], e.getYRot(), e.getXRot());
                    level.addFreshEntity(e);
                });
            }
        return true;
    }

    /** Reads the vanilla structure NBT: size, palette (or the first of palettes), blocks and entities. */
    public void load(CompoundTag tag) {
        blocks.clear();
        entities.clear();
        ListTag s = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2));
        // The real template keeps every palette and picks one at random for each placement, while
        // here the others are dropped.
        ListTag paletteTag = tag.contains("palettes") ? (ListTag) tag.getList("palettes", Tag.TAG_LIST).get(0) : tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(readState(paletteTag.getCompound(i)));
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompound(i);
            ListTag p = b.getList("pos", Tag.TAG_INT);
            int id = b.getInt("state");
            blocks.add(new BlockInfo(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)),
                    id < palette.size() ? palette.get(id) : Blocks.AIR.defaultBlockState(), b.contains("nbt") ? b.getCompound("nbt") : null));
        }
        ListTag entityList = tag.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag e = entityList.getCompound(i);
            ListTag p = e.getList("pos", Tag.TAG_DOUBLE);
            entities.add(new EntityInfo(new Vec3(p.getDouble(0), p.getDouble(1), p.getDouble(2)), e.getCompound("nbt")));
        }
    }

    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) state = withValue(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }
}
