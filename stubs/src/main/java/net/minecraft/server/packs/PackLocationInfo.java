// Stand-in for Minecraft 1.21.1's PackLocationInfo: only what Extractrooms calls.
package net.minecraft.server.packs;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** knownPackInfo: always empty here (no known-pack negotiation). */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {
}
