// Stand-in for Jade's IThemeHelper: only what Extractrooms calls.
package snownee.jade.api.theme;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public interface IThemeHelper {
    static IThemeHelper get() {
        // Jade returns one shared helper here; this stub builds a new one per call.
        return (ticks, tickRate) -> Component.translatable("jade.seconds", String.format(Locale.ROOT, "%.1f", ticks / tickRate));
    }

    Component seconds(int ticks, float tickRate);
}
