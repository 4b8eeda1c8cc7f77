/*
 * Supplies NeoForge's advancement data generation with a generator that adds nothing: generate
 * never calls the saver, so this source produces no advancement files.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ExtractroomsAdvancementProvider implements AdvancementProvider.AdvancementGenerator
{
    @Override
    public void generate(
            HolderLookup.Provider registries,
            Consumer<AdvancementHolder> saver,
            ExistingFileHelper existingFileHelper
    )
    {
        // Intentionally empty.
    }
}
