// Stand-in for Minecraft 1.21.1's ItemStack: only what Extractrooms calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** An item, a count and the components set on it (a plain map); empty when the item is air or the count is 0. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /**
     * Writes an int count and the item id as a string, with no components. Minecraft's codec sends
     * a var-int count, the item's registry id and the component patch, so components set on a
     * stack are lost across this codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        buf.writeInt(stack.getCount());
        if (stack.isEmpty()) return;
        byte[] id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().getBytes(StandardCharsets.UTF_8);
        buf.writeInt(id.length);
        buf.writeBytes(id);
    }, buf -> {
        int count = buf.readInt();
        if (count <= 0) return EMPTY;
        byte[] id = new byte[buf.readInt()];
        buf.readBytes(id);
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(new String(id, StandardCharsets.UTF_8))), count);
    });

    /** One item written as its id (no count, no components). */
    public static final Codec<ItemStack> STRICT_SINGLE_ITEM_CODEC =
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").codec().xmap(ItemStack::new, ItemStack::getItem);

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    /** Uses up n items unless the entity is a player with infinite materials. */
    public void consume(int n, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p) || !p.hasInfiniteMaterials()) shrink(n);
    }

    public ItemStack split(int n) {
        int moved = Math.min(n, getCount());
        ItemStack out = copyWithCount(moved);
        shrink(moved);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, n);
        out.components.putAll(components);
        return out;
    }

    /** The stack turned into another item, keeping count and components. */
    public ItemStack transmuteCopy(ItemLike other, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(other, n);
        out.components.putAll(components);
        return out;
    }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    // ---- components
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // ---- item behaviour
    public Component getHoverName() { return getItem().getName(this); }
    /** The name in square brackets, as chat shows a stack. */
    public Component getDisplayName() { return Component.literal("[").append(getHoverName()).append("]"); }
    /** The tooltip's lines: the name, the item's own lines, then NeoForge's ItemTooltipEvent, whose listeners may change them. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        // Only the name and the item's own lines are built. Minecraft also adds component lines
        // such as enchantments and, with advanced tooltips, the item id.
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }
    @Nullable public FoodProperties getFoodProperties(@Nullable LivingEntity entity) { return getItem().getFoodProperties(this, entity); }
    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }


    // ---- comparing

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- NBT: item id, count and custom data
    public Tag save(HolderLookup.Provider registries) {
        // Only the custom-data component is written, and an empty stack is saved as air with count
        // 0. Minecraft writes every changed component and throws on an empty stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CustomData custom = get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            CompoundTag comps = new CompoundTag();
            comps.put("minecraft:custom_data", custom.copyTag());
            tag.put("components", comps);
        }
        return tag;
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        // Reads back only custom data; Minecraft's parse decodes every component in the tag.
        if (comps.contains("minecraft:custom_data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(comps.getCompound("minecraft:custom_data")));
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }

}
