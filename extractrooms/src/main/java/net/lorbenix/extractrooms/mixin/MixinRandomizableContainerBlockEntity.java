package net.lorbenix.extractrooms.mixin;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fills containers carrying the lobby chest loot key through
 * {@link ChestLootHandler} instead of the vanilla loot table, and awards the
 * opening player.
 */
@Mixin(RandomizableContainer.class)
public interface MixinRandomizableContainerBlockEntity {

    /**
     * Cancels only for lobby-key containers. Any other loot table still goes through vanilla
     * unpacking.
     */
    @Inject(method = "unpackLootTable", at = @At("HEAD"), cancellable = true)
    private void extractrooms$fillLobbyChest(@Nullable Player player, CallbackInfo ci) {
        RandomizableContainer self = (RandomizableContainer) this;
        // Leave containers alone when Lootr is installed.
        if (ModList.get().isLoaded("lootr")) {
            return;
        }
        if (ChestLootHandler.LOBBY_CHEST_KEY.equals(self.getLootTable())
                && self.getLevel() instanceof ServerLevel serverLevel) {
            // Clear the loot table so the chest is only filled once.
            self.setLootTable(null);
            // Without a server player, the chest is still filled with a null player and no award
            // is given.
            ServerPlayer sp = player instanceof ServerPlayer p ? p : null;
            ChestLootHandler.fillChest(serverLevel, self, sp);
            if (sp != null) {
                RunManager.award(sp, "opened_chest");
            }
            // Cancelling skips the vanilla unpack, so the lobby chest gets only the handler's
            // contents.
            ci.cancel();
            return;
        }
    }
}
