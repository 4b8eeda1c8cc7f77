// Stand-in for Jade's ITooltip: only what Extractrooms calls.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);
}
