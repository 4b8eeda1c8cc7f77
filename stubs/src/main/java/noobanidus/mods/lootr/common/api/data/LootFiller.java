// Stand-in for Lootr's LootFiller: only the fill state Extractrooms reads.
package noobanidus.mods.lootr.common.api.data;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootFiller {
    record LootFillerState(ResourceKey<LootTable> lootTableKey, Player player, ILootrInfo provider, Container container, long seed) {
    }
}
