package net.lorbenix.extractrooms.loot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.ModList;

/**
 * Fills containers with random loot.
 *
 * <p>The item pool is built dynamically from the Minecraft Item Registry,
 * filtered by the {@link Config} item, mod and keyword blacklists.
 */
public class ChestLootHandler {

    /** Loot table key for lobby chests. */
    public static final ResourceKey<LootTable> LOBBY_CHEST_KEY = ResourceKey.create(
            Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chests/lobby_chest")
    );

    /** null = not yet built. */
    static List<Item>      cachedItemPool  = null;
    /** Same as above but pre-filtered to only full solid blocks. */
    static List<BlockItem> cachedBlockPool = null;

    /** Forces pool to rebuild on next access. */
    public static void resetPool() {
        // The block pool is derived from the item pool, so both must be cleared together.
        cachedItemPool  = null;
        cachedBlockPool = null;
    }

    /**
     * Returns all full solid block items from the current item pool.
     * Only blocks with a full collision shape, no fluid, that are neither
     * falling blocks nor block-entity blocks qualify.
     */
    public static List<BlockItem> getBlockPool() {
        if (cachedBlockPool != null) return cachedBlockPool;
        cachedBlockPool = new ArrayList<>();
        for (Item item : getItemPool()) {
            if (item instanceof BlockItem bi) {
                BlockState state = bi.getBlock().defaultBlockState();
                if (!state.getFluidState().isEmpty()) continue;
                // Shape is tested in an empty world at the origin, so state-dependent shapes use
                // their default form.
                if (!state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) continue;
                if (bi.getBlock() instanceof FallingBlock) continue;
                if (bi.getBlock() instanceof EntityBlock) continue;
                cachedBlockPool.add(bi);
            }
        }
        return cachedBlockPool;
    }

    /** Returns the item pool, building it lazily on first call. */
    public static List<Item> getItemPool() {
        if (cachedItemPool != null) return cachedItemPool;

        // Capture config once – avoids repeated ConfigSpec lookups inside the forEach
        final Set<Item> blacklist = Config.itemBlacklist();
        final List<String> blacklistedMods  = Config.blacklistedModIds();
        final List<String> keywords         = Config.keywordBlacklist();

        cachedItemPool = new ArrayList<>();
        // Results are written into the static field, which must be assigned before this loop runs.
        BuiltInRegistries.ITEM.forEach(item -> {
            ResourceLocation rl  = BuiltInRegistries.ITEM.getKey(item);
            String ns   = rl.getNamespace();
            String path = rl.getPath();

            // Step 1 – configured item blacklist
            if (blacklist.contains(item)) return;

            // Step 2 – mod id blacklist
            if (blacklistedMods.contains(ns)) return;

            // Step 3 – skip placeholder air items
            if (item.getDefaultInstance().isEmpty()) return;

            // Step 4 – always exclude the compass
            if (item instanceof TemporalCompassItem) return;

            // Step 5 – keyword blacklist (searches translation key AND id path)
            String descId = item.getDescriptionId().toLowerCase(Locale.ROOT);
            for (String kw : keywords) {
                String kwLower = kw.toLowerCase(Locale.ROOT);
                // Keywords are lowercased so the match is case-insensitive against the lowercase
                // id path and description key.
                if (path.contains(kwLower) || descId.contains(kwLower)) return;
            }

            cachedItemPool.add(item);
        });
        return cachedItemPool;
    }

