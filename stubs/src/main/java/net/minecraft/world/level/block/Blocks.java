// Stand-in for Minecraft 1.21.1's Blocks: only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().air()));
    public static final Block VOID_AIR = register("void_air", new AirBlock(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.8F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock(Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion()));
    public static final Block CUT_SANDSTONE_SLAB = register("cut_sandstone_slab", new SlabBlock(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion()));
    public static final Block BONE_BLOCK = register("bone_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F)));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new StructureBlock(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block JIGSAW = register("jigsaw", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    /**
     * Registered as a plain Block with the slime block's sound and no speed or jump factor, unlike
     * Minecraft's honey block, a HoneyBlock with its own honey sound that slows walking and damps
     * jumps.
     */
    public static final Block HONEY_BLOCK = register("honey_block", new Block(Properties.of().noOcclusion().sound(SoundType.SLIME_BLOCK)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 6.0F)));
    public static final Block PISTON = register("piston", new PistonBaseBlock(Properties.of().strength(1.5F).isRedstoneConductor((s, l, p) -> false).pushReaction(PushReaction.BLOCK)));
    public static final Block PISTON_HEAD = register("piston_head", new PistonHeadBlock(Properties.of().strength(1.5F).noLootTable().pushReaction(PushReaction.BLOCK)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).isRedstoneConductor((s, l, p) -> false)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().sound(SoundType.WOOD).strength(0.2F).noOcclusion().pushReaction(PushReaction.DESTROY)));
    public static final Block NOTE_BLOCK = register("note_block", new NoteBlock(Properties.of().sound(SoundType.WOOD).strength(0.8F)));

    private static Block register(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block); }
}
