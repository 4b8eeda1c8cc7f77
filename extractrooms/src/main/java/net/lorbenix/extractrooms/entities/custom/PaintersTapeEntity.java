/*
 * Hangs a one-pixel-thin tape decoration on the side of blocks, in several block sizes taken from
 * the variant enum, and lets players recolor it with dye. Variant and color live in synced entity
 * data so clients see them. Facing and anchor block are saved to NBT and sent in the spawn packet.
 * The bounding box is rebuilt from variant, facing and anchor whenever one of them changes, and
 * survives() checks that box plus the blocks behind it. create() uses survives() to pick the
 * largest variant that fits at the clicked spot.
 */
package net.lorbenix.extractrooms.entities.custom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.custom.PaintersTapeItem;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

public class PaintersTapeEntity extends HangingEntity {

    /**
     * Holds the variant's ordinal, turned back into a variant by PaintersTapeVariant.byId, which
     * gives TAPE_1X1 for an out-of-range number.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT_ID =
            SynchedEntityData.defineId(PaintersTapeEntity.class, EntityDataSerializers.INT);
    /**
     * Holds the packed color int a DyeColor gives, not the DyeColor itself; getPickResult maps it
     * back by exact match.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.defineId(PaintersTapeEntity.class, EntityDataSerializers.INT);
    /**
     * Filter for the final overlap check in survives(), so any hanging entity blocks placement,
     * not only other tape.
     */
    private static final Predicate<Entity> HANGING_ENTITY = entity ->
            entity instanceof HangingEntity;
    private static final int DEFAULT_COLOR = DyeColor.BLUE.getTextureDiffuseColor();

    /**
     * Used as the box thickness along the facing axis: 0.0625 is 1/16 of a block, one pixel.
     */
    public static final float DEPTH = 0.0625F; // Thickness of the tape

    public PaintersTapeEntity(EntityType<? extends PaintersTapeEntity> entityType, Level level) {
        super(entityType, level);
    }

    public PaintersTapeEntity(Level level, BlockPos pos) {
        super(ModEntities.PAINTERS_TAPE.get(), level, pos);
    }

