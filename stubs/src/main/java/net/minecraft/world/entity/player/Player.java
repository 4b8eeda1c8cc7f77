// Stand-in for Minecraft 1.21.1's Player: only what Extractrooms calls.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // No attack speed or block and entity interaction range attributes here, unlike the game.
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.LUCK);
    }

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    /**
     * Fixed; the game's eye height falls when crouching or swimming.
     */
    @Override public float getEyeHeight() { return 1.62F; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }
    public boolean hasPermissions(int level) { return false; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    /**
     * Face and stack are ignored; the game also lets adventure-mode players use items whose
     * can-place-on rules allow the block.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    @Override
    public void tick() {
        if (!level().isClientSide && isShiftKeyDown() && isPassenger()) { stopRiding(); setShiftKeyDown(false); } // the game's rideTick: sneaking gets a passenger off
        super.tick();
        if (isSleeping() && !level().isClientSide && level().isDay()) stopSleeping(); // woken by the day
        cooldowns.tick();
        if (!level().isClientSide && isAlive() && !isSpectator()) // what the player's box touches, as the game's aiStep does: items are picked up
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) e.playerTouch(this);
        if (!level().isClientSide) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Statistics are not kept here. */
    public void awardStat(Stat<?> stat) {}

    public void displayClientMessage(Component message, boolean actionBar) {}

    public void sendSystemMessage(Component message) {}

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // No equip hook runs, so no equip sound, unlike the game's onEquipItem.
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {}
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
        inventory.setChanged();
    }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** A melee hit, at full strength (the attack cooldown is not kept): NeoForge's AttackEntityEvent, then the target is hurt by the player's attack damage. */
    public void attack(Entity target) {
        // No isAttackable check, and no critical hits, sweeps, knockback or enchantment bonus,
        // unlike the game's attack.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled() || target.skipAttackInteraction(this)) return;
        if (target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) setLastHurtMob(target);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean thrownFromHand) { return drop(stack, false, thrownFromHand); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // Spawned still, and the thrower is not recorded; the game gives the item a throw
        // velocity, random when dropAround, and stores the thrower when asked.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Curse of Vanishing items are not removed first, and no experience drops, unlike the
        // game.
        if (!level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) inventory.dropAll();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (s.isEmpty()) continue;
            CompoundTag t = (CompoundTag) s.save(registryAccess());
            // Slots are the flat 0-40 index; the game saves armour as 100 and up and the off hand
            // as 150.
            t.putByte("Slot", (byte) i);
            list.add(t);
        }
        tag.put("Inventory", list);
        // Only inventory, selected slot and level are saved; the game also saves experience
        // progress, food, abilities, score and the ender chest.
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.clearContent();
        ListTag list = tag.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            inventory.setItem(t.getByte("Slot") & 255, ItemStack.parseOptional(registryAccess(), t));
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE(null), NOT_POSSIBLE_NOW("block.minecraft.bed.no_sleep"), TOO_FAR_AWAY("block.minecraft.bed.too_far_away"),
        OBSTRUCTED("block.minecraft.bed.obstructed"), OTHER_PROBLEM(null), NOT_SAFE("block.minecraft.bed.not_safe");

        @Nullable private final String message;

        BedSleepingProblem(@Nullable String message) { this.message = message; }

        /** What the player is told, on the action bar; none for the problems the game says nothing of. */
        @Nullable public Component getMessage() { return message == null ? null : Component.translatable(message); }
    }
}
