// Stand-in for Minecraft 1.21.1's ServerPlayer: only what Extractrooms calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;

/**
 * A logged-in player. What the game would send to the client goes through six overridable methods:
 * {@link #sendSystemMessage(Component, boolean)} (chat and action-bar texts), {@link #receivePayload}
 * (mod payloads), {@link #receiveSound}, {@link #receiveBlockEntityData}, {@link #advancementDone} and {@link #openScreen} (a container's screen with its contents);
 * here they do nothing, and the host's start overrides them to print each one (a sound or a block entity's update goes to the player's client, if any).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private final PlayerAdvancements advancements;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    @Override
    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = getAbilities().mayfly;
        getAbilities().mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        return true;
    }

    // ---- what reaches the client
    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /** A chat line, or with overlay the action-bar text. */
    public void sendSystemMessage(Component message, boolean overlay) {}

    /** A mod payload sent to this player's client. */
    public void receivePayload(CustomPacketPayload payload) {}

    /** A sound the server plays within this player's hearing. */
    public void receiveSound(ClientboundSoundPacket sound) {}

    /** A block entity's update, for a chunk this player sees. */
    public void receiveBlockEntityData(net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {}

    /** An advancement this player has just completed. */
    public void advancementDone(net.minecraft.advancements.AdvancementHolder advancement) {}

    /** A menu opened on the client's screen, with its title. */
    public void openScreen(AbstractContainerMenu menu, Component title) {}

    /** Death, then the death message to every player's chat. */
    @Override
    public void die(DamageSource source) {
        boolean wasDead = dead;
        super.die(source);
        if (dead && !wasDead) server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    /** Back to life: the game builds a new player from the dead one; here the same object starts over. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        dead = false;
        deathTime = 0;
        setLastHurtByMob(null);
        setLastHurtByPlayer(null);
        setHealth(getMaxHealth());
    }

    // ---- respawn point
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    @Nullable public BlockPos getRespawnPosition() { return respawnPosition; }
    public float getRespawnAngle() { return respawnAngle; }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (NeoForge.EVENT_BUS.post(new PlayerSetSpawnEvent(this, dimension, pos)).isCanceled()) return;
        if (pos == null) {
            respawnDimension = Level.OVERWORLD;
            respawnPosition = null;
            respawnAngle = 0;
            respawnForced = false;
            return;
        }
        if (sendMessage && !pos.equals(respawnPosition)) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnAngle = angle;
        respawnForced = forced;
    }

    // ---- sleeping
    /**
     * The game's checks in its order (the respawn point is set once the bed is near and free), then NeoForge's CanPlayerSleepEvent
     * with the problem found; with none left the player sleeps. The game returns an Either; here the problem, or null once asleep.
     */
    @Nullable
    public Player.BedSleepingProblem startSleepInBed(BlockPos at) {
        Direction facing = level().getBlockState(at).getValue(BedBlock.FACING);
        Player.BedSleepingProblem problem = null;
        if (isSleeping() || !isAlive()) problem = Player.BedSleepingProblem.OTHER_PROBLEM;
        else if (!level().dimensionType().natural()) problem = Player.BedSleepingProblem.NOT_POSSIBLE_HERE;
        else if (!isReachableBedBlock(at) && !isReachableBedBlock(at.relative(facing.getOpposite()))) problem = Player.BedSleepingProblem.TOO_FAR_AWAY;
        else if (!freeAt(at.above()) || !freeAt(at.above().relative(facing.getOpposite()))) problem = Player.BedSleepingProblem.OBSTRUCTED;
        else {
            setRespawnPosition(level().dimension(), at, getYRot(), false, true);
            Vec3 bed = Vec3.atBottomCenterOf(at);
            if (level().isDay()) problem = Player.BedSleepingProblem.NOT_POSSIBLE_NOW;
            else if (!isCreative() && !level().getEntitiesOfClass(Monster.class, new AABB(bed.x - 8, bed.y - 5, bed.z - 8, bed.x + 8, bed.y + 5, bed.z + 8)).isEmpty())
                problem = Player.BedSleepingProblem.NOT_SAFE;
        }
        problem = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, problem)).getProblem();
        if (problem == null) startSleeping(at);
        return problem;
    }

    private boolean isReachableBedBlock(BlockPos pos) {
        Vec3 v = Vec3.atBottomCenterOf(pos);
        return Math.abs(getX() - v.x) <= 3.0 && Math.abs(getY() - v.y) <= 2.0 && Math.abs(getZ() - v.z) <= 3.0;
    }

    private boolean freeAt(BlockPos pos) { return !level().getBlockState(pos).isSuffocating(level(), pos); }

    // ---- menus
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        openScreen(menu, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- moving between levels
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level == level()) {
            stopRiding();
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        ResourceKey<Level> from = level().dimension();
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.dimension())).isCanceled()) return;
        stopRiding();
        serverLevel().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(level);
        moveTo(x, y, z, yRot, xRot);
        level.addDuringTeleport(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.dimension()));
    }

    @Override
    public Entity changeDimension(DimensionTransition transition) {
        Vec3 p = transition.pos();
        teleportTo(transition.newLevel(), p.x, p.y, p.z, transition.yRot(), transition.xRot());
        return level() == transition.newLevel() ? this : null;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameMode.getGameModeForPlayer().ordinal());
        if (respawnPosition != null) {
            tag.putInt("SpawnX", respawnPosition.getX());
            tag.putInt("SpawnY", respawnPosition.getY());
            tag.putInt("SpawnZ", respawnPosition.getZ());
            tag.putBoolean("SpawnForced", respawnForced);
            tag.putFloat("SpawnAngle", respawnAngle);
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) setGameMode(GameType.values()[tag.getInt("playerGameType")]);
        if (tag.contains("SpawnX")) {
            respawnPosition = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            respawnForced = tag.getBoolean("SpawnForced");
            respawnAngle = tag.getFloat("SpawnAngle");
            respawnDimension = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    net.minecraft.resources.ResourceLocation.parse(tag.getString("SpawnDimension")));
        }
    }

    public record RespawnPosAngle(Vec3 position, float yaw) {}
}
