// Stand-in for NeoForge 21.1's ServerStartingEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Unlike NeoForge, there is no getServer().
     */
    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) { this.server = server; }

}
