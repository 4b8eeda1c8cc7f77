/*
 * Registers test items named with a colour prefix in the milkytest namespace and checks three
 * special crafting recipes that find their result by writing a colour name into an item id.
 * Recolouring swaps a coloured item's colour prefix for a dye's colour. Conversion turns a single
 * coloured source into the same-coloured item of a pattern. Dye crafting needs all its fixed
 * ingredients plus one dye. Each recipe refuses to match when the target id is not registered, and
 * grid builds a 3x1 input with empty slots where the arguments are null.
 */
package net.lorbenix.milkywaylib.recipe;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import org.junit.jupiter.api.Test;

class DyeRecipesTest {
    /**
     * Only these five ids exist under milkytest, so red wool and green tape do not, which the
     * negative cases rely on.
     */
    static final Item RED_TAPE = item("red_tape"), LIGHT_BLUE_TAPE = item("light_blue_tape"), BLUE_TAPE = item("blue_tape"),
            LIGHT_BLUE_WOOL = item("light_blue_wool"), BLUE_WOOL = item("blue_wool");
    static final Item RED_DYE = new DyeItem(DyeColor.RED, new Item.Properties()), BLUE_DYE = new DyeItem(DyeColor.BLUE, new Item.Properties()),
            GREEN_DYE = new DyeItem(DyeColor.GREEN, new Item.Properties());
    /**
     * The items that count as coloured sources.
     */
    static final Ingredient TAPES = Ingredient.of(RED_TAPE, LIGHT_BLUE_TAPE, BLUE_TAPE);

    static Item item(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("milkytest", name), new Item(new Item.Properties()));
    }

    static CraftingInput grid(Item... items) {
        // A null argument becomes an empty slot.
        ItemStack[] stacks = Arrays.stream(items).map(i -> i == null ? ItemStack.EMPTY : new ItemStack(i)).toArray(ItemStack[]::new);
        return CraftingInput.of(3, 1, Arrays.asList(stacks));
    }

    @Test
    void recolorSwapsTheLongestColourPrefixAndKeepsComponents() {
        DyeRecolorRecipe recipe = new DyeRecolorRecipe(CraftingBookCategory.MISC, TAPES, Optional.empty());
        // Five tapes go in, but the result is a single item.
        ItemStack tape = new ItemStack(LIGHT_BLUE_TAPE, 5);
        CompoundTag data = new CompoundTag();
        data.putString("owner", "x");
        tape.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        CraftingInput input = CraftingInput.of(2, 1, Arrays.asList(new ItemStack(RED_DYE), tape));
        assertTrue(recipe.matches(input, null));
        ItemStack out = recipe.assemble(input, null);
        // The longest prefix wins: light_blue_tape is read as light blue, not as blue, so red
        // replaces light_blue.
        assertTrue(out.is(RED_TAPE), "light_blue_tape is not read as blue");
        assertEquals(1, out.getCount());
        // The source's custom data is carried over to the result.
        assertEquals(CustomData.of(data), out.get(DataComponents.CUSTOM_DATA));

        // A dye of the item's own colour has nothing to change, so the recipe does not match.
        assertFalse(recipe.matches(grid(BLUE_TAPE, BLUE_DYE, null), null), "same colour: nothing to do");
        assertFalse(recipe.matches(grid(BLUE_TAPE, GREEN_DYE, null), null), "no green tape exists");
        // Anything in the grid besides one source and one dye stops the match, whether a stray
        // item or a second coloured item.
        assertFalse(recipe.matches(grid(BLUE_TAPE, RED_DYE, Items.PAPER), null));
        assertFalse(recipe.matches(grid(BLUE_TAPE, RED_TAPE, RED_DYE), null));
    }

    @Test
    void conversionKeepsTheColourOfALoneSource() {
        // %s is filled with the source's colour name, so a blue tape would look for
        // milkytest:blue_wool.
        ColorPreservingConversionRecipe recipe = new ColorPreservingConversionRecipe(CraftingBookCategory.MISC, TAPES, "milkytest:%s_wool");
        // The lone source may sit in any slot.
        assertTrue(recipe.assemble(grid(null, LIGHT_BLUE_TAPE, null), null).is(LIGHT_BLUE_WOOL));
        assertFalse(recipe.matches(grid(RED_TAPE, null, null), null), "no red wool exists");
        // Two sources do not match, even of the same colour.
        assertFalse(recipe.matches(grid(BLUE_TAPE, BLUE_TAPE, null), null));
    }

    @Test
    void dyeCraftWantsEveryFixedIngredientPlusOneDyeInAnyOrder() {
        // The first argument of NonNullList.of is the default element, so the fixed list holds
        // paper and the tapes. The result count is 3.
        DyeCraftRecipe recipe = new DyeCraftRecipe(CraftingBookCategory.MISC,
                NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.PAPER), TAPES), "milkytest:%s_wool", 3);
        CraftingInput input = grid(BLUE_DYE, RED_TAPE, Items.PAPER);
        assertTrue(recipe.matches(input, null));
        ItemStack out = recipe.assemble(input, null);
        // The colour comes from the dye, blue, not from the red tape.
        assertTrue(out.is(BLUE_WOOL) && out.getCount() == 3);
        // Missing a fixed ingredient, or bringing a second dye in place of one, stops the match.
        assertFalse(recipe.matches(grid(BLUE_DYE, Items.PAPER, Items.PAPER), null));
        assertFalse(recipe.matches(grid(BLUE_DYE, BLUE_DYE, Items.PAPER), null));
        assertFalse(recipe.matches(grid(RED_DYE, RED_TAPE, Items.PAPER), null), "no red wool exists");
    }
}
