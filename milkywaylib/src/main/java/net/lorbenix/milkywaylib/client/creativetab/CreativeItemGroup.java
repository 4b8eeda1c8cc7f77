/*
 * Collects item suppliers through a Builder and freezes them into a group with a title and an icon
 * supplier. The suppliers are only read when icon or contains is called, never when the group is
 * built.
 */
package net.lorbenix.milkywaylib.client.creativetab;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Several items shown as one expandable entry of a creative tab (e.g. the 16 dyed tapes). */
public final class CreativeItemGroup {
    private final Component title;
    private final Supplier<ItemStack> icon;
    /**
     * Kept as suppliers and resolved again on each contains call.
     */
    private final List<Supplier<? extends Item>> members;

    private CreativeItemGroup(Component title, Supplier<ItemStack> icon, List<Supplier<? extends Item>> members) {
        this.title = title;
        this.icon = icon;
        this.members = members;
    }

    public static Builder builder(Component title, Supplier<ItemStack> icon) {
        return new Builder(title, icon);
    }

    public Component title() {
        return title;
    }

    public ItemStack icon() {
        return icon.get();
    }

    public boolean contains(Item item) {
        for (Supplier<? extends Item> member : members) {
            // Items are compared by reference, scanning members in the order the builder added
            // them.
            if (member.get() == item) return true;
        }
        return false;
    }

    public static final class Builder {
        private final Component title;
        private final Supplier<ItemStack> icon;
        private final List<Supplier<? extends Item>> members = new ArrayList<>();

        private Builder(Component title, Supplier<ItemStack> icon) {
            this.title = title;
            this.icon = icon;
        }

        public Builder add(Supplier<? extends Item> item) {
            members.add(item);
            return this;
        }

        public CreativeItemGroup build() {
            // List.copyOf gives the group an unmodifiable copy, so later add calls on the same
            // builder leave groups already built unchanged; a null supplier makes it throw.
            return new CreativeItemGroup(title, icon, List.copyOf(members));
        }
    }
}
