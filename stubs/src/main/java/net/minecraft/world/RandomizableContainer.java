// Stand-in for Minecraft 1.21.1's RandomizableContainer: only what Extractrooms calls.
package net.minecraft.world;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public interface RandomizableContainer extends Container {
    @Nullable ResourceKey<LootTable> getLootTable();
    void setLootTable(@Nullable ResourceKey<LootTable> key);
    long getLootTableSeed();
    void setLootTableSeed(long seed);
    @Nullable Level getLevel();
    BlockPos getBlockPos();

    default boolean tryLoadLootTable(CompoundTag tag) {
        if (!tag.contains("LootTable", Tag.TAG_STRING)) return false;
        setLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable"))));
        setLootTableSeed(tag.getLong("LootTableSeed"));
        return true;
    }

    default boolean trySaveLootTable(CompoundTag tag) {
        ResourceKey<LootTable> key = getLootTable();
        if (key == null) return false;
        tag.putString("LootTable", key.location().toString());
        if (getLootTableSeed() != 0L) tag.putLong("LootTableSeed", getLootTableSeed());
        return true;
    }

    /** On first access the container is filled from its loot table, which is then cleared. */
    default void unpackLootTable(@Nullable Player player) {
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || !(getLevel() instanceof ServerLevel level)) return;
        // Unlike Minecraft, no loot-generation advancement trigger fires for the player here.
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        setLootTable(null);
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(getBlockPos()));
        if (player != null) params.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        table.fill(this, params.create(LootContextParamSets.CHEST), getLootTableSeed());
    }
}
