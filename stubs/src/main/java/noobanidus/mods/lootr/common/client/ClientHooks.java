// Stand-in for Lootr's ClientHooks: only what Extractrooms calls.
package noobanidus.mods.lootr.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientHooks {
    private ClientHooks() {}

    public static Player getPlayer() {
        return Minecraft.getInstance().player;
    }
}
