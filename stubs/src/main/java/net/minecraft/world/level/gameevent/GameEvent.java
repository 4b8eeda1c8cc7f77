// Stand-in for Minecraft 1.21.1's GameEvent: only what Extractrooms calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(int notificationRadius) {
    /**
     * Direct holders; the game registers these in its game-event registry.
     */
    public static final Holder<GameEvent> CONTAINER_CLOSE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> CONTAINER_OPEN = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> EAT = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> ENTITY_PLACE = Holder.direct(new GameEvent(16));
    public static final Holder<GameEvent> FLUID_PICKUP = Holder.direct(new GameEvent(16));
}
