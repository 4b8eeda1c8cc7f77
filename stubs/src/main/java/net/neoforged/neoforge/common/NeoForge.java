// Stand-in for NeoForge 21.1's NeoForge: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    // The game bus: a real event bus from net.neoforged:bus.
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
