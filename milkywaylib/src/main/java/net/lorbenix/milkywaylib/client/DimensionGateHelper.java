package net.lorbenix.milkywaylib.client;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Gates a client feature on a config toggle and the dimension the local player is in. */
public final class DimensionGateHelper {
    private DimensionGateHelper() {}

    public static boolean isActiveInDimension(Supplier<Boolean> toggle, Predicate<ResourceKey<Level>> dimensionTest) {
        if (!Boolean.TRUE.equals(toggle.get())) return false;
        var player = Minecraft.getInstance().player;
        return player != null && dimensionTest.test(player.level().dimension());
    }
}
