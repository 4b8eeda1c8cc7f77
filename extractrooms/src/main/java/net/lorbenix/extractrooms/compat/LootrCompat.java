/*
 * Replaces Lootr's loot generation for Exit Lobby chests: the filter recognises them by loot table
 * key, empties the generated list, fills the container through ChestLootHandler, and gives the
 * opening player a run award that depends on whether the container is a filing cabinet. Other loot
 * tables pass through untouched, because the filter returns false for them.
 */
package net.lorbenix.extractrooms.compat;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlockEntity;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

import noobanidus.mods.lootr.common.api.data.LootFiller;
import noobanidus.mods.lootr.common.api.filter.ILootrFilter;
import noobanidus.mods.lootr.common.api.filter.ILootrFilterProvider;

/**
 * Lootr filter: Exit Lobby chests are filled through {@link ChestLootHandler} instead of their loot table.
 */
public class LootrCompat implements ILootrFilterProvider {

    private static final ILootrFilter FILTER = new ILootrFilter() {
        @Override public int getPriority() { return 1000; }
        @Override public String getName() { return "extractrooms:backrooms_chest_fill"; }

        @Override
        public boolean mutate(ObjectArrayList<ItemStack> toMutate,
                              LootFiller.LootFillerState state, LootContext context, RandomSource random) {
            if (state == null || !ChestLootHandler.LOBBY_CHEST_KEY.equals(state.lootTableKey())) {
                return false; // not an extract-rooms chest; other filters take it
            }
            // Clearing the list drops whatever the loot table rolled, so the container ends up
            // with only what fillChest puts into it.
            toMutate.clear();
            ServerPlayer player = state.player() instanceof ServerPlayer sp ? sp : null;
            // A container counts as a cabinet either through its provider type or by having 18
            // slots; this choice only decides which award is given.
            boolean isCabinet = state.provider() instanceof LootrFilingCabinetBlockEntity
                    || state.container().getContainerSize() == 18;
            // A fresh random is built from the state's seed instead of using the random passed
            // into mutate.
            ChestLootHandler.fillChest(context.getLevel(), state.container(), player,
                    RandomSource.create(state.seed()));
            // Containers opened without a server player are still filled but give no award.
            if (player != null) {
                if (isCabinet) {
                    RunManager.award(player, "liminal_looting");
                } else {
                    RunManager.award(player, "opened_chest");
                }
            }
            return true;
        }
    };

    @Override
    public List<ILootrFilter> getFilters() {
        return List.of(FILTER);
    }
}