    /**
     * Fills the chest with:
     * 1. Temporal Compass (first slot, if player is provided and doesn't have one)
     * 2. Optional Apotheosis items (relic + gem, if installed and enabled)
     * 3. Randomly-picked items (no duplicates) with configured min/max stack sizes
     * 4. Filler items in any remaining empty slots
     */
    public static void fillChest(ServerLevel level, Container chest, @Nullable ServerPlayer player) {
        List<Item> pool = getItemPool();
        // An empty pool leaves the chest untouched, with no compass and no filler.
        if (pool.isEmpty()) return;

        RandomSource rand  = level.getRandom();
        int chestSize      = chest.getContainerSize();
        int min            = Math.min(Config.MIN_SLOTS_FILLED.get(), chestSize);
        // The maximum is raised to at least the minimum and both are capped at the chest size, so
        // total always lies in [min, max]. With a 27-slot chest, configured min 5 and max 3, both
        // become 5 and exactly 5 slots are rolled.
        int max            = Math.min(Math.max(Config.MAX_SLOTS_FILLED.get(), min), chestSize);
        int total          = min + (max > min ? rand.nextInt(max - min + 1) : 0);

        // Fisher-Yates shuffle of slot indices
        int[] slots = new int[chestSize];
        for (int i = 0; i < slots.length; i++) slots[i] = i;
        // Slots are shuffled into a random order, and the first total entries receive loot, so no
        // slot is written twice.
        for (int i = slots.length - 1; i > 0; i--) {
            int j = rand.nextInt(i + 1);
            int tmp = slots[i]; slots[i] = slots[j]; slots[j] = tmp;
        }

        boolean[] filled = new boolean[chestSize];
        int idx = 0;

        // The compass uses a slot from the same budget, so it is placed only when total is at
        // least 1.
        if (player != null && !TemporalCompassItem.isInInventory(player) && idx < total) {
            chest.setItem(slots[idx], new ItemStack(ModItems.TEMPORAL_COMPASS.get()));
            filled[slots[idx]] = true;
            idx++;
        }

        if (Config.APOTHEOSIS_RELICS.get() && ModList.get().isLoaded("apotheosis"))
            idx = injectApotheosisLoot(level, chest, filled, slots, idx, total, player);

        List<Holder<Enchantment>> enchants = List.of();
        if (Config.ENABLE_ENCHANTMENTS.get()) {
            enchants = new ArrayList<>();
            level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .listElements().forEach(enchants::add);
        }

        Set<Item> chosen = new HashSet<>();
        while (idx < total) {
            int slot = slots[idx++];
            Item item = pool.get(rand.nextInt(pool.size()));
            int retries = 0;
            // Re-rolls at most 10 times; after that the duplicate is kept, so repeats can still
            // occur, most often when the pool is small.
            while (chosen.contains(item) && retries++ < 10)
                item = pool.get(rand.nextInt(pool.size()));
            chosen.add(item);

            int lo = Math.min(Config.MIN_STACK_SIZE.get(), item.getDefaultMaxStackSize());
            // Both bounds are capped at the item's own max stack and hi never drops below lo. With
            // min 8, max 32 and an item that stacks to 16, counts range from 8 to 16.
            int hi = Math.max(Math.min(Config.MAX_STACK_SIZE.get(), item.getDefaultMaxStackSize()), lo);
            ItemStack stack = new ItemStack(item, lo + (hi > lo ? rand.nextInt(hi - lo + 1) : 0));

            if (!enchants.isEmpty() && rand.nextFloat() < Config.ENCHANTMENT_ROLL_CHANCE.get()) {
                // With illegal enchantments enabled, canEnchant is skipped and every registered
                // enchantment is a candidate.
                List<Holder<Enchantment>> applicable =
                        Config.ILLEGAL_ENCHANTMENTS.get()
                                ? enchants
                                : enchants.stream().filter(e -> e.value().canEnchant(stack)).toList();
                if (!applicable.isEmpty()) {
                    // nextInt needs a positive bound, so MAX_ENCHANTMENT_COUNT must be at least 1.
                    // The count ranges from 1 to that value, and the same enchantment can be drawn
                    // more than once.
                    int count = rand.nextInt(Config.MAX_ENCHANTMENT_COUNT.get()) + 1;
                    for (int e = 0; e < count; e++) {
                        Holder<Enchantment> ench = applicable.get(rand.nextInt(applicable.size()));
                        // Levels range from 1 to the enchantment's max level.
                        stack.enchant(ench, rand.nextInt(ench.value().getMaxLevel()) + 1);
                    }
                }
            }
            chest.setItem(slot, stack);
            filled[slot] = true;
        }

        ItemStack filler = new ItemStack(ModItems.FILLER.get());
        // Every slot left unwritten, including those beyond total, is overwritten with its own
        // filler copy, so the chest ends up full.
        for (int i = 0; i < filled.length; i++)
            if (!filled[i]) chest.setItem(i, filler.copy());
    }

    /**
     * Injects Apotheosis relics and gems into free chest slots.
     * Uses reflection so the mod works even without Apotheosis installed.
     * Relic (25% chance) and gem (15% chance) each take a slot from the budget.
     *
     * @return updated slot write-head index
     */
    private static int injectApotheosisLoot(ServerLevel level, Container chest, boolean[] filled,
                                             int[] slots, int idx, int total,
                                             @Nullable ServerPlayer player) {
        try {
            Class<?> genCtxClass    = Class.forName("dev.shadowsoffire.apotheosis.tiers.GenContext");
            Class<?> worldTierClass = Class.forName("dev.shadowsoffire.apotheosis.tiers.WorldTier");
            net.minecraft.server.MinecraftServer srv = level.getServer();
            ServerLevel overworld = srv.overworld();
            // Generation always uses the PINNACLE tier and an overworld context at BlockPos.ZERO,
            // not the chest's level or position.
            Object tier = worldTierClass.getField("PINNACLE").get(null);
            float luck = player != null ? player.getLuck() : 0f;
            Object ctx = genCtxClass
                    .getMethod("standalone", RandomSource.class, worldTierClass,
                            float.class, ServerLevel.class,
                            BlockPos.class)
                    .invoke(null, level.getRandom(), tier, luck, overworld, BlockPos.ZERO);

            if (idx < total && level.getRandom().nextFloat() < 0.25f) {
                Class<?> lc = Class.forName("dev.shadowsoffire.apotheosis.loot.LootController");
                Class<?> lr = Class.forName("dev.shadowsoffire.apotheosis.loot.LootRarity");
                ItemStack relic = (ItemStack) lc
                        .getMethod("createRandomLootItem", genCtxClass, lr)
                        .invoke(null, ctx, null);
                // idx advances only for a non-empty stack, so an empty result leaves the slot for
                // random loot.
                if (!relic.isEmpty()) { chest.setItem(slots[idx], relic); filled[slots[idx++]] = true; }
            }

            if (idx < total && level.getRandom().nextFloat() < 0.15f) {
                Class<?> gr = Class.forName("dev.shadowsoffire.apotheosis.socket.gem.GemRegistry");
                ItemStack gem = (ItemStack) gr
                        .getMethod("createRandomGemStack", genCtxClass)
                        .invoke(null, ctx);
                if (!gem.isEmpty()) { chest.setItem(slots[idx], gem); filled[slots[idx++]] = true; }
            }
        } catch (Exception e) {
            // Any reflective failure ends the injection. Stacks already placed keep their slots
            // and the advanced idx is returned.
            Extractrooms.LOGGER.warn("Apotheosis loot injection failed: {}", e.getMessage());
        }
        return idx;
    }
}
