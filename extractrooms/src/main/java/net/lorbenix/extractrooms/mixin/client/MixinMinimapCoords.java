package net.lorbenix.extractrooms.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;
import java.util.Set;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import xaero.hud.minimap.info.InfoDisplay;
import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/**
 * Strips the coordinate info widgets from minimap sides in the Backrooms.
 * The inject is require=0, so a missing target never crashes the game.
 */
@Mixin(value = InfoDisplayCompiler.class, remap = false)
@Pseudo
public abstract class MixinMinimapCoords {

    /** Xaero's coordinate info widget ids. */
    private static final Set<String> COORD_IDS =
            Set.of("coords", "overworld_coords", "chunk_coords");

    /**
     * The full descriptor is given because remap = false targets another mod. If the signature
     * changes, the widgets are simply left visible.
     */
    @ModifyReturnValue(
            method = "compile(Lxaero/hud/minimap/info/InfoDisplay;Lxaero/hud/minimap/module/MinimapSession;ILnet/minecraft/core/BlockPos;)Ljava/util/List;",
            at = @At("RETURN"),
            require = 0)
    private <T> List<Component> hideCoords(List<Component> original, InfoDisplay<T> display) {
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_XAEROS::get, Extractrooms::isBackroomsDimension)) return original;
        String id = display.getId();
        // Unlisted widget ids keep their original lines, including any coordinate widget not named
        // in COORD_IDS.
        if (!COORD_IDS.contains(id)) return original;
        // A single placeholder line replaces the coordinates.
        return List.of(Component.literal("???"));
    }
}
