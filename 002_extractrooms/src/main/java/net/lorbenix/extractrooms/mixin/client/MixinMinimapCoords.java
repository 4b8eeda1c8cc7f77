/*
 * On the client, replaces the text of the minimap's coordinate info lines with "???" while the
 * local player is in the backrooms and the config flag is on. The mixin is marked pseudo and its
 * injection has require = 0, so it is skipped without error if the minimap classes or this compile
 * signature are absent.
 */
package net.lorbenix.extractrooms.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;
import java.util.Set;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import xaero.hud.minimap.info.InfoDisplay;
import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

@Pseudo
@Mixin(value = InfoDisplayCompiler.class, remap = false)
public abstract class MixinMinimapCoords {

    /**
     * Only info entries with these ids are replaced; every other entry keeps its original lines.
     */
    private static final Set<String> COORD_IDS = Set.of(
            "coords",
            "overworld_coords",
            "chunk_coords"
    );

    @ModifyReturnValue(
            method = "compile(Lxaero/hud/minimap/info/InfoDisplay;Lxaero/hud/minimap/module/MinimapSession;ILnet/minecraft/core/BlockPos;)Ljava/util/List;",
            at = @At("RETURN"),
            require = 0
    )
    private <T> List<Component> hideCoords(List<Component> original, InfoDisplay<T> display) {
        Minecraft mc = Minecraft.getInstance();

        if (!Config.OBFUSCATE_XAEROS.get()) return original;
        // A null player, before a world is loaded, leaves the lines unchanged.
        if (mc.player == null || !Extractrooms.BACKROOMS_LEVEL_KEY.equals(mc.player.level().dimension())) return original;

        String id = display.getId();
        if (!COORD_IDS.contains(id)) return original;

        // However many lines the entry produced, it collapses to this single line.
        return List.of(Component.literal("???"));
    }
}
