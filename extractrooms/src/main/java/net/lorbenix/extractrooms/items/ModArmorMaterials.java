/*
 * Holds a deferred register of armor materials in the extractrooms namespace, and the hazmat
 * material built into it. A supplier builds the material when the register fires, so HAZMAT can be
 * referenced from class load on but resolves only after register(bus) has attached the register to
 * an event bus.
 */
package net.lorbenix.extractrooms.items;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Armor material registry. The hazmat layer is dyeable so that
 * HazmatArmorItem can pick the texture of its dye colour.
 */
public class ModArmorMaterials {
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "extractrooms");

    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> HAZMAT = ARMOR_MATERIALS.register("hazmat", () -> {
        // Defense per armor slot: a full worn set of boots, leggings, chestplate and helmet gives
        // 1 + 2 + 3 + 1 = 7 points, and BODY, the slot animal armor uses, gets 3.
        EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, 1);
        defense.put(ArmorItem.Type.LEGGINGS, 2);
        defense.put(ArmorItem.Type.CHESTPLATE, 3);
        defense.put(ArmorItem.Type.HELMET, 1);
        defense.put(ArmorItem.Type.BODY, 3);
        // Enchantability 15, leather's equip sound and leather as the repair ingredient; the
        // single texture layer is flagged dyeable, and toughness and knockback resistance are both
        // zero.
        return new ArmorMaterial(defense, 15, SoundEvents.ARMOR_EQUIP_LEATHER, () -> Ingredient.of(Items.LEATHER),
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat"), "", true)),
                0.0f, 0.0f);
    });

    /**
     * Must be called with the mod event bus before registration runs; without it the hazmat holder
     * never binds and reading it fails.
     */
    public static void register(IEventBus bus) {
        ARMOR_MATERIALS.register(bus);
    }
}
