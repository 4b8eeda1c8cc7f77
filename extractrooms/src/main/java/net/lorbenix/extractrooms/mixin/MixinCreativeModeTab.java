/*
 * Runs after any creative tab builds its contents but only acts on the mod's own tab, appending
 * filler stacks to its display list until it reaches a fixed size.
 */
package net.lorbenix.extractrooms.mixin;

import java.util.Collection;

import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeTab.class)
public class MixinCreativeModeTab {

    /**
     * Shadowing binds this to the tab's own display list, so stacks added here show in that tab.
     */
    @Shadow private Collection<ItemStack> displayItems;

    // Fills the mod's tab with filler stacks until it holds at least 45 entries.
    @Inject(
            method = "buildContents",
            at = @At("RETURN")
    )
    private void padExtractrooms(
            CreativeModeTab.ItemDisplayParameters params,
            CallbackInfo ci
    ) {
        // Casting to Object allows comparing the mixin instance with the registered tab; every
        // other tab returns untouched.
        if ((Object) this != ModItems.EXTRACTROOMS_TAB.get()) {
            return;
        }

        // With 30 items, 15 fillers are added; with 50, max clamps the negative result to 0.
        int needed = Math.max(0, 45 - displayItems.size());

        for (int i = 0; i < needed; i++) {
            ItemStack filler = new ItemStack(ModItems.FILLER.get());

            // Index tag keeps each filler stack distinct from the others.
            CompoundTag tag = new CompoundTag();
            tag.putInt("i", i);

            filler.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

            // The injection is at RETURN, so fillers come after the tab's real entries.
            displayItems.add(filler);
        }
    }
}
