// Stand-in for Minecraft 1.21.1's LivingEntity: only what Extractrooms calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Health, attributes, effects and equipment are plain state; hurt and die change them and post NeoForge's events. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private float health;
    private float absorption, lastHurt;
    protected boolean dead;
    public int deathTime, hurtTime, invulnerableTime;
    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected int lastHurtByPlayerTime;
    @Nullable protected Player lastHurtByPlayer;
    @Nullable private LivingEntity lastHurtByMob, lastHurtMob;
    @Nullable private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        walkAnimation.update((float) Math.min(1.0, Math.hypot(getX() - xo, getZ() - zo) * 4.0), 0.4F);
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (!level().isClientSide) {
            if (isAlive() && isInWall()) hurt(damageSources().inWall(), 1.0F); // suffocation, as the game's living tick
            tickEffects(); detectEquipmentUpdates(); updateUsingItem(); if (isAlive()) breathe();
        }
        if (isDeadOrDying() && ++deathTime >= 20 && !isRemoved() && !(this instanceof Player)) remove(RemovalReason.KILLED);
        aiStep();
    }

    public void aiStep() {}

    /** NeoForge's breathing hook: with the eyes in a fluid air runs out by the event's amount (no drowning here); in air it refills by 4. */
    private void breathe() {
        boolean inAir = isEyeInFluidType(NeoForgeMod.EMPTY_TYPE.value());
        LivingBreatheEvent event = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(this, inAir || this instanceof Player p && p.getAbilities().invulnerable, 1));
        if (event.canBreathe()) setAirSupply(Math.min(getAirSupply() + (inAir ? 4 : 0), getMaxAirSupply()));
        else setAirSupply(getAirSupply() - event.getConsumeAirAmount());
    }

    /** As in the game, a living entity that gets off is put where its vehicle says (a removed vehicle leaves it where it is, at the higher of the two). */
    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle == null || isRemoved() || level().isClientSide) return;
        Vec3 to = vehicle.isRemoved() ? new Vec3(getX(), Math.max(getY(), vehicle.getY()), getZ()) : vehicle.getDismountLocationForPassenger(this);
        moveTo(to.x, to.y, to.z, getYRot(), getXRot());
    }

    public boolean isSleeping() { return sleepingPos != null; }

    /** Lies down on the bed (the game's sleeping pose and the bed's occupied flag are not kept here). */
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos.immutable();
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() { sleepingPos = null; }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void travel(Vec3 travelVector) {}

    // ---- attributes and health
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No NeoForge heal event is posted here, unlike the game, where listeners can change or cancel
     * the amount.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    /**
     * Only the floor is kept here; Minecraft also caps absorption at the entity's maximum
     * absorption.
     */
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }

    // ---- damage
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, this stub takes nothing off for armour, enchantments, resistance or a
        // shield, lets no damage type skip the cooldown, and applies no knockback here.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        boolean cooling = invulnerableTime > 10; // just hurt: only the part of a harder hit beyond the last one counts
        if (cooling && amount <= lastHurt) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, new DamageContainer(source, amount)));
        if (event.isCanceled()) return false;
        float last = lastHurt;
        lastHurt = event.getAmount();
        amount = cooling ? lastHurt - last : lastHurt;
        if (!cooling) { invulnerableTime = 20; hurtTime = 10; }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            if (attacker instanceof Player p) setLastHurtByPlayer(p);
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        if (isDeadOrDying()) die(source);
        else playHurtSound(source);
        return true;
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, 1.0F, getVoicePitch());
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (health > 0) health = 0;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity l && level() instanceof ServerLevel sl) l.killedEntity(sl, this);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        SoundEvent sound = getDeathSound();
        if (sound != null) playSound(sound, 1.0F, getVoicePitch());
    }

    /** /kill: damage no armour or health can take. */
    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * Unlike the game, this stub ignores the doMobLoot rule, drops no equipment or experience and
     * posts no drops event.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootTable table = level.getServer().reloadableRegistries().getLootTable(getType().getDefaultLootTable());
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity());
        table.getRandomItems(params.create(LootContextParamSets.ENTITY)).forEach(this::spawnAtLocation);
        dropCustomDeathLoot(level, source, lastHurtByPlayerTime > 0);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean hitByPlayer) {}
    public boolean killedEntity(ServerLevel level, LivingEntity killed) { return true; }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    @Nullable public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    /**
     * Here the attacker is kept until replaced; Minecraft forgets it after 100 ticks or once it is
     * no longer alive.
     */
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; }
    public void setLastHurtMob(@Nullable Entity entity) { if (entity instanceof LivingEntity l) lastHurtMob = l; }

    public void setLastHurtByPlayer(@Nullable Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = player == null ? 0 : 100;
    }


    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        // Unlike Minecraft, a near-zero direction gives no knockback instead of a random one, lift
        // is added off the ground too, and no knockback event is posted.
        if (len < 1.0E-7) return;
        var d = getDeltaMovement();
        setDeltaMovement(d.x / 2 - x / len * strength, Math.min(0.4, d.y / 2 + strength), d.z / 2 - z / len * strength);
    }

    /**
     * Difficulty is not checked here; in Minecraft nothing can attack a player on peaceful.
     */
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.isAlive(); }
    public boolean isBlocking() { return false; }

    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected SoundEvent getDeathSound() { return null; }
    public float getVoicePitch() { return (getRandom().nextFloat() - getRandom().nextFloat()) * 0.2F + 1.0F; }

    // ---- effects
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // Unlike the game, no effect event can refuse it, and a new instance replaces an active
        // one of the same effect instead of keeping the stronger amplifier and longer duration.
        if (effect.getEffect().value().isInstantenous()) {
            effect.getEffect().value().applyInstantenousEffect(this, effect.getAmplifier());
            return true;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    protected void tickEffects() {
        // Effects only count down here; Minecraft also runs each effect's per-tick action and
        // posts an expiry event.
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) if (!it.next().tick()) it.remove();
    }

    // ---- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    private void detectEquipmentUpdates() {
        boolean changed = false;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            if (!ItemStack.matches(now, lastEquipment.getOrDefault(slot, ItemStack.EMPTY))) {
                lastEquipment.put(slot, now.copy());
                changed = true;
            }
        }
        // One event covers all changed slots here, where NeoForge posts one per slot with the old
        // and new stacks.
        if (changed) NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
    }

    /** How visible this entity is to a looker (1 = fully); listeners of LivingVisibilityEvent may scale it. */
    public double getVisibilityPercent(@Nullable Entity lookingEntity) {
        // Sneaking, worn armour and mob heads are ignored here; in Minecraft an invisible entity's
        // 0.07 holds only under a tenth of armour cover, and more armour raises it.
        double base = isInvisible() ? 0.07 : 1.0;
        return NeoForge.EVENT_BUS.post(new LivingEvent.LivingVisibilityEvent(this, lookingEntity, base)).getVisibilityModifier();
    }


    // ---- using an item (drinking, eating): finishes after the item's use duration
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        if (--useItemRemaining > 0) return;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    // ---- NBT
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        absorption = tag.getFloat("AbsorptionAmount");
    }
}
