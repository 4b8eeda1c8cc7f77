// Stand-in for Minecraft 1.21.1's SoundEvents: only what Extractrooms calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("item.armor.equip_leather"));
    public static final SoundEvent BONE_BLOCK_HIT = register("block.bone_block.hit");
    public static final SoundEvent BOTTLE_EMPTY = register("item.bottle.empty");
    public static final SoundEvent BOTTLE_FILL = register("item.bottle.fill");
    public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
    public static final SoundEvent BUCKET_FILL = register("item.bucket.fill");
    public static final SoundEvent DYE_USE = register("item.dye.use");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent GENERIC_DRINK = register("entity.generic.drink");
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent HONEY_BLOCK_PLACE = register("block.honey_block.place");
    /**
     * A plain SoundEvent here, where the game's field is a Holder.Reference.
     */
    public static final SoundEvent NOTE_BLOCK_HARP = register("block.note_block.harp");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent PAINTING_BREAK = register("entity.painting.break");
    public static final SoundEvent PAINTING_PLACE = register("entity.painting.place");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("block.respawn_anchor.charge");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = register("block.respawn_anchor.set_spawn");
    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block");
    public static final SoundEvent SKELETON_HURT = register("entity.skeleton.hurt");
    public static final SoundEvent SNOW_PLACE = register("block.snow.place");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = register("block.stone_button.click_on");
    public static final SoundEvent TURTLE_EGG_HATCH = register("entity.turtle.egg_hatch");
    public static final SoundEvent WARDEN_HEARTBEAT = register("entity.warden.heartbeat");

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
