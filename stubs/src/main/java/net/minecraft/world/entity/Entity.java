// Stand-in for Minecraft 1.21.1's Entity: only what Extractrooms calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.fluids.FluidType;

/** Position, rotation, box, riding, removal, tags and NBT are plain state; movement physics does not run. */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    public float yRotO, xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean noGravity, shiftKeyDown, sprinting, invisible;
    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private int airSupply = 300;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public RandomSource getRandom() { return random; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public void tick() { baseTick(); }

    /**
     * Also does what the game's level does around each tick (old position and rotation, tickCount,
     * placing riders); the fire, fluid, portal and freezing work of the game's baseTick does not
     * run.
     */
    public void baseTick() {
        xOld = xo = getX(); yOld = yo = getY(); zOld = zo = getZ();
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        for (Entity p : passengers) if (p.vehicle == this) positionRider(p); // a passenger whose vehicle is now another (or none) is not moved
    }

    // ---- position, rotation, box
    public Vec3 position() { return position; }
    /**
     * Ignores partialTick and gives the current position, where the game's blends the old and
     * current ones.
     */
    public Vec3 getPosition(float partialTick) { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public BlockPos blockPosition() { return blockPosition; }
    public double getRandomX(double scale) { return getX() + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ() + getBbWidth() * (2 * random.nextDouble() - 1) * scale; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPosRaw(double x, double y, double z) { position = new Vec3(x, y, z); blockPosition = BlockPos.containing(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot); setXRot(xRot);
        xOld = xo = x; yOld = yo = y; zOld = zo = z; yRotO = yRot; xRotO = xRot;
    }



    /**
     * Also resets the old position and rotation, which the game's base lerpTo, a plain setPos and
     * setRot, leaves alone.
     */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { moveTo(x, y, z, yRot, xRot); }

    /** As in the game: a copy of this entity, restored from its NBT, joins the new level and this one is removed. */
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel dest = transition.newLevel();
        if (dest == level) {
            moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            return this;
        }
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dest.dimension())).isCanceled()) return null;
        Entity copy = type.create(dest);
        if (copy == null) return null;
        stopRiding();
        ejectPassengers();
        copy.restoreFrom(this);
        copy.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        copy.setDeltaMovement(transition.speed());
        dest.addDuringTeleport(copy);
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        return copy;
    }

    public void restoreFrom(Entity other) {
        CompoundTag tag = other.saveWithoutId(new CompoundTag());
        tag.remove("Dimension");
        load(tag);
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Direction getDirection() { return Direction.from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    /**
     * Gives yRot, where the game's base Entity returns 0.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), y = -Math.toRadians(yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    /**
     * Always 0.85 of the height; the game's uses the type's eye height, which can differ.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }


    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean isEyeInFluidType(FluidType fluidType) {
        return level.getFluidState(BlockPos.containing(getEyePosition())).getFluidType() == fluidType;
    }

    /**
     * Always false; the game's tracks whether the entity touched water.
     */
    public boolean isInWater() { return false; }

    /** The game's: a block that suffocates has its collision box in a thin box at the eyes, 0.8 of the entity wide. */
    public boolean isInWall() {
        if (noPhysics) return false;
        float w = getBbWidth() * 0.8F;
        AABB eyes = AABB.ofSize(getEyePosition(), w, 1.0E-6, w);
        for (int x = (int) Math.floor(eyes.minX); x <= (int) Math.floor(eyes.maxX); x++)
            for (int z = (int) Math.floor(eyes.minZ); z <= (int) Math.floor(eyes.maxZ); z++) {
                BlockPos p = new BlockPos(x, (int) Math.floor(eyes.minY), z);
                BlockState s = level.getBlockState(p);
                if (!s.isAir() && s.isSuffocating(level, p))
                    for (AABB b : s.getCollisionShape(level, p).toAabbs()) if (b.move(p).intersects(eyes)) return true;
            }
        return false;
    }

    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }

    // ---- flags and names
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    /**
     * Follows the shift key; the game's reads the crouching pose instead.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    /**
     * Always false: nothing here sets sprinting, which the game keeps as a synced flag.
     */
    public boolean isSprinting() { return sprinting; }
    public boolean isInvisible() { return invisible; }
    /** Whether the client draws the entity's glowing outline: no glowing tag or effect is kept here. */
    public boolean isCurrentlyGlowing() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isPushable() { return false; }
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    /** A player's box touches this entity (each tick). */
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {}
    /**
     * Any removal stops saving here; the game still saves an entity unloaded to a chunk and skips
     * a vehicle carrying exactly one player.
     */
    public boolean shouldBeSaved() { return removalReason == null && !isPassenger(); }

    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    /** The name as chat shows it (no teams here). */
    public Component getDisplayName() { return getName(); }


    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- removal
    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void unsetRemoved() { removalReason = null; }

    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        ejectPassengers(); // a removed vehicle lets its passengers off
    }

    // ---- damage and interaction
    public boolean hurt(DamageSource source, float amount) { return !isInvulnerableTo(source); }
    /**
     * Only removal counts; the game's also weighs the invulnerable flag, fire immunity and
     * fall-immune types.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    @Nullable public ItemStack getPickResult() { return null; }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item)); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        // No pickup delay is set; the game's gives the dropped item its default delay.
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /**
     * Plays even for an entity the game would keep silent, as no silent flag exists here.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void gameEvent(Holder<GameEvent> event) { level.gameEvent(this, event, position()); }

    /** An event the server broadcast for this entity, on a client's copy of it. */
    public void handleEntityEvent(byte id) {}

    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    // ---- riding
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    /**
     * force is ignored and no ride checks run; the game's refuses a loop back to this entity and,
     * without force, an unwilling vehicle.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    protected void addPassenger(Entity passenger) { passengers.add(passenger); }
    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    @Nullable public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    @Nullable public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean shouldRiderSit() { return true; }

    public final void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }

    protected void positionRider(Entity passenger, MoveFunction move) {
        // Seats the rider at the box's top centre; the game's uses the type's passenger attachment
        // points.
        if (hasPassenger(passenger)) move.accept(passenger, getX(), getY() + getBbHeight(), getZ());
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) { return new Vec3(getX(), getBoundingBox().maxY, getZ()); }

    // ---- network: the wire is not run
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) { return new ClientboundAddEntityPacket(this, 0, blockPosition()); }
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {}
    public Vec3 trackingPosition() { return position; }

    // ---- NBT
    public boolean save(CompoundTag tag) {
        // Refuses passengers too, through shouldBeSaved; the game's save refuses only an
        // unsaveable removal reason or type.
        if (!type.canSerialize() || !shouldBeSaved()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only these keys are written; the game's also writes motion, air, fire, custom name and
        // passengers.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX())); pos.add(DoubleTag.valueOf(getY())); pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot)); rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putUUID("UUID", uuid);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData");
        // Non-finite coordinates or rotations pass through; the game's load throws on them.
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rot.getFloat(0), rot.getFloat(1));
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }
}
