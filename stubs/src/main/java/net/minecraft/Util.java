// Stand-in for Minecraft 1.21.1's Util: only what Extractrooms calls.
package net.minecraft;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public final class Util {
    private Util() {}

    public static <T> Optional<T> getRandomSafe(List<T> list, RandomSource random) {
        return list.isEmpty() ? Optional.empty() : Optional.of(list.get(random.nextInt(list.size())));
    }
}
