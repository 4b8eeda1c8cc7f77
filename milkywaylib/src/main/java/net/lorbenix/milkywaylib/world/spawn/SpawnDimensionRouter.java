package net.lorbenix.milkywaylib.world.spawn;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Routes players to a spawn dimension other than the overworld.
 * <ul>
 *   <li>Respawn: a player with no respawn point of its own, on a server a registered rule matches,
 *       is moved to the rule's spawn dimension and position.</li>
 *   <li>Travel to the overworld from anywhere but a portal dimension goes to the rule's spawn
 *       dimension instead (so a nether portal leads back home).</li>
 *   <li>Reroutes: travel into {@code from} goes to {@code to}, at its spawn.</li>
 * </ul>
 * The respawn and travel hooks go on the game bus with the first rule.
 */
public final class SpawnDimensionRouter {
    private SpawnDimensionRouter() {}

    private static final List<SpawnDimensionRule> RULES = new CopyOnWriteArrayList<>();
    private static final Set<ResourceKey<Level>> PORTAL_DIMENSIONS = ConcurrentHashMap.newKeySet();
    private static final Map<ResourceKey<Level>, ResourceKey<Level>> REROUTES = new ConcurrentHashMap<>();
    private static boolean routing;

    public static synchronized void register(SpawnDimensionRule rule) {
        if (RULES.isEmpty()) {
            NeoForge.EVENT_BUS.addListener(SpawnDimensionRouter::onRespawn);
            NeoForge.EVENT_BUS.addListener(SpawnDimensionRouter::onTravel);
        }
        RULES.add(rule);
    }

    public static void registerPortalDimension(ResourceKey<Level> dimension) {
        PORTAL_DIMENSIONS.add(dimension);
    }

    /** Players arriving at {@code from} spawn at {@code to} instead. */
    public static void registerPortalReroute(ResourceKey<Level> from, ResourceKey<Level> to) {
        REROUTES.put(from, to);
    }

    @Nullable
    public static ResourceKey<Level> getPortalReroute(ResourceKey<Level> from) {
        return REROUTES.get(from);
    }

    @Nullable
    private static SpawnDimensionRule ruleFor(MinecraftServer server) {
        for (SpawnDimensionRule rule : RULES) {
            if (rule.matches(server)) return rule;
        }
        return null;
    }

    private static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer player)) return;
        SpawnDimensionRule rule = ruleFor(player.server);
        if (rule == null) return;
        if (player.getRespawnPosition() != null && player.server.getLevel(player.getRespawnDimension()) != null) return;
        ServerLevel level = player.server.getLevel(rule.getSpawnDimension(player.server));
        if (level != null) moveTo(player, level, rule.getSpawnPosition(level, player, true));
    }

    private static void onTravel(EntityTravelToDimensionEvent event) {
        if (routing || !(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceKey<Level> from = player.level().dimension();
        ResourceKey<Level> dest = event.getDimension();
        SpawnDimensionRule rule = ruleFor(player.server);
        ResourceKey<Level> to = REROUTES.get(dest);
        if (to == null && rule != null && dest == Level.OVERWORLD
                && !PORTAL_DIMENSIONS.contains(from) && !rule.isPortalDimension(from)) {
            to = rule.getSpawnDimension(player.server);
        }
        if (to == null || to == dest || to == from) return;
        ServerLevel level = player.server.getLevel(to);
        if (level == null) return;
        event.setCanceled(true);
        Vec3 pos = rule != null && rule.getSpawnDimension(player.server) == to
                ? rule.getSpawnPosition(level, player, false)
                : Vec3.atBottomCenterOf(level.getSharedSpawnPos());
        moveTo(player, level, pos);
    }

    private static void moveTo(ServerPlayer player, ServerLevel level, Vec3 pos) {
        routing = true;
        try {
            player.teleportTo(level, pos.x, pos.y, pos.z, player.getYRot(), player.getXRot());
        } finally {
            routing = false;
        }
    }
}
