package net.lorbenix.milkywaylib.client.input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * While the local player rides a vehicle that one of the filters accepts, the vehicle is in charge:
 * the passenger's sneak (dismount), jump and steering input is dropped, so the client never predicts a
 * dismount or a move the server refuses.
 */
public final class VehicleInputOverride {
    private static final List<Predicate<Entity>> FILTERS = new CopyOnWriteArrayList<>();
    private static Entity lastVehicle;
    private static boolean lastMatch;

    private VehicleInputOverride() {}

    public static void registerVehicleTargetFilter(Predicate<Entity> filter) {
        if (FILTERS.isEmpty()) NeoForge.EVENT_BUS.addListener(VehicleInputOverride::onMovementInput);
        FILTERS.add(filter);
    }

    /** Forgets the cached vehicle (on logout). */
    public static void reset() {
        lastVehicle = null;
        lastMatch = false;
    }

    private static void onMovementInput(MovementInputUpdateEvent event) {
        Entity vehicle = event.getEntity().getVehicle();
        if (vehicle != lastVehicle) {
            lastVehicle = vehicle;
            lastMatch = vehicle != null && FILTERS.stream().anyMatch(f -> f.test(vehicle));
        }
        if (!lastMatch) return;
        Input input = event.getInput();
        input.shiftKeyDown = false;
        input.jumping = false;
        input.up = input.down = input.left = input.right = false;
        input.forwardImpulse = 0f;
        input.leftImpulse = 0f;
    }
}
