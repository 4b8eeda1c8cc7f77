package net.lorbenix.extractrooms.run;

import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlockEntity;
import net.lorbenix.milkywaylib.multiblock.ActiveBoundsRegistry;
import net.minecraft.server.level.ServerLevel;

/** Server-side registry of lockdown portals. Thin wrapper around
 * {@link ActiveBoundsRegistry}; its handler instantly deactivates the
 * lockdown frame at a portal's canonical position when that position is
 * loaded. */
public final class LockdownPortalData {
    private static final String NAME = "lockdown_portals";
    private LockdownPortalData() {}

    public static ActiveBoundsRegistry get(ServerLevel level) {
        return ActiveBoundsRegistry.get(level, NAME, (bounds, lvl) -> {
            // Checking isLoaded first avoids loading a chunk just to deactivate its frame; portals
            // in unloaded chunks are skipped.
            if (lvl.isLoaded(bounds.canonicalPos())) {
                var be = lvl.getBlockEntity(bounds.canonicalPos());
                // If the block entity is gone or has been replaced by another type, nothing
                // happens.
                if (be instanceof LockdownFrameBlockEntity lfbe) lfbe.deactivateInstant(lvl);
            }
        });
    }
}
