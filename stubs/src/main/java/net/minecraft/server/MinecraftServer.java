// Stand-in for Minecraft 1.21.1's MinecraftServer: levels, players, commands, data; only what Extractrooms calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import com.mojang.authlib.GameProfile;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class MinecraftServer {
    // filled by the start (same package) while it builds the server
    final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    final RegistryAccess registryAccess = new RegistryAccess();
    final PlayerList playerList = new PlayerList(this);
    final Commands commands = new Commands();
    final ServerAdvancementManager advancements = new ServerAdvancementManager();
    final RecipeManager recipes = new RecipeManager(registryAccess);
    final PackRepository packRepository = new PackRepository();
    final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    final GameRules gameRules = new GameRules();
    /** Operator permission levels by player id. */
    final Map<UUID, Integer> operators = new HashMap<>();
    ResourceManager resourceManager;
    StructureTemplateManager structureManager;

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public int getProfilePermissions(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public RecipeManager getRecipeManager() { return recipes; }
    public PackRepository getPackRepository() { return packRepository; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    /** Runs every reload listener again over the server's data (all packs; the ids are not filtered). */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        Executor direct = Runnable::run;
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        CompletableFuture<?>[] all = reloadListeners.stream()
                .map(l -> l.reload(barrier, resourceManager, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, direct, direct))
                .toArray(CompletableFuture[]::new);
        CompletableFuture<Void> done = CompletableFuture.allOf(all);
        // Unlike the game, which prepares and applies the reload on worker threads and hands back
        // a future that completes later, this stub runs every listener on the calling thread and
        // joins before returning, so the returned future is always already complete.
        done.join();
        return done;
    }

    /** The server console: messages are printed one per line. */
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
}
