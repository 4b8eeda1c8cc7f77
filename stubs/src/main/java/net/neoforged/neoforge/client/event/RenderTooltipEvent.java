// Stand-in for NeoForge 1.21.1's RenderTooltipEvent: fired before an item tooltip is drawn; Pre can be cancelled.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }

    public static class Pre extends RenderTooltipEvent implements ICancellableEvent {
        public Pre(ItemStack itemStack, GuiGraphics graphics) { super(itemStack, graphics); }
    }
}
