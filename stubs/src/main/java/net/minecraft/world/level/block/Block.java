// Stand-in for Minecraft 1.21.1's Block: only what Extractrooms calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds block properties, default state and state ids, and drops only the block's own item when
 * broken. Many hooks here return fixed values or have empty bodies, so a block does nothing on
 * them unless a subclass overrides them.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_KNOWN_SHAPE = 16, UPDATE_ALL = 3;
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();
    private static final List<BlockState> STATES = new ArrayList<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    private String descriptionId;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
        // Ids are handed out in the order blocks are constructed, from 0 upward, so the first
        // block built owns id 0; the game instead numbers states from its block registry, where
        // air comes first.
        synchronized (STATE_IDS) {
            for (BlockState s : stateDefinition.getPossibleStates()) {
                STATE_IDS.put(s, STATES.size());
                STATES.add(s);
            }
        }
    }

    public static int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        return STATE_IDS.getOrDefault(state, 0);
    }

    /**
     * An id with no state throws IndexOutOfBoundsException in this stub, whereas the game returns
     * the default air state.
     */
    public static BlockState stateById(int id) { return STATES.get(id); }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** True when the face of the block at pos covers the centre 2x2 pixels (what a torch or pot needs). */
    public static boolean canSupportCenter(LevelReader level, BlockPos pos, Direction direction) {
        BlockState state = level.getBlockState(pos);
        return state.getCollisionShape(level, pos).faceCovers(direction, 7 / 16.0, 9 / 16.0);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) { return state; }

    /** After a player broke the block and may harvest it: its drops. */
    public void playerDestroy(Level level, net.minecraft.world.entity.player.Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** The block's own item (loot tables are not read here, as in Level.destroyBlock), then what the block spawns after a break. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        ItemStack drop = state.getBlock().properties().noLootTable ? ItemStack.EMPTY : new ItemStack(state.getBlock());
        if (!drop.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        state.getBlock().spawnAfterBreak(state, serverLevel, pos, tool, true);
    }

    public java.util.Optional<net.minecraft.server.level.ServerPlayer.RespawnPosAngle> getRespawnPosition(BlockState state, net.minecraft.world.entity.EntityType<?> type,
            LevelReader level, BlockPos pos, float orientation) { return java.util.Optional.empty(); }
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {}
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public SoundType getSoundType(BlockState state) { return properties.soundType; }
    public PushReaction getPistonPushReaction(BlockState state) { return properties.pushReaction; }

    @Override public Item asItem() { return Item.byBlock(this); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            var key = BuiltInRegistries.BLOCK.getKey(this);
            descriptionId = "block." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
