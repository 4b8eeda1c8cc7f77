package net.lorbenix.extractrooms;

import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingPersonality;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * For every test class (found through junit-platform.properties): entry points are random, and about one in fifty is beside
 * an almond water pool whose parent Gaping bites at once, which would end the run a test is about. A player entering the
 * Backrooms in a test finds no such parent within 8 blocks. Tests that fight a Gaping summon their own.
 */
public class SafeEntries implements BeforeAllCallback {
    /**
     * JUnit calls beforeAll once per test class, and this flag keeps the listener from being added
     * again for every later class.
     */
    private static boolean added;

    @Override
    public void beforeAll(ExtensionContext context) {
        if (added) return;
        added = true;
        // Only PARENT Gapings within 8 blocks of where the player lands in the Backrooms are
        // discarded; other dimensions and other Gapings are left alone.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (!Extractrooms.isBackroomsDimension(e.getEntity().level().dimension())) return;
            e.getEntity().level().getEntitiesOfClass(GapingEntity.class, new AABB(e.getEntity().blockPosition()).inflate(8),
                    g -> g.getPersonality() == GapingPersonality.PARENT).forEach(GapingEntity::discard);
        });
    }
}
