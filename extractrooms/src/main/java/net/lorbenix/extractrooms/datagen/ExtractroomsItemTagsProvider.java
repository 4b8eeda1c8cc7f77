/*
 * Generates the mod's item tags. addTags fills a common light-emitting tag, then walks every dye
 * color to put each dyed tape, strip and hazmat armor piece that exists into its family tag. Each
 * armor piece also goes into the vanilla slot tag and the common armor tag. Hazmat boots and the
 * gaping head items are added directly, and the gaping-head tag is nested into the skull,
 * head-armor and note block tags.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.concurrent.CompletableFuture;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ExtractroomsItemTagsProvider extends ItemTagsProvider
{

    /**
     * Uses the shared c namespace rather than the mod's own, so the same tag id can be filled from
     * several sources.
     */
    public static final TagKey<Item> LIGHT_EMITTING_ITEMS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "light_emitting_items"));

    public static final TagKey<Item> PAINTERS_TAPES =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tapes"));

    public static final TagKey<Item> PAINTERS_TAPE_STRIPS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_strips"));

    public static final TagKey<Item> HAZMAT_HELMETS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_helmets"));

    public static final TagKey<Item> HAZMAT_CHESTPLATES =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_chestplates"));

    public static final TagKey<Item> HAZMAT_LEGGINGS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_leggings"));

    public static final TagKey<Item> GAPING_HEADS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_heads"));

    public ExtractroomsItemTagsProvider(
            PackOutput output,
            CompletableFuture<HolderLookup.Provider> lookupProvider,
            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags,
            ExistingFileHelper existingFileHelper
    )
    {
        super(output, lookupProvider, blockTags, "extractrooms", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider)
    {
        // Fourteen vanilla items, plus the item form of the glaring lamp block obtained through
        // asItem.
        this.tag(LIGHT_EMITTING_ITEMS)
                .add(
                        Items.TORCH,
                        Items.SOUL_TORCH,
                        Items.LANTERN,
                        Items.SOUL_LANTERN,
                        Items.GLOWSTONE,
                        Items.SEA_LANTERN,
                        Items.REDSTONE_LAMP,
                        Items.JACK_O_LANTERN,
                        Items.SHROOMLIGHT,
                        Items.END_ROD,
                        Items.BEACON,
                        Items.SEA_PICKLE,
                        Items.CAMPFIRE,
                        Items.SOUL_CAMPFIRE
                )
                .add(ModBlocks.GLARING_LAMP.get().asItem());

        // The builders are fetched once before the color loop, so every color appends to the same
        // tag builders.
        var headTag = this.tag(ItemTags.HEAD_ARMOR);
        var chestTag = this.tag(ItemTags.CHEST_ARMOR);
        var legTag = this.tag(ItemTags.LEG_ARMOR);
        var feetTag = this.tag(ItemTags.FOOT_ARMOR);
        var anyArmorTag = this.tag(Tags.Items.ARMORS);

        var paintersTapes = this.tag(PAINTERS_TAPES);
        var paintersTapeStrips = this.tag(PAINTERS_TAPE_STRIPS);

        var hazmatHelmets = this.tag(HAZMAT_HELMETS);
        var hazmatChestplates = this.tag(HAZMAT_CHESTPLATES);
        var hazmatLeggings = this.tag(HAZMAT_LEGGINGS);

        for (DyeColor color : DyeColor.values())
        {
            // A color with no entry in a map is skipped for that family. Entries that are found
            // are added as optional ids, so a missing id does not make tag loading fail.
            var paintersTape = ModItems.DYED_PAINTERS_TAPES.get(color);
            if (paintersTape != null)
                paintersTapes.addOptional(paintersTape.getId());

            var paintersTapeStrip = ModItems.DYED_PAINTERS_TAPE_STRIP_ITEMS.get(color);
            if (paintersTapeStrip != null)
                paintersTapeStrips.addOptional(paintersTapeStrip.getId());

            // Each hazmat piece goes into three tags: its own family tag, the vanilla slot tag and
            // the common ARMORS tag.
            var helmet = ModItems.HAZMAT_HELMETS.get(color);
            if (helmet != null)
            {
                hazmatHelmets.addOptional(helmet.getId());
                headTag.addOptional(helmet.getId());
                anyArmorTag.addOptional(helmet.getId());
            }

            var chestplate = ModItems.HAZMAT_CHESTPLATES.get(color);
            if (chestplate != null)
            {
                hazmatChestplates.addOptional(chestplate.getId());
                chestTag.addOptional(chestplate.getId());
                anyArmorTag.addOptional(chestplate.getId());
            }

            var leggings = ModItems.HAZMAT_LEGGINGS_ITEMS.get(color);
            if (leggings != null)
            {
                hazmatLeggings.addOptional(leggings.getId());
                legTag.addOptional(leggings.getId());
                anyArmorTag.addOptional(leggings.getId());
            }
        }

        // Boots are one item rather than one per color, so they are added once, outside the loop,
        // as required entries.
        feetTag.add(ModItems.HAZMAT_BOOTS.get());
        anyArmorTag.add(ModItems.HAZMAT_BOOTS.get());

        var gapingHeads = this.tag(GAPING_HEADS);
        // These are required entries, so each gaping head must be registered when tags are
        // generated.
        for (var item : ModItems.GAPING_HEAD_ITEMS.values())
        {
            gapingHeads.add(item.get());
        }

        // The gaping heads are nested into these tags by reference, so adding a head to
        // GAPING_HEADS updates all of them.
        this.tag(ItemTags.NOTE_BLOCK_TOP_INSTRUMENTS)
                .addTag(GAPING_HEADS);

        this.tag(ItemTags.SKULLS)
                .addTag(GAPING_HEADS);

        // The common c:skulls tag key is created inline rather than kept as a constant.
        this.tag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "skulls")))
                .addTag(GAPING_HEADS);

        // This also counts the gaping heads as head armor, alongside the hazmat helmets.
        headTag.addTag(GAPING_HEADS);
    }

    @Override
    public String getName()
    {
        return "Extractrooms Item Tags";
    }
}
