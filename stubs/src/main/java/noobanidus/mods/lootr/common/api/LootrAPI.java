// Stand-in for Lootr's LootrAPI: only what Extractrooms calls.
package noobanidus.mods.lootr.common.api;

import net.minecraft.server.level.ServerPlayer;
import noobanidus.mods.lootr.common.api.data.ILootrInfo;

public final class LootrAPI {
    private LootrAPI() {}

    /** Lootr fills the player's own copy of the container and opens its menu; Lootr is not loaded here. */
    public static void handleProviderOpen(ILootrInfo provider, ServerPlayer player) {
    }
}