    /**
     * The variant is set before the facing so the box built by setDirection already has the
     * variant's size.
     */
    public PaintersTapeEntity(Level level, BlockPos pos, Direction direction, PaintersTapeVariant variant) {
        this(level, pos);
        this.setVariant(variant);
        this.setDirection(direction);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_VARIANT_ID, PaintersTapeVariant.TAPE_1X1.ordinal());
        builder.define(DATA_COLOR, DEFAULT_COLOR);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Box size depends on the variant, so a variant change, including one arriving from the
        // server, must rebuild it; color changes leave the box alone.
        if (DATA_VARIANT_ID.equals(key)) {
            this.recalculateBoundingBox();
        }
        super.onSyncedDataUpdated(key);
    }

    public void setVariant(PaintersTapeVariant variant) {
        this.entityData.set(DATA_VARIANT_ID, variant.ordinal());
    }

    public PaintersTapeVariant getVariant() {
        return PaintersTapeVariant.byId(this.entityData.get(DATA_VARIANT_ID));
    }

    public int getColor() {
        return this.entityData.get(DATA_COLOR);
    }

    public void setColor(int color) {
        this.entityData.set(DATA_COLOR, color);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);
        DyeColor dyeColor = DyeColorHelper.getColor(itemstack);

        // A held item the helper gives no color for, or a dye matching the current color, falls
        // through to the parent's handling. The client only returns SUCCESS; the server changes
        // the color, which reaches clients through the synced data.
        if (dyeColor != null && this.getColor() != dyeColor.getTextureDiffuseColor()) {
            if (!this.level().isClientSide) {
                this.setColor(dyeColor.getTextureDiffuseColor());
                if (!player.hasInfiniteMaterials()) {
                    itemstack.shrink(1);
                }
                this.playSound(SoundEvents.DYE_USE, 1.0f, 1.0f);
            }
            return InteractionResult.SUCCESS;
        }
        return super.interact(player, hand);
    }

    /**
     * Size in texture pixels, 16 per block; TAPE_2X3 gives 32 by 48. survives() and
     * calculateBoundingBox divide these back into blocks.
     */
    public int getWidthPixels() {
        return this.getVariant().width() * 16;
    }

    public int getHeightPixels() {
        return this.getVariant().height() * 16;
    }

    /**
     * Gives empty for up or down faces. Otherwise each variant is tried on a throwaway tape at
     * pos, and a random one among the fitting variants with the largest area wins. If TAPE_1X1,
     * TAPE_1X2 and TAPE_2X1 fit, their areas are 1, 2 and 2, so the pick is random between the two
     * of area 2.
     */
    public static Optional<PaintersTapeEntity> create(Level level, BlockPos pos, Direction direction) {
        if (!direction.getAxis().isHorizontal()) {
            return Optional.empty();
        }

        PaintersTapeEntity tape = new PaintersTapeEntity(level, pos);
        List<PaintersTapeVariant> list = new ArrayList<>(Arrays.asList(PaintersTapeVariant.values()));
        tape.setDirection(direction);

        // Check each variant to see if there's room for it
        list.removeIf(variant -> {
            // Setting the variant rebuilds the box through onSyncedDataUpdated, so survives()
            // tests this variant's size.
            tape.setVariant(variant);
            return !tape.survives();
        });

        if (list.isEmpty()) {
            return Optional.empty();
        }

        // Keep only the variants with the largest area
        int maxArea = list.stream().mapToInt(PaintersTapeVariant::area).max().orElse(0);
        list.removeIf(variant -> variant.area() < maxArea);

        // Randomly select a variant
        Optional<PaintersTapeVariant> optional = Util.getRandomSafe(list, tape.random);
        if (optional.isEmpty()) {
            return Optional.empty();
        }

        // Set the final chosen variant
        tape.setVariant(optional.get());
        // Rebuilds rotation and box for the chosen variant, whatever variant the loop left on the
        // tape.
        tape.setDirection(direction);
        return Optional.of(tape);
    }

    @Override
    public boolean survives() {
        if (!this.direction.getAxis().isHorizontal()) {
            return false;
        }

        // The tape's own box must not overlap any block collision.
        if (!this.level().noCollision(this)) {
            return false;
        }

        // Calculate how many blocks the tape spans
        int widthBlocks = Math.max(1, this.getWidthPixels() / 16);
        int heightBlocks = Math.max(1, this.getHeightPixels() / 16);

        // Start one block behind the entity's position
        BlockPos supportBase = this.pos.relative(this.direction.getOpposite());
        Direction counterClockwise = this.direction.getCounterClockWise();

        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        // Loop over all blocks the tape is supposed to cover
        for (int x = 0; x < widthBlocks; x++) {
            for (int y = 0; y < heightBlocks; y++) {
                // Center the check along the width and height
                int horizontalOffset = (widthBlocks - 1) / -2;
                int verticalOffset = (heightBlocks - 1) / -2;

                checkPos.set(supportBase)
                        .move(counterClockwise, x + horizontalOffset)
                        .move(Direction.UP, y + verticalOffset);

                BlockState state = this.level().getBlockState(checkPos);
                // Require the block face to be sturdy
                if (!state.isFaceSturdy(this.level(), checkPos, this.direction)) {
                    return false;
                }
            }
        }
        // Ensure no other hanging entities occupy the same space
        return this.level().getEntities(this, this.getBoundingBox(), HANGING_ENTITY).isEmpty();
    }

    /**
     * Vertical facings become NORTH instead of being rejected. Yaw is the 2D data value times 90:
     * SOUTH 0, WEST 90, NORTH 180, EAST 270. Setting yRotO too stops interpolation from the old
     * rotation.
     */
    @Override
    public void setDirection(Direction direction) {
        Objects.requireNonNull(direction);
        if (!direction.getAxis().isHorizontal()) {
            direction = Direction.NORTH;
        }
        this.direction = direction;
        this.setYRot(this.direction.get2DDataValue() * 90);
        this.yRotO = this.getYRot();
        this.recalculateBoundingBox();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The variant is saved by name, so reordering the enum does not change saved tapes.
        tag.putString("variant", this.getVariant().name());
        tag.putByte("facing", (byte) this.direction.get2DDataValue());
        tag.putInt("tile_x", this.pos.getX());
        tag.putInt("tile_y", this.pos.getY());
        tag.putInt("tile_z", this.pos.getZ());
        tag.putInt("color", this.getColor());
    }

    /**
     * Each key is optional; a missing key keeps the current value. facing and pos are assigned
     * directly, and the closing setDirection then rebuilds rotation and box from the loaded pos,
     * facing and variant.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("variant", Tag.TAG_STRING)) {
            this.setVariant(PaintersTapeVariant.byName(tag.getString("variant")));
        }
        if (tag.contains("facing")) {
            this.direction = Direction.from2DDataValue(tag.getByte("facing"));
        }
        if (tag.contains("tile_x")) {
            this.pos = new BlockPos(tag.getInt("tile_x"), tag.getInt("tile_y"), tag.getInt("tile_z"));
        }
        if (tag.contains("color")) {
            int color = tag.getInt("color");
            // A stored 0xFFFFFF is read back as the default blue.
            this.setColor(color == 0xFFFFFF ? DEFAULT_COLOR : color);
        }
        this.setDirection(this.direction);
    }

    @Override
    protected AABB calculateBoundingBox(BlockPos pos, Direction direction) {
        // Starts at the anchor block's center and moves 0.46875 (0.5 minus half of DEPTH) toward
        // the supporting block, so the box's back face lies flush with that block.
        Vec3 centerVec = Vec3.atCenterOf(pos).relative(direction, -0.46875);
        Direction counterClockwise = direction.getCounterClockWise();
        double xOffset = this.offsetForSize(this.getWidthPixels());
        double yOffset = this.offsetForSize(this.getHeightPixels());
        // Even block counts shift the center half a block counterclockwise or up. TAPE_2X3 facing
        // north: 32 pixels gives xOffset 0.5 toward west, 48 gives 0, and the box is 2 wide, 3
        // tall and DEPTH thick along Z.
        centerVec = centerVec.relative(counterClockwise, xOffset).relative(Direction.UP, yOffset);
        Direction.Axis axis = direction.getAxis();
        double sizeX = axis == Direction.Axis.X ? DEPTH : (double) this.getWidthPixels() / 16.0;
        double sizeY = (double) this.getHeightPixels() / 16.0;
        double sizeZ = axis == Direction.Axis.Z ? DEPTH : (double) this.getWidthPixels() / 16.0;
        return AABB.ofSize(centerVec, sizeX, sizeY, sizeZ);
    }

    private double offsetForSize(int pixels) {
        // 32 pixels is two blocks: a 2-block side gives 0.5, while a 1- or 3-block side (16 or 48)
        // gives 0.
        return pixels % 32 == 0 ? 0.5 : 0.0;
    }

    @Override
    public void dropItem(@Nullable Entity brokenEntity) {
        // Both the break sound and the drop depend on doEntityDrops.
        if (this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
            this.playSound(SoundEvents.PAINTING_BREAK, 1.0f, 1.0f);
            // A player with infinite materials gets nothing; null or non-player breakers do cause
            // a drop. The item comes from getPickResult, so it keeps the tape's color.
            if (!(brokenEntity instanceof Player player) || !player.hasInfiniteMaterials()) {
                this.spawnAtLocation(this.getPickResult());
            }
        }
    }

    @Override
    public void playPlacementSound() {
        this.playSound(SoundEvents.PAINTING_PLACE, 1.0f, 1.0f);
    }

    @Override
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        // Only position is applied and yaw and pitch are ignored, so rotation stays as
        // setDirection set it; lerpTo likewise skips client interpolation.
        this.setPos(x, y, z);
    }

    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int posRotIncrements) {
        this.setPos(x, y, z);
    }

    @Override
    public Vec3 trackingPosition() {
        return Vec3.atLowerCornerOf(this.pos);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // Facing travels as its 3D data value in the packet's data field.
        return new ClientboundAddEntityPacket(this, this.direction.get3DDataValue(), this.getPos());
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        // Runs after super so the rotation and box from the decoded facing replace what the
        // generic packet handling set.
        this.setDirection(Direction.from3DDataValue(packet.getData()));
    }

    @Override
    public ItemStack getPickResult() {
        // Linear search for the first DyeColor whose diffuse color equals the stored int; a color
        // matching no dye, or a dye with no registered item, falls through.
        for (DyeColor color : DyeColor.values()) {
            if (color.getTextureDiffuseColor() == this.getColor()) {
                DeferredItem<PaintersTapeItem> item = ModItems.DYED_PAINTERS_TAPES.get(color);
                if (item != null) {
                    return new ItemStack(item.get());
                }
            }
        }
        // Repli par défaut sur le Bleu (Blue)
        return new ItemStack(ModItems.DYED_PAINTERS_TAPES.get(DyeColor.BLUE).get());
    }
}
