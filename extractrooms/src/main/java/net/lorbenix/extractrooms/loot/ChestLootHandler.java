package net.lorbenix.extractrooms.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlockEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.custom.HazmatArmorItem;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.lorbenix.milkywaylib.loot.DatapackKeywordManager;
import net.lorbenix.milkywaylib.loot.DatapackLootPoolManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.EnchantRandomlyFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Fills lobby chests and filing cabinets with random loot. Item choice, counts, enchantments and
 * slot layout all draw on one RandomSource, so the same seed and item pool give the same contents.
 */
public class ChestLootHandler {
    // Loot table id used as the queried table when running global loot modifiers.
    public static final ResourceKey<LootTable> LOBBY_CHEST_KEY = ResourceKey.create(
            Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chests/lobby_chest"));
    public static final TagKey<Item> CHEST_BLACKLIST_TAG = TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chest_blacklist"));
    public static final TagKey<Item> CHEST_WHITELIST_TAG = TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chest_whitelist"));
    /**
     * The built-in path adds only one item from this tag per fill, with a count of 1, not all of
     * the tag.
     */
    public static final TagKey<Item> CHEST_GUARANTEED_TAG = TagKey.create(
            Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chest_guaranteed_items"));

    // Default keywords for the item keyword blacklist.
    public static final List<String> DEFAULT_KEYWORDS = List.of(
            "creative",
            "admin",
            "infinity",
            "infinite",
            "operator",
            "cheat",
            "god",
            "debug"
    );

    public static final DatapackKeywordManager KEYWORD_BLACKLIST_MANAGER = new DatapackKeywordManager(
            "extractrooms_keyword_blacklist",
            DEFAULT_KEYWORDS
    );

    static {
        // A keyword reload clears both caches, so the next fill rebuilds them with the new
        // keywords.
        KEYWORD_BLACKLIST_MANAGER.onReload(() -> { cachedItemPool = null; cachedBlockPool = null; });
    }

    public static List<String> getKeywordBlacklist() {
        return KEYWORD_BLACKLIST_MANAGER.getKeywords();
    }

    /**
     * Clears both caches together, because the block pool is derived from the item pool. Tag
     * changes reach the pools only after this call or a keyword reload.
     */
    public static void resetPool() {
        cachedItemPool = null;
        cachedBlockPool = null;
    }

    public static boolean isKeywordBlacklisted(Item item, ItemStack stack) {
        return KEYWORD_BLACKLIST_MANAGER.isKeywordBlacklisted(item, stack);
    }

    // Default range of filled slots for chests.
    private static final int MIN_SLOTS_FILLED = 7;
    private static final int MAX_SLOTS_FILLED = 15;
    // Default range of filled slots for filing cabinets.
    private static final int FILING_CABINET_MIN_SLOTS_FILLED = 3;
    private static final int FILING_CABINET_MAX_SLOTS_FILLED = 6;

    /**
     * Random-item stacks roll a count of 1–7 before being capped to the item's max stack size.
     */
    private static final int MIN_STACK_SIZE = 1;
    private static final int MAX_STACK_SIZE = 7;

    /**
     * Each random item has a 15% chance to be enchanted, 1 or 2 times in a row.
     */
    private static final float ENCHANTMENT_ROLL_CHANCE = 0.15f;
    private static final int MAX_ENCHANTMENT_COUNT = 2;

    private static final LootItemFunction COUNT_FUNCTION = SetItemCountFunction.setCount(
            UniformGenerator.between(MIN_STACK_SIZE, MAX_STACK_SIZE)).build();
    private static final LootItemFunction ENCHANT_FUNCTION = EnchantRandomlyFunction.randomEnchantment().build();

    static List<Item> cachedItemPool = null;
    static List<BlockItem> cachedBlockPool = null;

    /**
     * Returns the block items of the item pool that place full, solid, non-falling blocks
     * without a block entity. The list is cached until the pool is reset.
     */
    public static List<BlockItem> getBlockPool() {
        // Built from getItemPool, so it reflects the same blacklists, whitelist and event changes.
        if (cachedBlockPool != null) {
            return cachedBlockPool;
        }
        cachedBlockPool = new ArrayList<>();
        for (Item item : getItemPool()) {
            if (item instanceof BlockItem bi) {
                BlockState state = bi.getBlock().defaultBlockState();
                // Skips default states that carry a fluid, such as waterlogged ones.
                if (!state.getFluidState().isEmpty()) continue; // no fluids
                // The shape is tested in an empty world at the origin, so each block is judged by
                // its shape with no neighbours.
                if (!state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) continue; // full blocks only
                if (bi.getBlock() instanceof FallingBlock) continue; // no falling blocks
                if (bi.getBlock() instanceof EntityBlock) continue; // no block entities
                cachedBlockPool.add(bi);
            }
        }
        return cachedBlockPool;
    }

    /**
     * Returns all items eligible for random chest loot, sorted by registry name.
     * <p>
     * Items are excluded if they are tagged with {@code extractrooms:chest_blacklist}, have an
     * empty default stack, are the Temporal Compass, Almond Water or hazmat armor, contain a
     * keyword listed in {@link #getKeywordBlacklist()}, or are missing from a non-empty
     * {@code extractrooms:chest_whitelist} tag.
     * <p>
     * Listeners of {@link ExtractroomsEvents.ChestLootPoolEvent} may add or remove items before
     * the list is cached. The cache is cleared when the keyword blacklist reloads.
     *
     * @return sorted list of eligible chest loot items
     */
    public static List<Item> getItemPool() {
        // The returned list is the cache itself. Callers must not modify it.
        if (cachedItemPool != null) {
            return cachedItemPool;
        }
        cachedItemPool = new ArrayList<>();
        BuiltInRegistries.ITEM.forEach(item -> {
            try {
                // An exception from an item, including from its default stack, skips only that
                // item.
                ItemStack stack = item.getDefaultInstance();
                // Skip items explicitly tagged as blacklisted.
                if (stack.is(CHEST_BLACKLIST_TAG)) return;
                // Skip items that have an empty/broken default stack.
                if (stack.isEmpty()) return;
                // Skip Temporal Compass — handed out separately in fillChest.
                if (item instanceof TemporalCompassItem) return;
                // Skip Almond Water — rolled separately in fillChest.
                if (item == ModItems.ALMOND_WATER.get()) return;
                // Skip hazmat armor — rolled separately in fillChest.
                if (item instanceof HazmatArmorItem) return;
                // Keyword blacklist.
                if (isKeywordBlacklisted(item, stack)) return;
                // Skip if a whitelist exists and this item isn't in it (strict mode).
                Optional<HolderSet.Named<Item>> whitelistTag = BuiltInRegistries.ITEM.getTag(CHEST_WHITELIST_TAG);
                // Applies only while the whitelist tag has at least one entry. An absent or empty
                // tag lets every remaining item through.
                if (whitelistTag.isPresent() && whitelistTag.get().size() > 0 && !stack.is(CHEST_WHITELIST_TAG)) {
                    return;
                }
                cachedItemPool.add(item);
            } catch (Throwable t) {
                // A broken item must not abort the scan — log and skip it.
                Extractrooms.LOGGER.warn("[ChestLootHandler] Skipping item {} — it threw during loot pool scan",
                        BuiltInRegistries.ITEM.getKey(item), t);
            }
        });
        // Sorting by registry key fixes the order, so a seeded draw by index picks the same items
        // no matter how the registry iterates.
        cachedItemPool.sort(Comparator.comparing(BuiltInRegistries.ITEM::getKey));
        // Listeners receive the live cache list and may add or remove items in place.
        NeoForge.EVENT_BUS.post(new ExtractroomsEvents.ChestLootPoolEvent(cachedItemPool));
        // Re-sort after listeners may have added or removed items.
        cachedItemPool.sort(Comparator.comparing(BuiltInRegistries.ITEM::getKey));
        return cachedItemPool;
    }

    /**
     * Any 18-slot container counts as a cabinet, so it gets the cabinet slot range and the
     * filing_cabinet custom pool. The Lootr class is tested only when Lootr is loaded.
     */
    private static boolean isCabinet(Container chest) {
        return chest instanceof FilingCabinetBlockEntity
                || (LOOTR_LOADED && chest instanceof LootrFilingCabinetBlockEntity)
                || chest.getContainerSize() == 18;
    }

    /**
     * Default ranges are 3–6 filled slots for cabinets and 7–15 for everything else, with a
     * position-seeded RandomSource.
     */
    public static void fillChest(ServerLevel level, Container chest, @Nullable ServerPlayer player) {
        boolean cabinet = isCabinet(chest);
        int defaultMin = cabinet ? FILING_CABINET_MIN_SLOTS_FILLED : MIN_SLOTS_FILLED;
        int defaultMax = cabinet ? FILING_CABINET_MAX_SLOTS_FILLED : MAX_SLOTS_FILLED;
        fillChest(level, chest, player, defaultMin, defaultMax);
    }

    public static void fillChest(ServerLevel level, Container chest,
                                 @Nullable ServerPlayer player,
                                 int minSlotsConfig, int maxSlotsConfig) {
        // Seed the RNG with the chest position XOR the world seed so each chest gets its
        // own item combination.
        fillChest(level, chest, player, minSlotsConfig, maxSlotsConfig, seededRandom(level, chest));
    }

    /**
     * Overload that accepts a caller-supplied {@link RandomSource}. Uses the same default
     * slot ranges as {@link #fillChest(ServerLevel, Container, ServerPlayer)}.
     */
    public static void fillChest(ServerLevel level, Container chest,
                                 @Nullable ServerPlayer player,
                                 RandomSource rand) {
        boolean cabinet = isCabinet(chest);
        int defaultMin = cabinet ? FILING_CABINET_MIN_SLOTS_FILLED : MIN_SLOTS_FILLED;
        int defaultMax = cabinet ? FILING_CABINET_MAX_SLOTS_FILLED : MAX_SLOTS_FILLED;
        fillChest(level, chest, player, defaultMin, defaultMax, rand);
    }

    /** Seeds from the world seed, XORed with the block position when the container is a block entity. */
    private static RandomSource seededRandom(ServerLevel level, Container chest) {
        // Containers without a block entity all share the bare world seed. For a block entity, the
        // same position always gives the same seed, so refilling it repeats its loot while the
        // pool and player state are unchanged.
        long seed = chest instanceof BlockEntity be
                ? level.getSeed() ^ be.getBlockPos().asLong()
                : level.getSeed();
        return RandomSource.create(seed);
    }

    /** Builds a minimal {@link LootContext} shared by item and GLM rolls. */
    private static LootContext buildLootContext(ServerLevel level, Container chest,
                                                @Nullable ServerPlayer player,
                                                RandomSource rand) {
        // Containers with no position use the centre of block 0,0,0 as ORIGIN. Luck is the
        // player's, or 0 with no player.
        BlockPos pos = chest instanceof BlockEntity be ? be.getBlockPos() : BlockPos.ZERO;
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withOptionalParameter(LootContextParams.THIS_ENTITY, player)
                .withLuck(player != null ? player.getLuck() : 0f)
                .create(LootContextParamSets.CHEST);
        // Every container, cabinets included, uses LOBBY_CHEST_KEY as the queried table id. GLMs
        // that match on that id therefore fire for all of them.
        return new LootContext.Builder(params)
                .withOptionalRandomSource(rand)
                .withQueriedLootTableId(LOBBY_CHEST_KEY.location())
                .create(Optional.empty());
    }

    /**
     * Runs {@link CommonHooks#modifyLoot} over {@code lootStacks} so all registered
     * {@link net.neoforged.neoforge.common.loot.IGlobalLootModifier GLMs} can mutate the
     * loot list in the context of a {@code CHEST} loot context.
     *
     * <p>GLMs listed here will be invoked for every procedurally generated chest,
     * regardless of whether a datapack loot-pool was used or the fallback manual pick ran.
     */
    private static List<ItemStack> applyGlobalLootModifiers(ServerLevel level, Container chest,
                                                            @Nullable ServerPlayer player,
                                                            List<ItemStack> lootStacks,
                                                            RandomSource rand) {
        LootContext ctx = buildLootContext(level, chest, player, rand);
        // modifyLoot takes an ObjectArrayList, so the stacks are copied into one, and the returned
        // list replaces the caller's. Anything GLMs add still passes the blacklist filter
        // afterwards.
        return CommonHooks.modifyLoot(
                LOBBY_CHEST_KEY.location(),
                new ObjectArrayList<>(lootStacks),
                ctx);
    }

    public static void fillChest(ServerLevel level, Container chest,
                                 @Nullable ServerPlayer player,
                                 int minSlotsConfig, int maxSlotsConfig,
                                 RandomSource rand) {
        boolean isCabinet = isCabinet(chest);

        // ── Roll items ────────────────────────────────────────────────────────
        List<ItemStack> lootStacks = new ArrayList<>();

        // A datapack custom pool for this container type replaces the built-in roll.
        String containerType = isCabinet ? "filing_cabinet" : "lobby_chest";
        // A custom pool's roll is used as is: no slot budget, no Temporal Compass, Almond Water,
        // hazmat or guaranteed item, and no count or enchant functions.
        DatapackLootPoolManager.LootPool customPool =
                Extractrooms.LOOT_POOLS.getCustomPool(containerType, rand);
        if (customPool != null) {
            lootStacks.addAll(customPool.roll(rand));
        } else {
        List<Item> pool = getItemPool();
        if (pool.isEmpty()) {
            // With no eligible items the container is left untouched: no GLMs, no event, no
            // clearing.
            return;
        }

        LootContext ctx = buildLootContext(level, chest, player, rand);

        int capacity = chest.getContainerSize();
        // Clamp configured values to chest capacity so they never overflow.
        int minSlots = Math.min(minSlotsConfig, capacity);
        // Keeps min ≤ max ≤ capacity. With 7–15, a 9-slot container gets 7–9. A config of min 10
        // and max 5 in a 27-slot chest gives exactly 10.
        int maxSlots = Mth.clamp(maxSlotsConfig, minSlots, capacity);
        // The budget caps every built-in addition below. The special items are added first, so
        // they take priority when the budget is small.
        int budget = UniformGenerator.between(minSlots, maxSlots).getInt(ctx);

        // Temporal Compass for players that don't carry one, outside the endless world.
        if (!Extractrooms.isEndlessWorld(level.getServer())
                && player != null
                && !TemporalCompassItem.isInInventory(player)
                && lootStacks.size() < budget) {
            lootStacks.add(new ItemStack(ModItems.TEMPORAL_COMPASS.get()));
        }

        // Almond Water spawn chance: 10%.
        if (rand.nextFloat() < 0.10f && lootStacks.size() < budget) {
            lootStacks.add(new ItemStack(ModItems.ALMOND_WATER.get()));
        }

        // Hazmat armor spawn chance: 5% (one random piece).
        if (rand.nextFloat() < 0.05f && lootStacks.size() < budget) {
            // A roll of 0–2 gives the yellow helmet, chestplate or leggings; 3 gives the boots.
            ItemStack hazmatPiece = switch (rand.nextInt(4)) {
                case 0 -> new ItemStack(ModItems.HAZMAT_HELMETS.get(DyeColor.YELLOW).get());
                case 1 -> new ItemStack(ModItems.HAZMAT_CHESTPLATES.get(DyeColor.YELLOW).get());
                case 2 -> new ItemStack(ModItems.HAZMAT_LEGGINGS_ITEMS.get(DyeColor.YELLOW).get());
                default -> new ItemStack(ModItems.HAZMAT_BOOTS.get());
            };
            lootStacks.add(hazmatPiece);
        }

        // Guaranteed items (tag: extractrooms:chest_guaranteed_items).
        // One random item from the tag is added while the budget allows.
        Optional<HolderSet.Named<Item>> guaranteedTag = BuiltInRegistries.ITEM.getTag(CHEST_GUARANTEED_TAG);
        if (guaranteedTag.isPresent() && guaranteedTag.get().size() > 0 && lootStacks.size() < budget) {
            List<Holder<Item>> gList = guaranteedTag.get().stream().toList();
            // Picked uniformly from the tag. Tag items are not excluded from the random pool, so
            // the same item may also be drawn below.
            lootStacks.add(new ItemStack(gList.get(rand.nextInt(gList.size())).value(), 1));
        }

        // Random items: fill the rest of the budget with random non-repeating items.
        // A remap table tracks swapped-out indices (a partial Fisher–Yates shuffle)
        // so the pool itself is never copied or modified.
        Map<Integer, Integer> swapped = new HashMap<>();
        int remaining = pool.size();
        // Stops early if the pool runs out, leaving the budget partly unfilled.
        while (lootStacks.size() < budget && remaining > 0) {
            // nextInt uses the count before the decrement. With 5 items, a draw of 1 takes pool[1]
            // and maps index 1 to 4. If the next nextInt(4) also draws 1, it takes pool[4], so no
            // item repeats.
            int draw = rand.nextInt(remaining--);
            Item item = pool.get(swapped.getOrDefault(draw, draw));
            swapped.put(draw, swapped.getOrDefault(remaining, remaining));

            ItemStack stack = new ItemStack(item);
            stack = COUNT_FUNCTION.apply(stack, ctx);
            // Caps the rolled count to the item's limit; a 5 on a tool with a max stack of 1
            // becomes 1.
            stack.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
            if (rand.nextFloat() < ENCHANTMENT_ROLL_CHANCE) {
                int count = rand.nextInt(MAX_ENCHANTMENT_COUNT) + 1;
                for (int e = 0; e < count; e++) {
                    stack = ENCHANT_FUNCTION.apply(stack, ctx);
                }
            }
            lootStacks.add(stack);
        }
        } // end else (no custom pool)

        // ── Run GLMs on the loot list ─────────────────────────────────────────
        // Pass all rolled items through CommonHooks.modifyLoot so datapack GLMs
        // can add their drops into the flow.
        lootStacks = applyGlobalLootModifiers(level, chest, player, lootStacks, rand);

        // Strip empty or blacklisted stacks.
        lootStacks.removeIf(stack -> stack.isEmpty()
                || stack.is(CHEST_BLACKLIST_TAG)
                || isKeywordBlacklisted(stack.getItem(), stack));

        // ── Fire event (allows addons to inject / cancel) ─────────────────────
        var event = new ExtractroomsEvents.ChestFillEvent(player, chest, lootStacks, isCabinet);
        // Listeners see the final list, after GLMs and filtering, and may edit it in place. A
        // cancelled event returns before any slot is cleared, so the container keeps what it had.
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;

        // ── Place into empty slots ────────────────────────────────────────────
        int capacity = chest.getContainerSize();
        // Every slot is cleared first, so anything already in the container is discarded.
        for (int i = 0; i < capacity; i++) {
            chest.setItem(i, ItemStack.EMPTY);
        }

        List<Integer> availableSlots = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            availableSlots.add(i);
        }

        ItemStack filler = new ItemStack(ModItems.FILLER.get());
        for (ItemStack stack : lootStacks) {
            if (availableSlots.isEmpty()) {
                break;
            }
            // Each stack takes a distinct random slot. Stacks beyond capacity are dropped.
            int slotIndex = rand.nextInt(availableSlots.size());
            int slot = availableSlots.remove(slotIndex);
            chest.setItem(slot, stack);
        }
        // Leftover slots get filler, so no slot stays empty. Each slot gets its own copy rather
        // than sharing one stack.
        for (int slot : availableSlots) {
            chest.setItem(slot, filler.copy());
        }
    }

    // Cached once at class load — avoids a ModList lookup on every loot fill.
    private static final boolean LOOTR_LOADED =
            ModList.get().isLoaded("lootr");
}
