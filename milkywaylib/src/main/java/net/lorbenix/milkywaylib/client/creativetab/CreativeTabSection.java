package net.lorbenix.milkywaylib.client.creativetab;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A named part of one creative tab ("Lobby", "Office") with its own icon and background.
 * Items are kept as suppliers: sections are built while the mod is constructed, before registries fill.
 */
public class CreativeTabSection {
    private final ResourceLocation id;
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final ResourceLocation backgroundTexture;
    private final List<Supplier<? extends Item>> items = new ArrayList<>();

    public CreativeTabSection(ResourceLocation id, Component title, Supplier<ItemStack> icon, ResourceLocation backgroundTexture) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.backgroundTexture = backgroundTexture;
    }

    public CreativeTabSection add(Supplier<? extends Item> item) {
        items.add(item);
        return this;
    }

    @SafeVarargs
    public final CreativeTabSection addAll(Supplier<? extends Item>... items) {
        for (Supplier<? extends Item> item : items) add(item);
        return this;
    }

    public ResourceLocation id() {
        return id;
    }

    public Component title() {
        return title;
    }

    public ItemStack icon() {
        return icon.get();
    }

    public ResourceLocation backgroundTexture() {
        return backgroundTexture;
    }

    /** The section's items in the order they were added. */
    public List<Item> items() {
        List<Item> out = new ArrayList<>(items.size());
        for (Supplier<? extends Item> item : items) out.add(item.get());
        return out;
    }
}
