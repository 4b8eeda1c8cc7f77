/*
 * Plugs into Lootr's filter pipeline so that lobby chests are stocked by the mod's own chest
 * logic. Lootr rolls the table, then the single filter throws those stacks away, calls fillChest
 * on the container directly and credits the opening player.
 */
package net.lorbenix.extractrooms.compat;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

import noobanidus.mods.lootr.common.api.data.LootFiller;
import noobanidus.mods.lootr.common.api.filter.ILootrFilter;
import noobanidus.mods.lootr.common.api.filter.ILootrFilterProvider;

/** Lootr filter: when a Lootr container rolls the lobby chest loot table, the generated stacks are
 *  discarded and the container is filled by {@link ChestLootHandler#fillChest} instead. */
public class LootrCompat implements ILootrFilterProvider {

    private static final ILootrFilter FILTER = new ILootrFilter() {
        @Override
        public int getPriority() {
            return 1000;
        }

        @Override
        public String getName() {
            return "extractrooms:backrooms_chest_fill";
        }

        @Override
        public boolean mutate(ObjectArrayList<ItemStack> toMutate, LootFiller.LootFillerState state,
                              LootContext context, RandomSource random) {
            // Tables other than the lobby chest key are left untouched, and false is returned.
            if (!ChestLootHandler.LOBBY_CHEST_KEY.equals(state.lootTableKey())) return false;

            // Emptied first so that none of Lootr's rolled stacks reach the container alongside
            // what fillChest places.
            toMutate.clear();
            // Non-server players are passed to fillChest as null, and then no award is made.
            ServerPlayer player = state.player() instanceof ServerPlayer sp ? sp : null;
            ChestLootHandler.fillChest(context.getLevel(), state.container(), player);
            if (player != null) RunManager.award(player, "opened_chest");
            return true;
        }
    };

    @Override
    public List<ILootrFilter> getFilters() {
        return List.of(FILTER);
    }
}
