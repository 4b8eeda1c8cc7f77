/*
 * Generates the mod's block tags. Three tag keys are declared here for use elsewhere, and addTags
 * fills them with vanilla blocks, the mod's registered blocks and a nested tag reference.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.concurrent.CompletableFuture;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ExtractroomsBlockTagsProvider extends BlockTagsProvider
{
    public static final TagKey<Block> CHOMPER_BURROWABLE =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("extractrooms", "chomper_burrowable"));

    public static final TagKey<Block> PAINTERS_TAPE_STRIP_CONNECTABLE =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_strip_connectable"));

    public static final TagKey<Block> BIG_BLUE_TAPE_CONNECTABLE =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("extractrooms", "big_blue_tape_connectable"));

    public ExtractroomsBlockTagsProvider(
            PackOutput output,
            CompletableFuture<HolderLookup.Provider> lookupProvider,
            ExistingFileHelper existingFileHelper
    )
    {
        super(output, lookupProvider, "extractrooms", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider)
    {
        // Mod blocks are resolved with get(), so they must already be registered when tags are
        // generated. These five vanilla blocks and four mod blocks are required entries.
        tag(CHOMPER_BURROWABLE)
                .add(
                        Blocks.STONE,
                        Blocks.COBBLESTONE,
                        Blocks.DEEPSLATE,
                        Blocks.DIRT,
                        Blocks.GRAVEL
                )
                .add(
                        ModBlocks.FAMILIAR_WALL.get(),
                        ModBlocks.BEIGE_WALL.get(),
                        ModBlocks.ASPHALT_WOOL.get(),
                        ModBlocks.ITCHY_WOOL.get()
                );

        // The base strip is a required entry. Every dyed strip is added as optional by id, so
        // loading the tag does not fail if one of those ids is absent.
        var strips = tag(PAINTERS_TAPE_STRIP_CONNECTABLE)
                .add(ModBlocks.PAINTERS_TAPE_STRIP.get());
        ModBlocks.DYED_PAINTERS_TAPE_STRIP.values()
                .forEach(holder -> strips.addOptional(holder.getId()));

        // Because the strip tag is nested by reference, anything added to it, including the dyed
        // strips, also counts for this tag without being listed twice.
        tag(BIG_BLUE_TAPE_CONNECTABLE)
                .addTag(PAINTERS_TAPE_STRIP_CONNECTABLE);
    }

    @Override
    public String getName()
    {
        return "Extractrooms Block Tags";
    }
}
