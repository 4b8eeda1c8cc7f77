// Stand-in for Minecraft 1.21.1's LootContextParamSet: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** The parameters a kind of loot roll must and may carry. */
public record LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> allowed) {
    public Set<LootContextParam<?>> getRequired() { return required; }
    /**
     * Required parameters must also be listed here, while the game's builder adds them itself.
     */
    public Set<LootContextParam<?>> getAllowed() { return allowed; }
}
